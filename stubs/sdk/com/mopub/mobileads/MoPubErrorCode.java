// Stand-in for the MoPub SDK (com.mopub.mobileads): why a load or a show failed, with its number.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL(1),
    NO_CONNECTION(2),
    INTERNAL_ERROR(3),
    VIDEO_PLAYBACK_ERROR(4);

    private final int intCode;

    MoPubErrorCode(int intCode) {
        this.intCode = intCode;
    }

    public int getIntCode() {
        return intCode;
    }

    /** The stand-in's own: the error a refused load of the ad unit gets, as its id says. */
    static void load(String adUnitId, Runnable loaded, java.util.function.Consumer<MoPubErrorCode> failed) {
        standin.adnetwork.Script.load(adUnitId, new standin.adnetwork.Script.LoadOutcome() {
            @Override
            public void fill() {
                loaded.run();
            }

            @Override
            public void noFill() {
                failed.accept(NO_FILL);
            }

            @Override
            public void noNetwork() {
                failed.accept(NO_CONNECTION);
            }

            @Override
            public void error(String message) {
                failed.accept(INTERNAL_ERROR);
            }
        });
    }
}
