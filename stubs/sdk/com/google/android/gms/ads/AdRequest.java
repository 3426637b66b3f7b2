// Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad request and the error codes
// its loads fail with.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /**
     * The stand-in's own: answers a load of the ad unit, as its id says (standin.adnetwork.Script),
     * with loaded or failed(error code).
     */
    public static void load(String adUnitId, final Runnable loaded, final java.util.function.IntConsumer failed) {
        standin.adnetwork.Script.load(adUnitId, new standin.adnetwork.Script.LoadOutcome() {
            @Override
            public void fill() {
                loaded.run();
            }

            @Override
            public void noFill() {
                failed.accept(ERROR_CODE_NO_FILL);
            }

            @Override
            public void noNetwork() {
                failed.accept(ERROR_CODE_NETWORK_ERROR);
            }

            @Override
            public void error(String message) {
                failed.accept(ERROR_CODE_INTERNAL_ERROR);
            }
        });
    }
}
