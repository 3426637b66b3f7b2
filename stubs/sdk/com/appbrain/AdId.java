// Stand-in for the AppBrain SDK (com.appbrain): an ad id; a custom one names the app's ad placement.
package com.appbrain;

public final class AdId {
    private final String id;

    private AdId(String id) {
        this.id = id;
    }

    public static AdId custom(String id) {
        return new AdId(id);
    }

    String id() {
        return id;
    }
}
