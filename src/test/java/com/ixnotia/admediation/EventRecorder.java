/*
 * A test listener for banner, interstitial and rewarded-video ads. Each callback appends one short
 * string to a single ordered list, so a test can compare the whole event history with one equality
 * check. Error callbacks append a prefix plus the error code's string form. A banner load also
 * keeps the loaded view, and the static extras helper builds the option maps that the tests pass
 * to loads.
 */
package com.ixnotia.admediation;

import android.view.View;

import com.ixnotia.admediation.event.DGAdBannerCustomEvent;
import com.ixnotia.admediation.event.DGAdInterstitialCustomEvent;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records each ad event that reaches it by name, e.g. "loaded" or "failed:NO_FILL".
 */
class EventRecorder implements DGAdBannerCustomEvent.DGAdBannerCustomEventListener,
        DGAdInterstitialCustomEvent.DGAdInterstitialCustomEventListener,
        DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener {

    /**
     * One list serves all three ad kinds. A recorder handed to several ads (as in
     * invalidInputsFailAtOnce) therefore collects their events interleaved, in call order.
     */
    final List<String> mEvents = new ArrayList<>();
    /**
     * Set only by onBannerLoaded, so it stays null for interstitial and rewarded-video use.
     */
    View mView = null;

    /**
     * Extras from key, value pairs.
     */
    static Map<String, Object> extras(Object... pairs) {
        // Pairs are read as key, value, key, value. With an odd count, pairs[i + 1] throws
        // ArrayIndexOutOfBoundsException. A key that is not a String throws ClassCastException,
        // and a repeated key keeps its last value. For example, extras("a", 1, "b", 2) gives {a=1,
        // b=2}, and extras() gives an empty map.
        Map<String, Object> extras = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            extras.put((String) pairs[i], pairs[i + 1]);
        }
        return extras;
    }

    @Override public void onBannerLoaded(View view) { mView = view; mEvents.add("loaded"); }
    /**
     * The tests expect this to read like "failed:NO_CONNECTION", with the enum constant's name
     * after the colon.
     */
    @Override public void onBannerFailed(DGAdErrorCode errorCode) { mEvents.add("failed:" + errorCode); }
    @Override public void onBannerClicked() { mEvents.add("clicked"); }
    @Override public void onBannerImpression() { mEvents.add("impression"); }

    /**
     * Interstitial and rewarded-video loads record the same "loaded" as a banner, so the string
     * alone does not show which kind of ad loaded.
     */
    @Override public void onInterstitialLoaded() { mEvents.add("loaded"); }
    @Override public void onInterstitialFailed(DGAdErrorCode errorCode) { mEvents.add("failed:" + errorCode); }
    @Override public void onInterstitialShown() { mEvents.add("shown"); }
    @Override public void onInterstitialClicked() { mEvents.add("clicked"); }
    @Override public void onInterstitialDismissed() { mEvents.add("dismissed"); }

    @Override public void onRewardedVideoLoadSuccess() { mEvents.add("loaded"); }
    @Override public void onRewardedVideoLoadFailure(DGAdErrorCode errorCode) { mEvents.add("failed:" + errorCode); }
    @Override public void onRewardedVideoStarted() { mEvents.add("started"); }
    /**
     * Uses its own prefix, so a show-time error is not mistaken for a load failure.
     */
    @Override public void onRewardedVideoPlaybackError(DGAdErrorCode errorCode) { mEvents.add("playbackError:" + errorCode); }
    @Override public void onRewardedVideoClicked() { mEvents.add("clicked"); }
    @Override public void onRewardedVideoClosed() { mEvents.add("closed"); }
    @Override public void onRewardedVideoCompleted() { mEvents.add("completed"); }
}
