package com.ixnotia.admediation.event;

import android.content.Context;
import android.view.View;

import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.Map;

/**
 * Base of the banner adapters: one network's banner, loaded and reported through the listener.
 */
public abstract class DGAdBannerCustomEvent {

    public interface DGAdBannerCustomEventListener {
        void onBannerLoaded(View view);
        void onBannerFailed(DGAdErrorCode errorCode);
        void onBannerClicked();
        void onBannerImpression();
    }

    private DGAdBannerCustomEventListener mAdListener = null;

    public DGAdBannerCustomEventListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(DGAdBannerCustomEventListener listener) {
        mAdListener = listener;
    }

    /**
     * The network's placement id for these extras.
     */
    public abstract String sdkPlacementId(Map<String, Object> localExtras);

    public abstract void loadBanner(Context context, DGAdBannerCustomEventListener listener, Map<String, Object> localExtras);

    /**
     * Releases the banner; no event reaches the listener afterwards.
     */
    public abstract void onInvalidate();

    /**
     * True when the impression is to be logged once the banner loads, because the network reports
     * none; by default the network reports it through onBannerImpression.
     */
    public boolean isAutoLogImpression() {
        return false;
    }
}
