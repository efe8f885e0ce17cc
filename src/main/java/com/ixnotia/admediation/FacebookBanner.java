/*
 * Loads a Facebook banner for the mediation layer and passes its events to the banner listener.
 * loadBanner checks the context and local extras and picks an AdSize from the requested height. It
 * then replaces any previous AdView and loads the new one, with a bid payload when one is
 * supplied. The AdListener callbacks report load, error, click and impression to the listener set
 * at the start of loadBanner. onInvalidate clears that listener and destroys the view, after which
 * late callbacks are dropped.
 */
package com.ixnotia.admediation;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.event.DGAdBannerCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.Map;

public class FacebookBanner extends DGAdBannerCustomEvent implements AdListener {

    /**
     * Key in local extras holding the placement id; extrasAreValid also requires adWidth and
     * adHeight.
     */
    public static final String PLACEMENT_ID_KEY = "platform_placement_id";

    private String mPlacementId = null;

    private AdView mAdView = null;

    @Override
    public String sdkPlacementId(Map<String, Object> localExtras) {
        if (mPlacementId != null && !mPlacementId.isEmpty()) {
            return mPlacementId;
        }
        if (localExtras.containsKey(PLACEMENT_ID_KEY)) {
            return (String) localExtras.get(PLACEMENT_ID_KEY);
        } else {
            return null;
        }
    }

    /**
     * The listener is set before validation so that configuration failures are reported to it too.
     */
    @Override
    public void loadBanner(Context context, DGAdBannerCustomEventListener customEventBannerListener, Map<String, Object> localExtras) {
        
        // Set banner listener
        setAdListener(customEventBannerListener);
        
        // Confirm validity of context object
        if (context == null || !extrasAreValid(localExtras)) {
            // Both checks run again here only to log which one failed.
            if (context == null) { DGAdLog.e("FacebookBanner context is null!"); }
            if (!extrasAreValid(localExtras)) { DGAdLog.e("FacebookBanner extras invalid:%s",localExtras.toString()); }
            
            getAdListener().onBannerFailed(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        // bid_payload is optional; when it is missing the value is null and the plain load below
        // is used. adWidth and adHeight are cast to int, so they must be Integer values.
        String bidPayload = (String)localExtras.get("bid_payload");
        mPlacementId = (String)localExtras.get(PLACEMENT_ID_KEY);
        int adWidth = (int)localExtras.get("adWidth");
        int adHeight = (int)localExtras.get("adHeight");
        Supports.checkFacebookInit(context);
        
        // Create ad view
        AdSize adSize = calculateAdSize(adWidth, adHeight);
        // Only height picks the size; a height above the rectangle size gives null and fails as a
        // configuration error.
        if (adSize == null) {
            getAdListener().onBannerFailed(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        // Any earlier view is removed from its parent and destroyed before a new one is made, so
        // the adapter holds at most one AdView.
        cleanAdView();
        mAdView = new AdView(context, mPlacementId, adSize);

        DGAdLog.d("FacebookBanner placementId=%s",mAdView.getPlacementId());

        // Create default request builder
        if (bidPayload == null) { // Load without bidder
            // Set the AdListener, request an ad, and add it to your activity.
            AdView.AdViewLoadConfig adViewLoadConfig = mAdView.buildLoadAdConfig().withAdListener(this).build();
            mAdView.loadAd(adViewLoadConfig);
        }
        else { // Load with bidder
            AdView.AdViewLoadConfig adViewLoadConfig = mAdView
                    .buildLoadAdConfig().withAdListener(this).withBid(bidPayload).build();
            mAdView.loadAd(adViewLoadConfig);
        }
    }

    private boolean extrasAreValid(Map<String, Object> serverExtras) {
        return serverExtras.containsKey(PLACEMENT_ID_KEY)
                && serverExtras.containsKey("adWidth")
                && serverExtras.containsKey("adHeight");
    }

    /**
     * Picks the smallest standard height that fits: 50 or less gives BANNER_HEIGHT_50, 60 gives
     * BANNER_HEIGHT_90, and anything above RECTANGLE_HEIGHT_250's height gives null.
     */
    private AdSize calculateAdSize(int adWidth, int adHeight) {
        AdSize adSize = null;
        if (adHeight <= AdSize.BANNER_HEIGHT_50.getHeight()) {
            adSize = AdSize.BANNER_HEIGHT_50;
        } else if (adHeight <= AdSize.BANNER_HEIGHT_90.getHeight()) {
            adSize = AdSize.BANNER_HEIGHT_90;
        } else if (adHeight <= AdSize.RECTANGLE_HEIGHT_250.getHeight()) {
            adSize = AdSize.RECTANGLE_HEIGHT_250;
        }
        return adSize;
    }

    private void cleanAdView() {
        if (mAdView != null) {
            DGAdUtils.removeView(mAdView);
            mAdView.destroy();
            mAdView = null;
        }
    }

    // Implements interface DGAdBannerCustomEvent.

    @Override
    public void onInvalidate() {
        // The listener is cleared before teardown so callbacks that arrive afterwards fail the
        // null checks below and are skipped.
        setAdListener(null);
        cleanAdView();
    }

    // Implements interface AdListener.

    @Override
    public void onError(Ad ad, AdError adError) {
        DGAdLog.v("FacebookBanner onError:%d",adError.getErrorCode());
        if (getAdListener() != null) {
            // The Facebook error code goes through ConvertError.fromFacebook before it is
            // reported.
            getAdListener().onBannerFailed(ConvertError.fromFacebook(adError.getErrorCode()));
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        DGAdLog.v("FacebookBanner onAdLoaded");
        if (getAdListener() != null) {
            // The loaded view itself is handed to the listener.
            getAdListener().onBannerLoaded(mAdView);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        DGAdLog.v("FacebookBanner onAdClicked");
        if (getAdListener() != null) {
            getAdListener().onBannerClicked();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        DGAdLog.v("FacebookBanner onLoggingImpression");
        if (getAdListener() != null) {
            getAdListener().onBannerImpression();
        }
    }

}
