/*
 * A frame layout that fills itself with a banner for its zone id, taken from an XML attribute or
 * setZoneId. It tries to load as soon as it is built if the zone id is set and the SDK is
 * initialized. Otherwise it waits for a load() call or, after a failed load, retryPendingLoad. The
 * loading and filled flags gate every load: once a banner is placed, nothing here requests
 * another. It observes FenteNexAd and, after initialization, the config manager, and handles their
 * updates on the UI thread.
 */
package co.fentenex.game.ad.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import co.fentenex.game.ad.FenteNexAd;
import co.fentenex.game.ad.R;
import co.fentenex.game.ad.callback.AbrBannerListener;
import co.fentenex.game.ad.callback.internal.BannerViewListener;
import co.calnovik.game.core.NoProguard;

import java.util.Observable;
import java.util.Observer;

public class FenteNexBannerView extends FrameLayout implements Observer, NoProguard {
    private static final String logTag = "TapsellMediationBanner";
    private boolean observing;
    private String zoneId;
    private AbrBannerListener listener;
    /**
     * Package-private and not set in this class; a failed load reloads when it is true.
     */
    boolean pendingLoad;
    private boolean filled;
    private boolean loading;

    public FenteNexBannerView(Context context) {
        super(context);
        observing = false;
        pendingLoad = false;
        filled = false;
        loading = false;
        this.initView(context, null, 0);
    }

    public FenteNexBannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        observing = false;
        pendingLoad = false;
        filled = false;
        loading = false;
        this.initView(context, attributeSet, 0);
    }

    public FenteNexBannerView(Context context, AttributeSet attributeSet, int styleId) {
        super(context, attributeSet, styleId);
        observing = false;
        pendingLoad = false;
        filled = false;
        loading = false;
        this.initView(context, attributeSet, styleId);
    }

    private void initView(Context context, AttributeSet attributeSet, int styleId) {
        if (attributeSet != null)
            this.readAttributes(context, attributeSet, styleId);
        this.loadWhenReady();
        FenteNexAd.addObserver(this);
        this.registerAdObserver();
    }

    /**
     * Null or empty zone id: throws when asked to, else returns false.
     */
    private boolean checkZoneId(boolean throwException) {
        boolean empty = (zoneId == null || zoneId.isEmpty());
        if (empty) {
            if (throwException)
                throw new RuntimeException("zone Id cannot be empty");
        }
        return !empty;
    }

    /**
     * Runs once, and only after initialization; load() calls it again so a view built before
     * initialization still registers.
     */
    private void registerAdObserver() {
        if (!this.isObserving() && FenteNexAd.isInitialized()) {
            FenteNexAd.getManager().getConfigManager().addObserver(this);
            this.observing = true;
        }
    }

    private void readAttributes(Context context, AttributeSet attributes, int styleId) {
        TypedArray array = context.getTheme().obtainStyledAttributes(attributes, R.styleable.FenteNexBannerView, styleId, 0);
        zoneId = array.getString(R.styleable.FenteNexBannerView_tapsell_mediator_zone_id);
        array.recycle();
    }

    private boolean canLoad() {
        return checkZoneId(false) && !loading && !filled && FenteNexAd.isInitialized();
    }

    private boolean isObserving() {
        return observing;
    }

    final void retryPendingLoad() {
        if (pendingLoad && this.canLoad()) {
            this.pendingLoad = false;
            this.load();
        }
    }

    final void loadWhenReady() {
        if (this.canLoad()) {
            this.load();
        }
    }

    /**
     * Returns quietly while a load is running or after a banner is placed. It throws when the SDK
     * is not initialized or the zone id is empty. The view's context must be an Activity, since it
     * is cast to one for the request.
     */
    public void load() {
        if (loading || filled) {
            return;
        }
        if (!FenteNexAd.isInitialized()) {
            throw new RuntimeException("must initialize TapsellPlus before loading banner");
        }
        this.registerAdObserver();
        this.checkZoneId(true);
        loading = true;
        FenteNexAd.getManager().requestBanner((Activity) getContext(), zoneId, new BannerLoadListener());
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setListener(AbrBannerListener listener) {
        this.listener = listener;
    }

    /**
     * Changing the zone id starts no load by itself.
     */
    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    /**
     * The update's work runs in ObserverUiTask, posted to the UI thread.
     */
    @Override
    public void update(Observable observable, Object o) {
        ((Activity) getContext()).runOnUiThread(new ObserverUiTask(this, o));
    }

    private class BannerLoadListener implements BannerViewListener {
        @Override
        public void onError(int errorCode) {
            // Loading is cleared before retryPendingLoad, or canLoad would refuse the retry.
            loading = false;
            retryPendingLoad();
            Log.e(logTag, "onError");
            if (listener != null)
                listener.onError(errorCode);
        }

        @Override
        public void onNoAdAvailable() {
            loading = false;
            retryPendingLoad();
            if (listener != null)
                listener.onNoAdAvailable();
            Log.e(logTag, "onNoAdAvailable");
        }

        @Override
        public void onNoNetwork() {
            loading = false;
            retryPendingLoad();
            if (listener != null)
                listener.onNoNetwork();
            Log.e(logTag, "onNoNetwork");
        }

        @Override
        public void onRequestFilled(View view) {
            // The network's view replaces any earlier child, sized to its content and centred
            // horizontally.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            removeAllViews();
            addView(view, layoutParams);
            loading = false;
            // Filled stays true, so later load() calls return without a request.
            filled = true;
            if (listener != null)
                listener.onRequestFilled();
        }
    }
}
