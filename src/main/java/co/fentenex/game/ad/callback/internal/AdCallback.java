/*
 * Load failure events shared by callbacks: no ad, no network.
 */
package co.fentenex.game.ad.callback.internal;

import co.calnovik.game.core.NoProguard;

public interface AdCallback extends NoProguard {
	void onNoAdAvailable();

	void onNoNetwork();
}
