/*
 * Loads and shows Vungle interstitials through the shared VungleRouter and turns the router's
 * per-placement callbacks into interstitial events. loadInterstitial checks the extras, stores the
 * app and placement IDs and starts SDK initialization if it has not begun. It then asks the router
 * to load, with this object as the placement's listener. showInterstitial plays only when the
 * router reports the placement playable. onInvalidate drops both the ad listener and the router
 * registration, so later SDK events for the placement are not delivered here.
 */
package com.ixnotia.admediation;

import android.content.Context;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.event.DGAdInterstitialCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.vungle.warren.AdConfig;
import com.vungle.warren.error.VungleException;

import java.util.Map;

public class VungleInterstitial extends DGAdInterstitialCustomEvent implements VungleRouterListener {
    private String mAppId;
    private String mPlacementId;

    @Override
    public String sdkPlacementId(Map<String, Object> configs) {
        if (mPlacementId != null && !mPlacementId.isEmpty()) {
            return mPlacementId;
        }

        if (configs.containsKey(VungleRouter.PLACEMENT_ID_KEY)) {
            return (String) configs.get(VungleRouter.PLACEMENT_ID_KEY);
        }

        return null;
    }

    @Override
    public void loadInterstitial(Context context, DGAdInterstitialCustomEventListener interstitialListener, Map<String, Object> serverExtras) {
        // The listener is set first so that the early failures below can reach it.
        setAdListener(interstitialListener);

        if (context == null) {
            if (getAdListener() != null) {
                getAdListener().onInterstitialFailed(DGAdErrorCode.INTERNAL_ERROR);
            }
            return;
        }

        // isValid requires non-empty app and placement IDs in the extras.
        if (!VungleRouter.isValid(serverExtras)) {
            if (getAdListener() != null) {
                getAdListener().onInterstitialFailed(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }
            return;
        }

        mAppId = (String) serverExtras.get(VungleRouter.APP_ID_KEY);
        mPlacementId = (String) serverExtras.get(VungleRouter.PLACEMENT_ID_KEY);

        // isInitialized is also true while initialization runs, so a second load does not restart
        // it; the router queues the load until init succeeds.
        if (!VungleRouter.getInstance().isInitialized()) {
            VungleRouter.getInstance().initVungle(context, mAppId);
        }

        VungleRouter.getInstance().loadAdForPlacement(mPlacementId, this);
    }

    @Override
    public boolean isReady() {
        // False before any load and after onInvalidate, because mPlacementId is null then.
        return mPlacementId != null && VungleRouter.getInstance().isAdPlayableForPlacement(mPlacementId);
    }

    @Override
    public void showInterstitial() {
        if (isReady()) {
            VungleRouter.getInstance().playAdForPlacement(mPlacementId, new AdConfig());
        } else {
            DGAdLog.d("VungleInterstitial is not ready!");
            if (getAdListener() != null) {
                getAdListener().onInterstitialDismissed();
            }
        }
    }

    @Override
    public void onInvalidate() {
        setAdListener(null);

        // Removes the listener the router holds for this placement, then clears the ID so isReady
        // returns false.
        if (mPlacementId != null) {
            VungleRouter.getInstance().removeRouterListener(mPlacementId);
            mPlacementId = null;
        }
    }

    @Override
    public void onAdLoad(String placementId) {
        DGAdLog.d("VungleInterstitial %s onAdLoad.", placementId);
        if (getAdListener() != null) {
            getAdListener().onInterstitialLoaded();
        }
    }

    @Override
    public void onAdLoadError(String placementId, VungleException e) {
        DGAdLog.d("VungleInterstitial %ss onAdLoadError:%s", placementId, e);
        if (getAdListener() != null) {
            // The Vungle exception code is mapped through VungleRouter.getErrorCode; for example
            // code 20 becomes NO_CONNECTION.
            getAdListener().onInterstitialFailed(VungleRouter.getErrorCode(e));
        }
    }

    @Override
    public void onAdStart(String placementId) {
        DGAdLog.d("VungleInterstitial %s onAdStart.", placementId);
        if (getAdListener() != null) {
            getAdListener().onInterstitialShown();
        }
    }

    @Override
    public void onAdViewed(String placementId) {
        // Only logged; this event, the reward and leaving the app produce no interstitial event.
        DGAdLog.d("VungleInterstitial %s onAdViewed.", placementId);
    }

    @Override
    public void onAdEnd(String placementId) {
        DGAdLog.d("VungleInterstitial %s onAdEnd.", placementId);
        if (getAdListener() != null) {
            getAdListener().onInterstitialDismissed();
        }
    }

    @Override
    public void onAdClick(String placementId) {
        DGAdLog.d("VungleInterstitial %s onAdClick.", placementId);
        if (getAdListener() != null) {
            getAdListener().onInterstitialClicked();
        }
    }

    @Override
    public void onAdRewarded(String placementId) {
    }

    @Override
    public void onAdLeftApplication(String placementId) {
    }

    /**
     * A playback error ends the show, so the listener is told the ad was dismissed.
     */
    @Override
    public void onAdPlayError(String placementId, VungleException e) {
        DGAdLog.e("VungleInterstitial %s onAdPlayError:%s", placementId, e);
        if (getAdListener() != null) {
            getAdListener().onInterstitialDismissed();
        }
    }
}
