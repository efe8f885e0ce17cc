/*
 * Loads a Unity Ads banner for the mediation layer and passes its load, failure and click events
 * to the listener set at load time. loadBanner reads the placement and the requested size from the
 * extras and requires Unity Ads to be initialized already. It maps the size to one of three fixed
 * banner sizes and creates a fresh BannerView, whose callbacks arrive on this object's
 * BannerView.IListener methods. onInvalidate destroys the view and clears the listener, after
 * which the callbacks only log.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.content.Context;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.event.DGAdBannerCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.Map;

/**
 * An Banner used when serving ads through UnityAds Ads SDK.
 */
public class UnityBanner extends DGAdBannerCustomEvent implements BannerView.IListener {
    /**
     * Passed as the default to UnityRouter.placementIdForExtras.
     */
    public static final String DEFAULT_PLACEMENT = "banner";
    private BannerView mBannerView;
    private String mPlacementId;


    @Override
    public String sdkPlacementId(Map<String, Object> configs) {
        // Once loadBanner has stored a non-empty placement, that one is returned; before that the
        // ID is derived from the given configs.
        if (mPlacementId != null && !mPlacementId.isEmpty()) {
            return mPlacementId;
        }

        return UnityRouter.placementIdForExtras(configs, DEFAULT_PLACEMENT);
    }

    @Override
    public void loadBanner(final Context context,
                           final DGAdBannerCustomEventListener adBannerCustomEventListener,
                           final Map<String, Object> localServerExtras) {

        setAdListener(adBannerCustomEventListener);

        mPlacementId = UnityRouter.placementIdForExtras(localServerExtras, DEFAULT_PLACEMENT);

        // Both size keys must be present. A null context or a missing key fails at once with a
        // configuration error and creates no view.
        if (context == null ||
                !localServerExtras.containsKey("adWidth") ||
                !localServerExtras.containsKey("adHeight")) {
            if (context == null) {
                DGAdLog.e("UnityBanner context is null!");
            } else {
                DGAdLog.e("UnityBanner extras invalid:%s", localServerExtras.toString());
            }

            getAdListener().onBannerFailed(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }

        // These are unboxing casts, so each value must be an Integer; anything else throws
        // ClassCastException here.
        final int widthDip = (int) localServerExtras.get("adWidth");
        final int heightDip = (int) localServerExtras.get("adHeight");

        // When the SDK is not ready, initialization is started but this request still fails with
        // INTERNAL_ERROR. Only a later loadBanner, made after initialization completes, creates a
        // banner; the init listener only logs.
        if (!UnityAds.isInitialized()) {
            UnityRouter.initUnityAds(localServerExtras, context, new IUnityAdsInitializationListener() {
                @Override
                public void onInitializationComplete() {
                    DGAdLog.d("UnityInterstitial onInitializationComplete");
                }

                @Override
                public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
                    if (message != null) {
                        DGAdLog.e("Unity Ads failed to initialize initialize with message: %s", message);
                    }
                }
            });
            getAdListener().onBannerFailed(DGAdErrorCode.INTERNAL_ERROR);
            return;
        }

        // The previous view is destroyed before it is replaced, so only one BannerView reports to
        // this listener.
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }

        UnityBannerSize size = getUnityAdsAdSize(widthDip, heightDip);
        // The context must be an Activity; any other Context throws ClassCastException from this
        // cast.
        mBannerView = new BannerView((Activity) context, mPlacementId, size);
        mBannerView.setListener(this);
        mBannerView.load();
    }

    /**
     * Picks 728x90, 468x60 or 320x50, the largest that fits inside the requested size, with 320x50
     * as the fallback. For example 500x70 gives 468x60, and 800x80 also gives 468x60 because the
     * height is under 90.
     */
    private UnityBannerSize getUnityAdsAdSize (int width, int height) {
        if (width < 728 || height < 90) {
            if (width < 468 || height < 60) {
                return new UnityBannerSize(320, 50);
            } else {
                return new UnityBannerSize(468, 60);
            }
        } else {
            return new UnityBannerSize(728, 90);
        }
    }

    @Override
    public void onInvalidate() {
        if (mBannerView != null) {
            // An exception from destroy is logged and swallowed, leaving mBannerView set; the
            // listener is cleared either way.
            try {
                mBannerView.destroy();
                mBannerView = null;
            } catch (Exception e) {
                DGAdLog.e("Exception: UnityBanner onInvalidate:" + e.getLocalizedMessage());
            }
        }
        setAdListener(null);
    }

    @Override
    public boolean isAutoLogImpression() {
        return true;
    }

    @Override
    public void onBannerLoaded(BannerView bannerView) {
        DGAdLog.d("UnityBanner onBannerLoaded");
        // The callbacks check for a listener because onInvalidate may have cleared it before the
        // SDK reports.
        if (getAdListener() != null) {
            getAdListener().onBannerLoaded(bannerView);
        }
    }

    @Override
    public void onBannerClick(BannerView bannerView) {
        DGAdLog.d("UnityBanner onBannerClick");
        if (getAdListener() != null) {
            getAdListener().onBannerClicked();
        }
    }

    @Override
    public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {
        DGAdLog.d("UnityBanner onBannerFailedToLoad:%s,code=%s", bannerErrorInfo.errorMessage, bannerErrorInfo.errorCode);
        if (getAdListener() != null) {
            // The Unity error info is turned into a mediation error code by UnityRouter.errorCode.
            getAdListener().onBannerFailed(UnityRouter.errorCode(bannerErrorInfo));
        }
    }

    @Override
    public void onBannerLeftApplication(BannerView bannerView) {
        // Only logged; nothing is forwarded.
        DGAdLog.d("UnityBanner onBannerLeftApplication");
    }
}
