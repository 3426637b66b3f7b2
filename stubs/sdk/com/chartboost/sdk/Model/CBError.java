// Stand-in for the Chartboost SDK (com.chartboost.sdk.Model): why an impression did not load.
package com.chartboost.sdk.Model;

public final class CBError {
    public enum CBImpressionError { INTERNAL, INTERNET_UNAVAILABLE, NO_AD_FOUND }

    private CBError() {
    }
}
