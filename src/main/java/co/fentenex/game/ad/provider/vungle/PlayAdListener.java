package co.fentenex.game.ad.provider.vungle;

import co.fentenex.game.ad.callback.internal.ShowAdCallback;
import co.fentenex.game.ad.core.FenteNexAdItem;

import com.vungle.warren.PlayAdCallback;

/**
 * Reports a played ad's start and end (completed as Vungle says); a completed rewarded video then
 * gets its reward. A play error is code 1.
 */
class PlayAdListener implements PlayAdCallback {
    private final ShowAdCallback callback;
    private final FenteNexAdItem item;

    PlayAdListener(VungleAdProvider provider, ShowAdCallback callback, FenteNexAdItem item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void onAdStart(String placementId) {
        callback.onAdOpened();
    }

    @Override
    public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
        callback.onAdClosed(item, completed);
        if (completed && item.getType().equals("RewardedVideo")) {
            callback.onReward(item, null);
        }
    }

    @Override
    public void onError(String placementId, Throwable cause) {
        callback.onError(1, cause.getMessage());
    }
}
