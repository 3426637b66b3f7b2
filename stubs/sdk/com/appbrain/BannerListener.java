// Stand-in for the AppBrain SDK (com.appbrain): the events of a banner.
package com.appbrain;

public interface BannerListener {
    void onAdRequestDone(boolean hasAd);

    void onClick();
}
