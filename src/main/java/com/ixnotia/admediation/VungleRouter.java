/*
 * Acts as the single shared gateway to the Vungle SDK. It tracks initialization, queues loads made
 * while initialization runs and routes every SDK load and playback callback to the adapter
 * registered for that placement ID. Adapters call initVungle, then loadAdForPlacement. While the
 * state is INITIALIZING a request waits in sWaitingList, and after init succeeds clearWaitingList
 * registers and loads each one. Both SDK callback objects look the placement up in
 * sVungleRouterListeners, so each placement has at most one listener and a newer load for the same
 * ID replaces the older one. All state is static and shared.
 */
package com.ixnotia.admediation;

import android.content.Context;
import android.text.TextUtils;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;

import java.util.HashMap;
import java.util.Map;

public class VungleRouter {
    /**
     * NOTINITIALIZED is the starting state and the state after an init error; INITIALIZING lasts
     * from initVungle until its callback arrives.
     */
    private enum SDKInitState {
        NOTINITIALIZED,
        INITIALIZING,
        INITIALIZED
    }

    public static final String APP_ID_KEY = "platform_app_id";
    public static final String PLACEMENT_ID_KEY = "platform_placement_id";

    private static VungleRouter sInstance = new VungleRouter();
    private static SDKInitState sInitState = SDKInitState.NOTINITIALIZED;
    /**
     * Loads requested while initialization runs, keyed by placement; a second request for the same
     * ID overwrites the first.
     */
    private static Map<String, VungleRouterListener> sWaitingList = new HashMap<>();
    /**
     * The active listener for each placement, used by both SDK callbacks; entries are removed only
     * by removeRouterListener.
     */
    private static Map<String, VungleRouterListener> sVungleRouterListeners = new HashMap<>();

    public static VungleRouter getInstance() {
        if (sInstance == null) {
            sInstance = new VungleRouter();
        }
        return sInstance;
    }

    /**
     * Both keys must be present with non-empty String values; a value of another type throws
     * ClassCastException at the cast.
     */
    public static boolean isValid(Map<String, Object> configs) {
        if (!configs.containsKey(APP_ID_KEY) || !configs.containsKey(PLACEMENT_ID_KEY)) {
            return false;
        }

        String appId = (String) configs.get(APP_ID_KEY);
        String placementId = (String) configs.get(PLACEMENT_ID_KEY);

        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId);
    }

    /**
     * Forwards each playback event to the listener registered for its placement and logs when none
     * is registered. The deprecated three-argument onAdEnd is ignored, so ends are forwarded only
     * through the one-argument version.
     */
    private final PlayAdCallback playAdCallback = new PlayAdCallback() {
        @Override
        @Deprecated
        public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
            // Do nothing
        }

        @Override
        public void onAdEnd(String placementId) {
            DGAdLog.d("onAdEnd: placementId=%s", placementId);
            VungleRouterListener listener = sVungleRouterListeners.get(placementId);
            if (listener != null) {
                listener.onAdEnd(placementId);
            } else {
                DGAdLog.d("onAdEnd - VungleRouterListener is not found for %s", placementId);
            }
        }

        @Override
        public void onAdClick(String placementId) {
            DGAdLog.d("onAdClick: placementId=%s", placementId);
            VungleRouterListener listener = sVungleRouterListeners.get(placementId);
            if (listener != null) {
                listener.onAdClick(placementId);
            } else {
                DGAdLog.d("onAdClick - VungleRouterListener is not found for %s", placementId);
            }
        }

        @Override
        public void onAdRewarded(String placementId) {
            DGAdLog.d("onAdRewarded: placementId=%s", placementId);
            VungleRouterListener listener = sVungleRouterListeners.get(placementId);
            if (listener != null) {
                listener.onAdRewarded(placementId);
            } else {
                DGAdLog.d("onAdRewarded - VungleRouterListener is not found for %s", placementId);
            }
        }

        @Override
        public void onAdLeftApplication(String placementId) {
            DGAdLog.d("onAdLeftApplication: placementId=%s", placementId);
            VungleRouterListener listener = sVungleRouterListeners.get(placementId);
            if (listener != null) {
                listener.onAdLeftApplication(placementId);
            } else {
                DGAdLog.d("onAdLeftApplication - VungleRouterListener is not found for %s", placementId);
            }
        }

        @Override
        public void onError(String placementId, VungleException exception) {
            // Playback errors are forwarded as onAdPlayError, kept apart from load errors.
            DGAdLog.d("onError: placementId=%s", placementId);

            VungleRouterListener listener = sVungleRouterListeners.get(placementId);
            if (listener != null) {
                listener.onAdPlayError(placementId, exception);
            } else {
                DGAdLog.d("onError - VungleRouterListener is not found for %s", placementId);
            }
        }

        @Override
        public void onAdViewed(String placementId) {
            DGAdLog.d("onAdViewed: placementId=%s", placementId);
            VungleRouterListener listener = sVungleRouterListeners.get(placementId);
            if (listener != null) {
                listener.onAdViewed(placementId);
            } else {
                DGAdLog.d("onAdViewed - VungleRouterListener is not found for %s", placementId);
            }
        }

        @Override
        public void onAdStart(String placementId) {
            DGAdLog.d("onAdStart: placementId=%s", placementId);
            VungleRouterListener listener = sVungleRouterListeners.get(placementId);
            if (listener != null) {
                listener.onAdStart(placementId);
            } else {
                DGAdLog.d("onAdStart - VungleRouterListener is not found for %s", placementId);
            }
        }

        @Override
        public void creativeId(String creativeId) {
            // do nothing
        }
    };

    /**
     * Delivers load results to the placement's listener. The listener must be registered before
     * Vungle.loadAd is called, which both loadAdForPlacement and clearWaitingList do.
     */
    private final LoadAdCallback loadAdCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String id) {
            DGAdLog.d("onAdLoad: id=%s", id);

            VungleRouterListener listener = sVungleRouterListeners.get(id);
            if (listener != null) {
                listener.onAdLoad(id);
            } else {
                DGAdLog.e("onAdLoad - VungleRouterListener is not found for Placement ID: %s", id);
            }
        }

        @Override
        public void onError(String id, VungleException error) {
            // code 1 is a no-fill, logged at debug level only
            if (error.getExceptionCode() == 1) {
                DGAdLog.d("onError: id=%s,error=%s", id, error);
            } else {
                DGAdLog.e("onError: id=%s,error=%s", id, error);
            }

            // Every load error reaches the listener, whatever the log level chosen above.
            VungleRouterListener listener = sVungleRouterListeners.get(id);
            if (listener != null) {
                listener.onAdLoadError(id, error);
            } else {
                DGAdLog.e("onError - VungleRouterListener is not found for Placement ID: %s", id);
            }
        }
    };

    public void initVungle(final Context context, final String appId) {
        // Set before Vungle.init so that loads issued before the callback are queued rather than
        // dropped.
        sInitState = SDKInitState.INITIALIZING;

        // The application context is passed, not the given context, so an Activity passed in is
        // not what the SDK receives.
        Vungle.init(appId, context.getApplicationContext(), new InitCallback() {
            @Override
            public void onSuccess() {
                DGAdLog.d("SDK is initialized successfully.");
                sInitState = SDKInitState.INITIALIZED;

                // Queued loads are sent before the consent status is updated below.
                clearWaitingList();

                // Outside GDPR, both GDPR and CCPA consent are set to opted in; under GDPR, both
                // are set to opted out.
                if (!DGAdUtils.fallUnderGDPR()) {
                    Vungle.updateConsentStatus(Vungle.Consent.OPTED_IN, "");
                    Vungle.updateCCPAStatus(Vungle.Consent.OPTED_IN);
                } else {
                    Vungle.updateConsentStatus(Vungle.Consent.OPTED_OUT, "");
                    Vungle.updateCCPAStatus(Vungle.Consent.OPTED_OUT);
                }
            }

            @Override
            public void onError(VungleException e) {
                DGAdLog.e("Vungle.init onError:%s", e);
                // After a failure the state returns to NOTINITIALIZED, so a later load can call
                // initVungle again. Queued entries stay in sWaitingList until a later init
                // succeeds.
                sInitState = SDKInitState.NOTINITIALIZED;
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                /* Do nothing */
            }
        });
    }

    public boolean isInitialized() {
        // INITIALIZING counts as initialized, so callers do not start a second init while one is
        // running.
        if (sInitState == SDKInitState.NOTINITIALIZED) {
            return false;
        } else if (sInitState == SDKInitState.INITIALIZING) {
            return true;
        } else if (sInitState == SDKInitState.INITIALIZED) {
            return true;
        } else {
            return Vungle.isInitialized();
        }
    }

    public void loadAdForPlacement(String placementId, VungleRouterListener listener) {
        switch (sInitState) {
            // When no init has started, the request is only logged: no listener is stored and no
            // callback will follow.
            case NOTINITIALIZED:
                DGAdLog.d("loadAdForPlacement is called before initialization starts. This is not an expect case.");
                break;
            case INITIALIZING:
                sWaitingList.put(placementId, listener);
                break;
            case INITIALIZED:
                addRouterListener(placementId, listener);
                Vungle.loadAd(placementId, loadAdCallback);
                break;
        }
    }

    private void clearWaitingList() {
        // Each queued listener is registered just before its load is sent, so a result reported
        // during loadAd reaches it, and before the waiting list is cleared.
        for (Map.Entry<String, VungleRouterListener> pair : sWaitingList.entrySet()) {
            sVungleRouterListeners.put(pair.getKey(), pair.getValue());
            Vungle.loadAd(pair.getKey(), loadAdCallback);
        }
        sWaitingList.clear();
    }

    /**
     * Replaces any existing listener for the placement.
     */
    private void addRouterListener(String placementId, VungleRouterListener listener) {
        sVungleRouterListeners.put(placementId, listener);
    }

    /**
     * Removes the entry for the placement, whichever adapter registered it.
     */
    public void removeRouterListener(String placementId) {
        sVungleRouterListeners.remove(placementId);
    }

    public boolean isAdPlayableForPlacement(String placementId) {
        // Returns false for a null placement without asking the SDK.
        return placementId != null && Vungle.canPlayAd(placementId);
    }

    public void playAdForPlacement(final String placementId, AdConfig adConfig) {
        // Playability is checked again so that Vungle.playAd is called only with a loaded ad.
        // Otherwise only an error is logged and no listener callback follows.
        if (Vungle.canPlayAd(placementId)) {
            Vungle.playAd(placementId, adConfig, playAdCallback);
        } else {
            DGAdLog.e("There should not be this case. playAdForPlacement is called before an ad is loaded for Placement ID:%s", placementId);
        }
    }

    /**
     * Maps Vungle exception codes to mediation error codes. Codes 11 and 24 both give
     * NETWORK_INVALID_REQUEST, 10 and 37 both give VIDEO_PLAYBACK_ERROR, and any unlisted code
     * gives UNSPECIFIED.
     */
    static DGAdErrorCode getErrorCode(VungleException e) {
        switch (e.getExceptionCode()) {
            case 1:
                return DGAdErrorCode.NO_FILL;
            case 13:
                return DGAdErrorCode.NETWORK_INVALID_STATE;
            case 20:
                return DGAdErrorCode.NO_CONNECTION;
            case 11:
            case 24:
                return DGAdErrorCode.NETWORK_INVALID_REQUEST;
            case 10:
            case 37:
                return DGAdErrorCode.VIDEO_PLAYBACK_ERROR;
            default:
                return DGAdErrorCode.UNSPECIFIED;
        }
    }
}
