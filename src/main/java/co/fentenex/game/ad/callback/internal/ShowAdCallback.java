package co.fentenex.game.ad.callback.internal;

import co.fentenex.game.ad.NoProguardName;
import co.fentenex.game.ad.core.FenteNexAdItem;

/**
 * Events while a loaded ad is shown. onAdClosed carries a flag saying whether the ad was completed.
 */
public interface ShowAdCallback extends NoProguardName {
	void onAdOpened();
	void onReward(FenteNexAdItem ad, String result);
	void onAdClosed(FenteNexAdItem ad, boolean completed);
	void onError(int errorCode, String errorMessage);
}
