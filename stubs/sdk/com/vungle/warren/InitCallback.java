// Stand-in for the Vungle SDK (com.vungle.warren): told how Vungle.init ended.
package com.vungle.warren;

public interface InitCallback {
    void onSuccess();

    void onError(Throwable throwable);

    void onAutoCacheAdAvailable(String placementId);
}
