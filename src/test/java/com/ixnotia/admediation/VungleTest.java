/*
 * Robolectric tests of the Vungle interstitial, rewarded-video and router classes against the stub
 * Vungle SDK. That stub posts its init, load and play callbacks to the main looper, so a test
 * calls idle() before asserting on events that arrive that way. Any assertion made without idle()
 * checks events reported during the call itself. Router state, SDK playable placements and consent
 * carry over between tests, which is why the method order is fixed by name.
 */
package com.ixnotia.admediation;

import static com.ixnotia.admediation.EventRecorder.extras;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

/**
 * VungleRouter keeps its state for the whole run, so the test that sees the first init runs before
 * the others that load.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VungleTest {
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Runs every task queued on the main looper, including tasks posted while it runs. Init
     * success, a queued load and the load's own callback can therefore all arrive in one call.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void errorCodesMapAsWrittenAndReachTheListener() {
        // Codes and expected values pair up by index. Both 11 and 24 give NETWORK_INVALID_REQUEST,
        // both 10 and 37 give VIDEO_PLAYBACK_ERROR, and 2 gives UNSPECIFIED.
        int[] codes = {1, 13, 20, 11, 24, 10, 37, 2};
        DGAdErrorCode[] expected = {DGAdErrorCode.NO_FILL, DGAdErrorCode.NETWORK_INVALID_STATE,
                DGAdErrorCode.NO_CONNECTION, DGAdErrorCode.NETWORK_INVALID_REQUEST, DGAdErrorCode.NETWORK_INVALID_REQUEST,
                DGAdErrorCode.VIDEO_PLAYBACK_ERROR, DGAdErrorCode.VIDEO_PLAYBACK_ERROR, DGAdErrorCode.UNSPECIFIED};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(expected[i], VungleRouter.getErrorCode(new VungleException(codes[i])));
        }

        // These callbacks are invoked directly, with no load. A load error maps 20 to
        // failed:NO_CONNECTION, while a play error records only "dismissed", not a failure.
        EventRecorder events = new EventRecorder();
        VungleInterstitial interstitial = new VungleInterstitial();
        interstitial.setAdListener(events);
        interstitial.onAdLoadError("INT", new VungleException(20));
        interstitial.onAdPlayError("INT", new VungleException(10));
        assertEquals(Arrays.asList("failed:NO_CONNECTION", "dismissed"), events.mEvents);
    }

    @Test
    public void initQueuesLoadsThenInterstitialShowsAndConsentFollowsGDPR() {
        Locale.setDefault(Locale.US);
        EventRecorder first = new EventRecorder();
        EventRecorder second = new EventRecorder();
        VungleInterstitial interstitial = new VungleInterstitial();
        // Both loads start before any init has finished, each on its own interstitial and
        // placement. Neither reports anything until the looper runs.
        interstitial.loadInterstitial(mContext, first, extras(VungleRouter.APP_ID_KEY, "app", VungleRouter.PLACEMENT_ID_KEY, "INT-1"));
        new VungleInterstitial().loadInterstitial(mContext, second, extras(VungleRouter.APP_ID_KEY, "app", VungleRouter.PLACEMENT_ID_KEY, "INT-2"));
        assertFalse(interstitial.isReady());
        // Draining the looper finishes init and both queued loads, so each recorder receives
        // exactly one "loaded".
        idle();
        assertEquals(Collections.singletonList("loaded"), first.mEvents);
        assertEquals(Collections.singletonList("loaded"), second.mEvents);
        // Under the US locale both consent values end up OPTED_IN.
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.getConsentStatus());
        assertEquals(Vungle.Consent.OPTED_IN, Vungle.getCCPAStatus());

        assertTrue(interstitial.isReady());
        // The stub playAd marks the placement as used at once, so isReady is false even before its
        // callbacks run. idle() then delivers them as "shown" and "dismissed".
        interstitial.showInterstitial();
        idle();
        assertFalse(interstitial.isReady());
        // INT-1 is no longer playable, and this show records a second "dismissed" without a
        // "shown". It is recorded during the call, since no idle() follows.
        interstitial.showInterstitial();
        assertEquals(Arrays.asList("loaded", "shown", "dismissed", "dismissed"), first.mEvents);

        // The locale changes before a second initVungle, and the consent values checked after
        // idle() switch to OPTED_OUT for the German locale.
        Locale.setDefault(Locale.GERMANY);
        VungleRouter.getInstance().initVungle(mContext, "app");
        // INT-2 is still playable, so its queued load reports during loadAd.
        EventRecorder third = new EventRecorder();
        new VungleInterstitial().loadInterstitial(mContext, third, extras(VungleRouter.APP_ID_KEY, "app", VungleRouter.PLACEMENT_ID_KEY, "INT-2"));
        idle();
        assertEquals(Collections.singletonList("loaded"), third.mEvents);
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.getConsentStatus());
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.getCCPAStatus());
    }

    @Test
    public void invalidInputsFailAtOnce() {
        EventRecorder events = new EventRecorder();
        // Each bad input fails before the call returns, since the assertion needs no idle(). A
        // null context gives INTERNAL_ERROR, and a missing placement id or an empty app id gives
        // ADAPTER_CONFIGURATION_ERROR.
        new VungleInterstitial().loadInterstitial(null, events, extras());
        new VungleInterstitial().loadInterstitial(mContext, events, extras(VungleRouter.APP_ID_KEY, "app"));
        new VungleRewardedVideo().loadRewardedVideo(null, events, extras());
        new VungleRewardedVideo().loadRewardedVideo(mContext, events, extras(VungleRouter.APP_ID_KEY, "", VungleRouter.PLACEMENT_ID_KEY, "RV"));
        assertEquals(Arrays.asList("failed:INTERNAL_ERROR", "failed:ADAPTER_CONFIGURATION_ERROR",
                "failed:INTERNAL_ERROR", "failed:ADAPTER_CONFIGURATION_ERROR"), events.mEvents);
    }

    @Test
    public void rewardedVideoPlaysThroughOrReportsNotAvailable() {
        EventRecorder events = new EventRecorder();
        VungleRewardedVideo video = new VungleRewardedVideo();
        video.loadRewardedVideo(mContext, events, extras(VungleRouter.APP_ID_KEY, "app", VungleRouter.PLACEMENT_ID_KEY, "RV-1"));
        idle();
        // RV-1 became playable when the stub's posted load ran during idle().
        assertTrue(video.isReady());
        video.show();
        idle();
        // RV-1 was used up by the first show, so this second show reports
        // playbackError:VIDEO_NOT_AVAILABLE during the call.
        video.show();
        assertEquals(Arrays.asList("loaded", "started", "completed", "closed", "playbackError:VIDEO_NOT_AVAILABLE"), events.mEvents);

        EventRecorder global = new EventRecorder();
        // After onInvalidate, the failure from show is expected to reach the global listener. Only
        // the global recorder is checked here.
        DGAdRewardedVideoCustomEvent.setGlobalAdListener(global);
        video.onInvalidate();
        video.show();
        // The global listener is set through a static method, so it is cleared here rather than
        // left in place for the tests that follow.
        DGAdRewardedVideoCustomEvent.setGlobalAdListener(null);
        assertEquals(Collections.singletonList("playbackError:VIDEO_NOT_AVAILABLE"), global.mEvents);
    }
}
