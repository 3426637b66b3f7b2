// Stand-in for the AdColony SDK (com.adcolony.sdk): ad options. The stand-in shows no dialogs, so it
// keeps none of them.
package com.adcolony.sdk;

public class AdColonyAdOptions {
    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        return this;
    }
}
