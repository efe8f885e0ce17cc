package com.ixnotia.admediation;

import com.vungle.warren.error.VungleException;

/**
 * Receives router events for one placement; each callback is passed the placement id that the
 * event belongs to.
 */
public interface VungleRouterListener {
    void onAdLoad(String placementID);
    void onAdLoadError(String placementID, VungleException e);
    void onAdStart(String placementID);
    void onAdViewed(String placementID);
    void onAdEnd(String placementID);
    void onAdClick(String placementID);
    void onAdRewarded(String placementID);
    void onAdLeftApplication(String placementID);
    void onAdPlayError(String placementID, VungleException e);
}
