/*
 * Immutable pair of a loaded ad item and the callback for its show events, both set once in the
 * constructor.
 */
package co.fentenex.game.ad.core;

import co.fentenex.game.ad.callback.internal.ShowAdCallback;

public class AdAndCallback {
	private final ShowAdCallback callback;
	private final FenteNexAdItem item;

	public AdAndCallback(FenteNexAdItem item, ShowAdCallback callback) {
		this.item = item;
		this.callback = callback;
	}

	public FenteNexAdItem getItem() {
		return item;
	}

	public ShowAdCallback getCallback() {
		return callback;
	}
}
