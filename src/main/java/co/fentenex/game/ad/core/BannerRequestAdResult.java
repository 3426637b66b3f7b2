/*
 * Request result that also carries the View produced for a loaded banner.
 */
package co.fentenex.game.ad.core;

import android.view.View;

public class BannerRequestAdResult extends RequestAdResult {
    private View view;

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
