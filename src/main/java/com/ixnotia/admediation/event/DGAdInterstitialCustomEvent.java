package com.ixnotia.admediation.event;

import android.content.Context;

import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.Map;

/**
 * Base of the interstitial adapters: one network's interstitial, loaded, shown and reported
 * through the listener.
 */
public abstract class DGAdInterstitialCustomEvent {

    public interface DGAdInterstitialCustomEventListener {
        void onInterstitialLoaded();
        void onInterstitialFailed(DGAdErrorCode errorCode);
        void onInterstitialShown();
        void onInterstitialClicked();
        void onInterstitialDismissed();
    }

    private DGAdInterstitialCustomEventListener mAdListener = null;

    public DGAdInterstitialCustomEventListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(DGAdInterstitialCustomEventListener listener) {
        mAdListener = listener;
    }

    /**
     * The network's placement id for these extras.
     */
    public abstract String sdkPlacementId(Map<String, Object> configs);

    public abstract void loadInterstitial(Context context, DGAdInterstitialCustomEventListener listener, Map<String, Object> serverExtras);

    public abstract boolean isReady();

    public abstract void showInterstitial();

    /**
     * Releases the ad; no event reaches the listener afterwards.
     */
    public abstract void onInvalidate();
}
