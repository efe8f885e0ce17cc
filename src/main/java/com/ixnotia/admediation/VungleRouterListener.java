/*
 * Per-placement callbacks that VungleRouter sends to an adapter: load success or error, then
 * playback start, view, end, click, reward, leaving the app and playback errors.
 */
package com.ixnotia.admediation;

import com.vungle.warren.error.VungleException;

public interface VungleRouterListener {
    void onAdLoad(String placementId);
    void onAdLoadError(String placementId, VungleException e);
    void onAdStart(String placementId);
    void onAdViewed(String placementId);
    void onAdEnd(String placementId);
    void onAdClick(String placementId);
    void onAdRewarded(String placementId);
    void onAdLeftApplication(String placementId);
    void onAdPlayError(String placementId, VungleException e);
}
