/*
 * Runs a host game under Robolectric. The app's meta-data is set first, then the activity is
 * built, which starts the SDKs. A Vungle interstitial and rewarded video, a Facebook banner and a
 * Unity banner are then loaded, and their listeners hand each event to UnityMessenger. The
 * interstitial and video listeners also show their ad as soon as it loads. Pausing the controller
 * sets the Utils paused flag, a second Unity load follows, and resuming with one more idle gives
 * held messages time to reach the game.
 */
package com.ixnotia.admediation.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.cocos2d.diguo.template.Utils;
import com.fenrezo.UnityMessenger;
import com.ixnotia.admediation.DGChartboostUtils;
import com.ixnotia.admediation.DGToutiao;
import com.ixnotia.admediation.FacebookBanner;
import com.ixnotia.admediation.UnityBanner;
import com.ixnotia.admediation.VungleInterstitial;
import com.ixnotia.admediation.VungleRewardedVideo;
import com.ixnotia.admediation.common.DGAdLifecycleManager;
import com.ixnotia.admediation.event.DGAdBannerCustomEvent;
import com.ixnotia.admediation.event.DGAdInterstitialCustomEvent;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

/**
 * Does the host game's part and no more: its activity starts the SDKs, tells Utils when it pauses
 * and offers back presses to the adapters; its listeners forward each ad event to UnityMessenger.
 * The Cocos bridge stand-in prints every script that reaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * Its lifecycle hooks are driven by the ActivityController in run, not by a real device.
     */
    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // ChartboostTest shows that start returns false until both ChartBoost_APPID and a
            // non-empty ChartBoost_AppSignature are in the meta-data, so run puts them in place
            // before this activity is built.
            DGChartboostUtils.getInstance().start(this);
            DGToutiao.init(this, DGToutiao.TEST_APPID, DGToutiao.TEST_APPNAME);
        }

        @Override
        protected void onPause() {
            super.onPause();
            // UnityMessengerTest shows that while this flag is true, events such as interstitial
            // dismissals are held and nothing reaches the game.
            Utils.setAppPaused(true);
        }

        @Override
        protected void onResume() {
            super.onResume();
            Utils.setAppPaused(false);
        }

        @Override
        public void onBackPressed() {
            // Listeners are asked in the order they were added. When none consumes the press,
            // Activity's default handling finishes the activity.
            if (!DGAdLifecycleManager.getInstance().onBackPressed(this)) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Forwards one banner's events to the game.
     */
    static class BannerForwarder implements DGAdBannerCustomEvent.DGAdBannerCustomEventListener {
        /**
         * Sent as the token in each UnityMessenger banner event, next to the platform name.
         */
        private final String mPlacementId;
        private final String mPlatform;

        BannerForwarder(String placementId, String platform) {
            mPlacementId = placementId;
            mPlatform = platform;
        }

        @Override public void onBannerLoaded(View view) { UnityMessenger.onBannerLoaded(mPlacementId, mPlatform); }
        /**
         * A failure is only printed, so the game never hears of it.
         */
        @Override public void onBannerFailed(DGAdErrorCode errorCode) { System.out.println(mPlatform + " banner failed: " + errorCode); }
        @Override public void onBannerClicked() { UnityMessenger.onBannerClicked(mPlacementId, mPlatform); }
        /**
         * The network's impression report is what the game receives as its shown event.
         */
        @Override public void onBannerImpression() { UnityMessenger.onBannerShown(mPlacementId, mPlatform); }
    }

    /**
     * Advances the paused main looper's clock by one second and runs every post that falls due,
     * including UnityMessenger's delayed sends.
     */
    private static void runMainLooper() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void run() {
        // The meta-data that the host app's manifest gives.
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("ChartBoost_APPID", "example-app-id");
        metaData.putString("ChartBoost_AppSignature", "example-app-signature");
        // Robolectric's package manager returns this bundle from getApplicationInfo with
        // GET_META_DATA, which is where DGAdUtils.getMetaData reads its keys.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        // setup() runs create, start, postCreate, resume and visible. So onCreate starts the SDKs
        // and onResume clears the paused flag before any ad is loaded.
        ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
        HostActivity activity = controller.get();

        final String interstitialId = "INTERSTITIAL-1";
        final VungleInterstitial interstitial = new VungleInterstitial();
        // The listener calls showInterstitial from its loaded callback, so load and show form one
        // flow. The variable is final so the anonymous class can reach it.
        interstitial.loadInterstitial(activity, new DGAdInterstitialCustomEvent.DGAdInterstitialCustomEventListener() {
            @Override public void onInterstitialLoaded() { UnityMessenger.onInterstitialLoaded(interstitialId, "vungle"); interstitial.showInterstitial(); }
            @Override public void onInterstitialFailed(DGAdErrorCode errorCode) { System.out.println("interstitial failed: " + errorCode); }
            @Override public void onInterstitialShown() { UnityMessenger.onInterstitialShown(interstitialId, "vungle"); }
            @Override public void onInterstitialClicked() { UnityMessenger.onInterstitialClicked(interstitialId, "vungle"); }
            @Override public void onInterstitialDismissed() { UnityMessenger.onInterstitialDismissed(interstitialId, "vungle"); }
        }, Map.<String, Object>of("platform_app_id", "example-vungle-app", "platform_placement_id", interstitialId));

        final String videoId = "REWARDED-1";
        final VungleRewardedVideo video = new VungleRewardedVideo();
        video.loadRewardedVideo(activity, new DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener() {
            // The rewarded video is shown the moment it loads, in the same way as the
            // interstitial.
            @Override public void onRewardedVideoLoadSuccess() { UnityMessenger.onRewardedVideoLoaded(videoId, "vungle"); video.show(); }
            @Override public void onRewardedVideoLoadFailure(DGAdErrorCode errorCode) { System.out.println("video failed: " + errorCode); }
            @Override public void onRewardedVideoStarted() { UnityMessenger.onRewardedVideoShown(videoId, "vungle"); }
            @Override public void onRewardedVideoPlaybackError(DGAdErrorCode errorCode) { System.out.println("video playback failed: " + errorCode); }
            @Override public void onRewardedVideoClicked() { UnityMessenger.onRewardedVideoClicked(videoId, "vungle"); }
            @Override public void onRewardedVideoClosed() { UnityMessenger.onRewardedVideoDismissed(videoId, "vungle"); }
            @Override public void onRewardedVideoCompleted() { UnityMessenger.onRewardedVideoCompleted(videoId, "vungle"); }
        }, Map.<String, Object>of("platform_app_id", "example-vungle-app", "platform_placement_id", videoId));

        // BannerTest shows that a Facebook load fails with ADAPTER_CONFIGURATION_ERROR when
        // adHeight is absent or above 250, so 320x50 passes.
        new FacebookBanner().loadBanner(activity, new BannerForwarder("FB-BANNER-1", "facebook"),
                Map.<String, Object>of("platform_placement_id", "FB-BANNER-1", "adWidth", 320, "adHeight", 50));
        // The first Unity load only starts Unity Ads, so the game loads again once it is up.
        Map<String, Object> unityExtras = Map.<String, Object>of("platform_app_id", "example-unity-game", "adWidth", 728, "adHeight", 90);
        UnityBanner unityBanner = new UnityBanner();
        // BannerTest shows that this call reports INTERNAL_ERROR at once. BannerForwarder only
        // prints that failure.
        unityBanner.loadBanner(activity, new BannerForwarder("banner", "unity"), unityExtras);

        // The ads cover the game while they play; dismissals reach the game once it resumes.
        controller.pause();
        // A second of main-thread work runs with the paused flag set, so SDK start-up callbacks
        // can finish while held messages stay queued.
        runMainLooper();
        // The same extras are reused, and Unity Ads has now had time to start, so this load can
        // return a banner.
        unityBanner.loadBanner(activity, new BannerForwarder("banner", "unity"), unityExtras);
        controller.resume();
        // UnityMessengerTest shows that held events leave 100 ms after the next check finds the
        // app resumed, well inside this one-second idle.
        runMainLooper();
    }
}
