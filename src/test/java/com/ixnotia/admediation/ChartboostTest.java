/*
 * Tests DGChartboostUtils. start succeeds only once ChartBoost_APPID and a non-empty
 * ChartBoost_AppSignature are both in the meta-data; it then sets consent from the locale and
 * installs its delegate, and later starts succeed without the keys. The delegate test registers
 * recorders by Chartboost location and checks that each callback reaches only the listener for its
 * location and ad type. It also checks the mapping from failure codes to mediation codes, and that
 * an inner delegate still receives calls.
 */
package com.ixnotia.admediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.CCPA;
import com.chartboost.sdk.Privacy.model.GDPR;
import com.ixnotia.admediation.common.DGAdLifecycleManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ChartboostTest {

    @Test
    public void startReadsManifestMetaDataOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle metaData = new Bundle();
        // The same Bundle object stays installed, so each later put or clear is seen by the next
        // start.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        DGChartboostUtils utils = DGChartboostUtils.getInstance();

        // With no keys at all, start fails.
        assertFalse(utils.start(activity));
        metaData.putString("ChartBoost_APPID", "cb-app");
        metaData.putString("ChartBoost_AppSignature", "");
        // An empty signature counts as missing.
        assertFalse(utils.start(activity));

        // France is in the GDPR country list, so this start is expected to set non-behavioral GDPR
        // consent as well as the CCPA opt-out.
        Locale.setDefault(Locale.FRANCE);
        metaData.putString("ChartBoost_AppSignature", "cb-sig");
        assertTrue(utils.start(activity));
        assertEquals("cb-app", utils.getAppId());
        assertEquals("cb-sig", utils.getAppSignature());
        assertEquals(GDPR.GDPR_CONSENT.NON_BEHAVIORAL, Chartboost.getDataUseConsent(activity, GDPR.class).getConsent());
        assertEquals(CCPA.CCPA_CONSENT.OPT_OUT_SALE, Chartboost.getDataUseConsent(activity, CCPA.class).getConsent());
        // A successful start installs the utils' own delegate as Chartboost's delegate.
        assertSame(utils.getDelegate(), Chartboost.getDelegate());

        metaData.clear();
        // With the meta-data cleared, start still returns true, because after one success the keys
        // are not read again.
        assertTrue(utils.start(activity));
        // The listener added by the start asks Chartboost, which shows no ad to close.
        assertFalse(DGAdLifecycleManager.getInstance().onBackPressed(activity));
    }

    @Test
    public void delegateRoutesEventsByLocation() {
        DGChartboostUtils.ChartboostSingletonDelegate delegate = new DGChartboostUtils.ChartboostSingletonDelegate();
        EventRecorder interstitial = new EventRecorder();
        EventRecorder video = new EventRecorder();
        final List<String> inner = new ArrayList<>();
        // Interstitials are keyed to "home" and rewarded videos to "level". Each recorder receives
        // only the events registered for its location and type.
        delegate.registerInterstitialListener("home", interstitial);
        delegate.registerRewardedVideoListener("level", video);
        // The expected lists show that the interstitial cached at a null location never reaches
        // this recorder.
        delegate.registerInterstitialListener(null, video);
        // The outer delegate is expected to return the inner delegate's false at the final assert,
        // and to pass on didCompleteRewardedVideo with its location and reward.
        delegate.setDelegate(new ChartboostDelegate() {
            @Override
            public boolean shouldRequestInterstitial(String location) {
                return false;
            }

            @Override
            public void didCompleteRewardedVideo(String location, int reward) {
                inner.add(location + ":" + reward);
            }
        });

        delegate.didCacheInterstitial("home");
        delegate.didDisplayInterstitial("home");
        delegate.didClickInterstitial("home");
        // Close and then dismiss give a single "dismissed" event, and the video's close and
        // dismiss likewise give a single "closed".
        delegate.didCloseInterstitial("home");
        delegate.didDismissInterstitial("home");
        delegate.didCacheRewardedVideo("level");
        delegate.didDisplayRewardedVideo("level");
        delegate.didClickRewardedVideo("level");
        delegate.didCompleteRewardedVideo("level", 5);
        delegate.didCloseRewardedVideo("level");
        delegate.didDismissRewardedVideo("level");
        // These events use an unregistered location, a null location, and a location registered
        // only for the other ad type, so none of them reaches a recorder.
        delegate.didCacheInterstitial("other");
        delegate.didCacheInterstitial(null);
        delegate.didCacheRewardedVideo("home");
        // Both types get all seven errors. VIDEO_UNAVAILABLE maps to UNSPECIFIED for interstitials
        // but to NETWORK_NO_FILL for rewarded video, and TOO_MANY_CONNECTIONS gives UNSPECIFIED
        // for both.
        for (CBError.CBImpressionError error : new CBError.CBImpressionError[]{
                CBError.CBImpressionError.INTERNET_UNAVAILABLE, CBError.CBImpressionError.NETWORK_FAILURE,
                CBError.CBImpressionError.INTERNAL, CBError.CBImpressionError.NO_AD_FOUND,
                CBError.CBImpressionError.INVALID_LOCATION, CBError.CBImpressionError.VIDEO_UNAVAILABLE,
                CBError.CBImpressionError.TOO_MANY_CONNECTIONS}) {
            delegate.didFailToLoadInterstitial("home", error);
            delegate.didFailToLoadRewardedVideo("level", error);
        }

        assertEquals(Arrays.asList("loaded", "shown", "clicked", "dismissed",
                "failed:NO_CONNECTION", "failed:NO_CONNECTION", "failed:INTERNAL_ERROR", "failed:NETWORK_NO_FILL",
                "failed:ADAPTER_CONFIGURATION_ERROR", "failed:UNSPECIFIED", "failed:UNSPECIFIED"), interstitial.mEvents);
        assertEquals(Arrays.asList("loaded", "started", "clicked", "completed", "closed",
                "failed:NO_CONNECTION", "failed:NO_CONNECTION", "failed:INTERNAL_ERROR", "failed:NETWORK_NO_FILL",
                "failed:ADAPTER_CONFIGURATION_ERROR", "failed:NETWORK_NO_FILL", "failed:UNSPECIFIED"), video.mEvents);
        assertEquals(Arrays.asList("level:5"), inner);
        assertFalse(delegate.shouldRequestInterstitial("home"));
    }
}
