/*
 * Tests FacebookBanner and UnityBanner with an EventRecorder listener, which logs each callback as
 * a string and keeps the last loaded view. The Facebook tests load, reload into a parent layout
 * and call the adapter's network callbacks directly, with codes matching
 * ConvertError.fromFacebook. The Unity tests check that the first load starts Unity Ads and fails,
 * which size each requested width and height produces, and how BannerErrorCode values map,
 * matching UnityRouter.errorCode. Invalid extras or context give ADAPTER_CONFIGURATION_ERROR.
 */
package com.ixnotia.admediation;

import static com.ixnotia.admediation.EventRecorder.extras;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorCode;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    /**
     * JUnit creates a new test instance for each method, so every test gets a fresh activity.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void idle() {
        // Runs every main-thread post that is due, so loads that finish through posted callbacks
        // report before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void facebookBannerLoadsReloadsAndForwardsEvents() {
        EventRecorder events = new EventRecorder();
        FacebookBanner banner = new FacebookBanner();
        banner.loadBanner(mActivity, events, extras(FacebookBanner.PLACEMENT_ID_KEY, "FB-1", "adWidth", 320, "adHeight", 250));
        idle();
        // The first load starts the Audience Network SDK, as Supports.checkFacebookInit does.
        assertTrue(AudienceNetworkAds.isInitialized(mActivity));
        AdView first = (AdView) events.mView;
        assertEquals("FB-1", first.getPlacementId());

        FrameLayout parent = new FrameLayout(mActivity);
        parent.addView(first);
        // Reloading while the first view is still attached is expected to detach it and hand back
        // a different AdView. The bid_payload extra is accepted.
        banner.loadBanner(mActivity, events, extras(FacebookBanner.PLACEMENT_ID_KEY, "FB-1", "adWidth", 320, "adHeight", 50, "bid_payload", "bid"));
        idle();
        assertNull(first.getParent());
        assertNotSame(first, events.mView);

        // Calling the callbacks directly with null ads shows that the adapter forwards events
        // without reading the Ad argument.
        banner.onAdClicked(null);
        banner.onLoggingImpression(null);
        // 3001 has no case of its own, so it gives UNSPECIFIED.
        for (int code : new int[]{1000, 1001, 1002, 2000, 2001, 3001}) {
            banner.onError(null, new AdError(code));
        }
        banner.onInvalidate();
        // After onInvalidate this click is dropped, so the expected list ends with the last
        // failure.
        banner.onAdClicked(null);
        assertEquals(Arrays.asList("loaded", "loaded", "clicked", "impression", "failed:NO_CONNECTION",
                "failed:NETWORK_NO_FILL", "failed:LOAD_TOO_FREQUENTLY_ERROR", "failed:SERVER_ERROR",
                "failed:INTERNAL_ERROR", "failed:UNSPECIFIED"), events.mEvents);
    }

    @Test
    public void facebookBannerRejectsMissingKeysAndTallSizes() {
        EventRecorder events = new EventRecorder();
        // Three rejected loads follow: one with no adHeight, one with height 251, one above the
        // 250 accepted in the previous test, and one with a null context.
        new FacebookBanner().loadBanner(mActivity, events, extras(FacebookBanner.PLACEMENT_ID_KEY, "FB-1", "adWidth", 320));
        new FacebookBanner().loadBanner(mActivity, events, extras(FacebookBanner.PLACEMENT_ID_KEY, "FB-1", "adWidth", 320, "adHeight", 251));
        new FacebookBanner().loadBanner(null, events, extras(FacebookBanner.PLACEMENT_ID_KEY, "FB-1", "adWidth", 320, "adHeight", 50));
        idle();
        assertEquals(Collections.nCopies(3, "failed:ADAPTER_CONFIGURATION_ERROR"), events.mEvents);
    }

    /**
     * Loads at the requested size, then reads the size of the BannerView that came back as
     * WIDTHxHEIGHT.
     */
    private static String loadedSize(UnityBanner banner, Context context, EventRecorder events, int width, int height) {
        banner.loadBanner(context, events, extras(UnityRouter.APP_ID_KEY, "game", "adWidth", width, "adHeight", height));
        idle();
        BannerView view = (BannerView) events.mView;
        return view.getSize().getWidth() + "x" + view.getSize().getHeight();
    }

    @Test
    public void unityBannerInitializesThenLoadsBySizeRule() {
        EventRecorder events = new EventRecorder();
        UnityBanner banner = new UnityBanner();
        banner.loadBanner(mActivity, events, extras(UnityRouter.APP_ID_KEY, "game", "adWidth", 728, "adHeight", 90));
        // The failure is reported synchronously, before any idle, while the call still starts
        // Unity Ads.
        assertEquals(Collections.singletonList("failed:INTERNAL_ERROR"), events.mEvents);
        assertTrue(UnityAds.isInitialized());
        idle();

        assertEquals("728x90", loadedSize(banner, mActivity, events, 728, 90));
        // A request of 728x89, one pixel short of 728x90, falls to 468x60. On the next line,
        // 300x250 gets 320x50.
        assertEquals("468x60", loadedSize(banner, mActivity, events, 728, 89));
        assertEquals("320x50", loadedSize(banner, mActivity, events, 300, 250));
        // When the extras carry no placement id, the default "banner" is used.
        assertEquals("banner", banner.sdkPlacementId(extras()));

        banner.loadBanner(mActivity, events, extras(UnityRouter.APP_ID_KEY, "game", "adWidth", 728, "adHeight", 90));
        // Invalidating before the posted load completes leaves it unreported, so only three
        // "loaded" events appear.
        banner.onInvalidate();
        idle();
        assertEquals(Arrays.asList("failed:INTERNAL_ERROR", "loaded", "loaded", "loaded"), events.mEvents);
    }

    @Test
    public void unityBannerRejectsMissingSizeAndMapsErrors() {
        EventRecorder events = new EventRecorder();
        UnityBanner banner = new UnityBanner();
        banner.loadBanner(mActivity, events, extras(UnityRouter.PLACEMENT_ID_KEY, "UB-1", "adWidth", 320));
        // The placement id given to the failed load is kept and returned even for empty extras.
        assertEquals("UB-1", banner.sdkPlacementId(extras()));
        for (BannerErrorCode code : new BannerErrorCode[]{BannerErrorCode.NO_FILL, BannerErrorCode.NATIVE_ERROR,
                BannerErrorCode.WEBVIEW_ERROR, BannerErrorCode.UNKNOWN}) {
            // NATIVE_ERROR and WEBVIEW_ERROR both map to INTERNAL_ERROR, and UNKNOWN falls through
            // to UNSPECIFIED.
            banner.onBannerFailedToLoad(null, new BannerErrorInfo("error", code));
        }
        assertEquals(Arrays.asList("failed:ADAPTER_CONFIGURATION_ERROR", "failed:NETWORK_NO_FILL",
                "failed:INTERNAL_ERROR", "failed:INTERNAL_ERROR", "failed:UNSPECIFIED"), events.mEvents);
    }
}
