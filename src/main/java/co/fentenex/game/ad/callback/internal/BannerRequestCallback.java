/*
 * Answer to a banner load: the network's view, or one of three failures.
 */
package co.fentenex.game.ad.callback.internal;

import android.view.View;

import co.fentenex.game.ad.NoProguardName;

public interface BannerRequestCallback extends NoProguardName {
	void onSuccess(View view);
	void onNoAdAvailable();
	void onNoNetwork();
	void onError(int errorCode);
}
