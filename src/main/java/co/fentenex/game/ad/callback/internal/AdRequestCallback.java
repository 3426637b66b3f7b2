/*
 * Answer to a network ad load: a result on success, or an error code.
 */
package co.fentenex.game.ad.callback.internal;

import co.fentenex.game.ad.NoProguardName;
import co.fentenex.game.ad.core.RequestAdResult;

public interface AdRequestCallback extends NoProguardName {
	void onSuccess(RequestAdResult result);
	void onFailed(int errorCode);
}
