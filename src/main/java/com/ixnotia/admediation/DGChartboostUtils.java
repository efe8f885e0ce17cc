/*
 * Starts the Chartboost SDK once per process and routes its callbacks to the mediation layer.
 * start reads the app id and signature from manifest meta-data and hands them to startWithAppId,
 * which stores them, sets GDPR and CCPA consent, starts the SDK, installs the shared
 * ChartboostSingletonDelegate and adds back-press handling to the lifecycle manager. That delegate
 * receives every SDK callback. It forwards each one first to an optional outer ChartboostDelegate,
 * then looks up the interstitial or rewarded-video listener registered under the same location
 * string and reports load, show, click, dismiss and failure events to it. An adapter has to
 * register its listener for a location before the SDK caches or shows an ad there, or the event is
 * not passed on.
 */
package com.ixnotia.admediation;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.chartboost.sdk.Privacy.model.CCPA;
import com.chartboost.sdk.Privacy.model.GDPR;
import com.ixnotia.admediation.common.DGAdAssert;
import com.ixnotia.admediation.common.DGAdLifecycleListenerDef;
import com.ixnotia.admediation.common.DGAdLifecycleManager;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.event.DGAdInterstitialCustomEvent;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.WeakHashMap;

/**
 * Process-wide holder of the credentials used to start Chartboost and of the single delegate the
 * SDK calls back into.
 */
public class DGChartboostUtils {

    /**
     * Created lazily by getInstance, which is synchronized so two threads cannot each create an
     * instance.
     */
    static private DGChartboostUtils sInstance = null;

    static public synchronized DGChartboostUtils getInstance() {
        if (sInstance == null) {
            sInstance = new DGChartboostUtils();
        }
        return sInstance;
    }

    /**
     * Written only by startWithAppId, before the SDK is started with them.
     */
    private String mAppId = null;
    private String mAppSignature = null;
    private ChartboostSingletonDelegate mDelegate = null;

    public String getAppId() {
        return mAppId;
    }

    public String getAppSignature() {
        return mAppSignature;
    }

    /**
     * Created on first request and reused afterwards, so adapters registering listeners and the
     * SDK, which receives it in startWithAppId, share one instance.
     */
    public ChartboostSingletonDelegate getDelegate() {
        if (mDelegate == null) {
            mDelegate = new ChartboostSingletonDelegate();
        }
        return mDelegate;
    }

    /**
     * Reports only whether credentials have been stored here, not Chartboost.isSdkStarted, so it
     * turns true as soon as startWithAppId stores them, before the SDK reports it is initialized.
     */
    public boolean isChartboostInited() {
        return mAppId != null && mAppSignature != null;
    }

    // Try to start Chartboost with AppId and AppSignature in meta-data.
    public boolean start(Activity activity) {

        // Returning early once the SDK is running keeps a second call from reading meta-data or
        // reaching startWithAppId at all.
        if (Chartboost.isSdkStarted()) { // Check if Chartboost is already inited.
            return true;
        }

        String appId = DGAdUtils.getMetaData(activity, "ChartBoost_APPID");
        String appSignature = DGAdUtils.getMetaData(activity, "ChartBoost_AppSignature");
        // Missing or empty values stop here, so startWithAppId is never reached with null from
        // this path; it calls equals on both arguments directly.
        if (appId == null || appSignature == null || appId.isEmpty() || appSignature.isEmpty()) {
            DGAdLog.e("DGChartboostUtils start without meta-data!");
            return false;
        }
        return startWithAppId(activity, appId, appSignature);
    }

    @SuppressWarnings("deprecation")
    public boolean startWithAppId(Activity activity, String appId, String appSignature) {

        // Repeated here because callers may use startWithAppId directly, bypassing start.
        if (Chartboost.isSdkStarted()) { // Check if Chartboost is already inited.
            return true;
        }

        // Check exists appId and appSignature.
        boolean sameInitInfo = appId.equals(mAppId) && appSignature.equals(mAppSignature);
        // When the SDK is not started but these exact credentials are already stored, the call
        // returns false and does nothing else; for example, calling with ("a","b") twice before
        // the SDK reports started gives true, then false.
        if (sameInitInfo) {
            return false;
        }

        // Stored before the SDK call, and the start below reads these fields rather than the
        // parameters.
        mAppId = appId;
        mAppSignature = appSignature;

        // Consent and start both receive the application context, not the activity.
        Context context = activity.getApplicationContext();

        // Consent is added before the SDK is started with it: when fallUnderGDPR is false,
        // behavioral GDPR consent and CCPA sale opt-in are granted; otherwise non-behavioral and
        // opt-out are set.
        if (!DGAdUtils.fallUnderGDPR()) {
            Chartboost.addDataUseConsent(context, new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL));
            Chartboost.addDataUseConsent(context, new CCPA(CCPA.CCPA_CONSENT.OPT_IN_SALE));
        }
        else {
            // Set user consent for the GDPR policy
            Chartboost.addDataUseConsent(context, new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL));
            // Set user consent for the CCPA policy
            Chartboost.addDataUseConsent(context, new CCPA(CCPA.CCPA_CONSENT.OPT_OUT_SALE));
        }

        Chartboost.startWithAppId(context, mAppId, mAppSignature);

        // Set right after starting; from then on SDK callbacks enter ChartboostSingletonDelegate.
        Chartboost.setDelegate(getDelegate());

        // Each successful start adds one listener that gives Chartboost the back press first; only
        // when Chartboost.onBackPressed returns false does the default handling run.
        DGAdLifecycleManager.getInstance().addListener(new DGAdLifecycleListenerDef(){
            @Override
            public boolean onBackPressed(Activity activity) {
                if (Chartboost.onBackPressed()) {
                    return true;
                }
                return super.onBackPressed(activity);
            }
        });

        return true;
    }

    /**
     * The single SDK delegate. It passes each callback to an optional outer delegate before
     * notifying the per-location adapter listener. The should* queries return the outer delegate's
     * answer, or true when none is set.
     */
    static public class ChartboostSingletonDelegate extends ChartboostDelegate {

        /**
         * Optional outer delegate; while null, every forward to it is skipped.
         */
        private ChartboostDelegate mDelegate = null;

        public ChartboostDelegate getDelegate() {
            return mDelegate;
        }

        public void setDelegate(ChartboostDelegate delegate) {
            mDelegate = delegate;
        }

        /**
         * Keyed by location string, and a later put for the same location replaces the earlier
         * listener. WeakHashMap holds keys weakly, so an entry lasts only while the location
         * String given to register is strongly referenced somewhere else.
         */
        private WeakHashMap<String,  DGAdInterstitialCustomEvent.DGAdInterstitialCustomEventListener> mInterstitialListeners = new WeakHashMap<>();
        public void registerInterstitialListener(String loc,  DGAdInterstitialCustomEvent.DGAdInterstitialCustomEventListener listener) {
            // A null location or listener is not stored; the result of DGAdAssert.checkNotNull
            // decides.
            if (DGAdAssert.checkNotNull(loc) && DGAdAssert.checkNotNull(listener)) {
                mInterstitialListeners.put(loc, listener);
            }
        }

        public void unregisterInterstitialListener(String loc) {
            if (DGAdAssert.checkNotNull(loc)) {
                 mInterstitialListeners.remove(loc);
            }
        }

        /**
         * Returns null both for a null location and for a location with no listener registered.
         */
        public DGAdInterstitialCustomEvent.DGAdInterstitialCustomEventListener getInterstitialListener(String loc) {
            if (DGAdAssert.checkNotNull(loc)) {
                return mInterstitialListeners.get(loc);
            }
            return null;
        }

        /**
         * Same rules as the interstitial map; interstitial and rewarded listeners for one location
         * are kept in separate maps.
         */
        private WeakHashMap<String, DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener> mRewardedVideoListeners = new WeakHashMap<>();
        public void registerRewardedVideoListener(String loc, DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener listener) {
            if (DGAdAssert.checkNotNull(loc) && DGAdAssert.checkNotNull(listener)) {
                mRewardedVideoListeners.put(loc, listener);
            }
        }

        public void unregisterRewardedVideoListener(String loc) {
            if (DGAdAssert.checkNotNull(loc)) {
                mRewardedVideoListeners.remove(loc);
            }
        }

        public DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener getRewardedVideoListener(String loc) {
            if (DGAdAssert.checkNotNull(loc)) {
                return mRewardedVideoListeners.get(loc);
            }
            return null;
        }

        public ChartboostSingletonDelegate() {
            super();
        }

        @Override
        public void didInitialize() {
            if (mDelegate != null) {
                mDelegate.didInitialize();
            }
        }

        /**
         * Without an outer delegate, requests and displays are always allowed.
         */
        @Override
        public boolean shouldRequestInterstitial(String loc) {
            if (mDelegate != null) {
                return mDelegate.shouldRequestInterstitial(loc);
            }
            return true;
        }

        @Override
        public boolean shouldDisplayInterstitial(String loc) {
            if (mDelegate != null) {
                return mDelegate.shouldDisplayInterstitial(loc);
            }
            return true;
        }

        @Override
        public void didCacheInterstitial(String loc) {
            DGAdLog.d("didCacheInterstitial:%s", loc);

            if (mDelegate != null) {
                mDelegate.didCacheInterstitial(loc);
            }

            // Looked up by the exact location string the SDK passes; with no registration the
            // event is only logged and forwarded.
            DGAdInterstitialCustomEvent.DGAdInterstitialCustomEventListener listener = mInterstitialListeners.get(loc);
            if (listener != null) {
                listener.onInterstitialLoaded();
            }
        }

        @Override
        public void didFailToLoadInterstitial(String loc, CBError.CBImpressionError error) {
            DGAdLog.d("didFailToLoadInterstitial:%s:%s", loc, error.toString());

            if (mDelegate != null) {
                mDelegate.didFailToLoadInterstitial(loc, error);
            }

            DGAdInterstitialCustomEvent.DGAdInterstitialCustomEventListener listener = mInterstitialListeners.get(loc);
            if (listener != null) {
                // Network loss or failure becomes NO_CONNECTION, INTERNAL becomes INTERNAL_ERROR,
                // NO_AD_FOUND becomes NETWORK_NO_FILL, INVALID_LOCATION becomes
                // ADAPTER_CONFIGURATION_ERROR, and any other error is logged and reported as
                // UNSPECIFIED.
                if (CBError.CBImpressionError.INTERNET_UNAVAILABLE == error || CBError.CBImpressionError.NETWORK_FAILURE == error) {
                    listener.onInterstitialFailed(DGAdErrorCode.NO_CONNECTION);
                }
                else if (CBError.CBImpressionError.INTERNAL == error) {
                    listener.onInterstitialFailed(DGAdErrorCode.INTERNAL_ERROR);
                }
                else if (CBError.CBImpressionError.NO_AD_FOUND == error) {
                    listener.onInterstitialFailed(DGAdErrorCode.NETWORK_NO_FILL);
                }
                else if (CBError.CBImpressionError.INVALID_LOCATION == error) {
                    listener.onInterstitialFailed(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
                }
                else {
                    DGAdLog.e("didFailToLoadInterstitial:%s", error);
                    listener.onInterstitialFailed(DGAdErrorCode.UNSPECIFIED);
                }
            }
        }

        @Override
        public void didDismissInterstitial(String loc) {
            DGAdLog.d("didDismissInterstitial:%s", loc);

            if (mDelegate != null) {
                mDelegate.didDismissInterstitial(loc);
            }

            DGAdInterstitialCustomEvent.DGAdInterstitialCustomEventListener listener = mInterstitialListeners.get(loc);
            if (listener != null) {
                listener.onInterstitialDismissed();
            }
        }

        /**
         * Close is only logged and forwarded; the adapter learns the ad ended through
         * didDismissInterstitial.
         */
        @Override
        public void didCloseInterstitial(String loc) {
            DGAdLog.d("didCloseInterstitial:%s", loc);

            if (mDelegate != null) {
                mDelegate.didCloseInterstitial(loc);
            }
        }

        @Override
        public void didClickInterstitial(String loc) {
            DGAdLog.d("didClickInterstitial:%s", loc);

            if (mDelegate != null) {
                mDelegate.didClickInterstitial(loc);
            }

            DGAdInterstitialCustomEvent.DGAdInterstitialCustomEventListener listener = mInterstitialListeners.get(loc);
            if (listener != null) {
                listener.onInterstitialClicked();
            }
        }

        @Override
        public void didDisplayInterstitial(String loc) {
            DGAdLog.d("didDisplayInterstitial:%s", loc);

            if (mDelegate != null) {
                mDelegate.didDisplayInterstitial(loc);
            }

            DGAdInterstitialCustomEvent.DGAdInterstitialCustomEventListener listener = mInterstitialListeners.get(loc);
            if (listener != null) {
                listener.onInterstitialShown();
            }
        }

        /**
         * Click-recording failures reach only the log and the outer delegate.
         */
        @Override
        public void didFailToRecordClick(String loc, CBError.CBClickError error) {
            DGAdLog.d("didFailToRecordClick:%s", error.toString());

            if (mDelegate != null) {
                mDelegate.didFailToRecordClick(loc, error);
            }
        }

        @Override
        public boolean shouldDisplayRewardedVideo(String loc) {
            if (mDelegate != null) {
                return mDelegate.shouldDisplayRewardedVideo(loc);
            }
            return true;
        }

        @Override
        public void didCacheRewardedVideo(String loc) {
            DGAdLog.d("didCacheRewardedVideo:%s", loc);

            if (mDelegate != null) {
                mDelegate.didCacheRewardedVideo(loc);
            }

            DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener listener = mRewardedVideoListeners.get(loc);

            if (listener != null) {
                listener.onRewardedVideoLoadSuccess();
            }
        }

        @Override
        public void didFailToLoadRewardedVideo(String loc, CBError.CBImpressionError error) {
            DGAdLog.d("didFailToLoadRewardedVideo:%s:%s", loc, error.toString());

            if (mDelegate != null) {
                mDelegate.didFailToLoadRewardedVideo(loc, error);
            }

            DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener listener = mRewardedVideoListeners.get(loc);
            if (listener != null) {
                // Same mapping as interstitials except that VIDEO_UNAVAILABLE also counts as no
                // fill: VIDEO_UNAVAILABLE gives NETWORK_NO_FILL here but UNSPECIFIED for an
                // interstitial.
                if (CBError.CBImpressionError.INTERNET_UNAVAILABLE == error || CBError.CBImpressionError.NETWORK_FAILURE == error) {
                    listener.onRewardedVideoLoadFailure(DGAdErrorCode.NO_CONNECTION);
                }
                else if (CBError.CBImpressionError.INTERNAL == error) {
                    listener.onRewardedVideoLoadFailure(DGAdErrorCode.INTERNAL_ERROR);
                }
                else if (CBError.CBImpressionError.NO_AD_FOUND == error || CBError.CBImpressionError.VIDEO_UNAVAILABLE == error) {
                    listener.onRewardedVideoLoadFailure(DGAdErrorCode.NETWORK_NO_FILL);
                }
                else if (CBError.CBImpressionError.INVALID_LOCATION == error) {
                    listener.onRewardedVideoLoadFailure(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
                }
                else {
                    DGAdLog.e("didFailToLoadRewardedVideo:%s", error);
                    listener.onRewardedVideoLoadFailure(DGAdErrorCode.UNSPECIFIED);
                }
            }
        }

        @Override
        public void didDismissRewardedVideo(String loc) {
            DGAdLog.d("didDismissRewardedVideo:%s", loc);

            if (mDelegate != null) {
                mDelegate.didDismissRewardedVideo(loc);
            }

            // Dismiss is what the listener hears as closed; didCloseRewardedVideo below does not
            // reach it.
            DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener listener = mRewardedVideoListeners.get(loc);
            if (listener != null) {
                listener.onRewardedVideoClosed();
            }
        }

        @Override
        public void didCloseRewardedVideo(String loc) {
            DGAdLog.d("didCloseRewardedVideo:%s", loc);

            if (mDelegate != null) {
                mDelegate.didCloseRewardedVideo(loc);
            }
        }

        @Override
        public void didClickRewardedVideo(String loc) {
            DGAdLog.d("didClickRewardedVideo:%s", loc);

            if (mDelegate != null) {
                mDelegate.didClickRewardedVideo(loc);
            }

            DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener listener = mRewardedVideoListeners.get(loc);
            if (listener != null) {
                listener.onRewardedVideoClicked();
            }
        }

        @Override
        public void didCompleteRewardedVideo(String loc, int reward) {
            DGAdLog.d("didCompleteRewardedVideo:%s", loc);

            if (mDelegate != null) {
                mDelegate.didCompleteRewardedVideo(loc, reward);
            }

            // The reward amount goes only to the outer delegate; the listener is told just that
            // the video completed.
            DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener listener = mRewardedVideoListeners.get(loc);
            if (listener != null) {
                listener.onRewardedVideoCompleted();
            }
        }

        @Override
        public void didDisplayRewardedVideo(String loc) {
            DGAdLog.d("didDisplayRewardedVideo:%s", loc);

            if (mDelegate != null) {
                mDelegate.didDisplayRewardedVideo(loc);
            }

            // Display is reported to the listener as the video starting.
            DGAdRewardedVideoCustomEvent.DGAdRewardedVideoCustomEventListener listener = mRewardedVideoListeners.get(loc);
            if (listener != null) {
                listener.onRewardedVideoStarted();
            }
        }

        /**
         * The will-display and InPlay callbacks have no adapter listener; they are logged and
         * forwarded only.
         */
        @Override
        public void willDisplayVideo(String loc) {
            DGAdLog.d("willDisplayVideo:%s", loc);

            if (mDelegate != null) {
                mDelegate.willDisplayVideo(loc);
            }
        }

        @Override
        public void didCacheInPlay(String loc) {
            DGAdLog.d("didCacheInPlay:%s", loc);

            if (mDelegate != null) {
                mDelegate.didCacheInPlay(loc);
            }
        }

        @Override
        public void didFailToLoadInPlay(String loc, CBError.CBImpressionError error) {
            DGAdLog.d("didFailToLoadInPlay:%s:%s", loc, error.toString());

            if (mDelegate != null) {
                mDelegate.didFailToLoadInPlay(loc, error);
            }
        }
    }

}
