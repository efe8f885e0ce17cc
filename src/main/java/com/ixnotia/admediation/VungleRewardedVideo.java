/*
 * Loads and plays Vungle rewarded videos through the shared VungleRouter and forwards the router's
 * per-placement callbacks as rewarded-video events. loadRewardedVideo checks the extras, stores
 * the app and placement IDs, starts SDK initialization if needed and registers this object with
 * the router for the placement. show plays only when the placement is playable. Playback events go
 * to the per-load listener when one is set and otherwise to the global listener, while load
 * results go only to the per-load listener. onInvalidate drops the listener and the router
 * registration.
 */
package com.ixnotia.admediation;

import android.content.Context;

import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.event.DGAdRewardedVideoCustomEvent;
import com.ixnotia.admediation.type.DGAdErrorCode;
import com.vungle.warren.AdConfig;
import com.vungle.warren.error.VungleException;

import java.util.Map;

/**
 * Rewarded Video adapter for Vungle Ads SDK.  Based on DGAdRewardedVideoCustomEvent,
 * and performs load/show to interact with the Vungle Ads SDK.
 */
public class VungleRewardedVideo extends DGAdRewardedVideoCustomEvent implements VungleRouterListener {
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

    /* Load video; requires both an app ID and a placement ID. */
    @Override
    public void loadRewardedVideo(final Context context,
                                  final DGAdRewardedVideoCustomEventListener rewardedVideoListener,
                                  final Map<String, Object> localExtras) {
        // Early failures are reported straight to the passed listener, because setAdListener has
        // not been called yet; the stored listener stays as it was.
        if (context == null) {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoLoadFailure(DGAdErrorCode.INTERNAL_ERROR);
            }
            return;
        }

        // Requires non-empty app and placement IDs, as checked by VungleRouter.isValid.
        if (!VungleRouter.isValid(localExtras)) {
            if (rewardedVideoListener != null) {
                rewardedVideoListener.onRewardedVideoLoadFailure(DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR);
            }
            return;
        }

        setAdListener(rewardedVideoListener);

        mAppId = (String) localExtras.get(VungleRouter.APP_ID_KEY);
        mPlacementId = (String) localExtras.get(VungleRouter.PLACEMENT_ID_KEY);

        // Initialization starts only from the not-initialized state. While it runs, the router
        // holds the load in its waiting list and sends it once init succeeds.
        if (!VungleRouter.getInstance().isInitialized()) {
            VungleRouter.getInstance().initVungle(context, mAppId);
        }

        VungleRouter.getInstance().loadAdForPlacement(mPlacementId, this);
    }

    /* The video is ready when a placement ID is set and Vungle can play an ad for it */
    @Override
    public boolean isReady() {
        return mPlacementId != null && VungleRouter.getInstance().isAdPlayableForPlacement(mPlacementId);
    }

    @Override
    public void show() {
        // When the video is not ready, a VIDEO_NOT_AVAILABLE playback error goes to the per-load
        // listener or, if there is none, to the global one; nothing is played.
        if (isReady()) {
            VungleRouter.getInstance().playAdForPlacement(mPlacementId, new AdConfig());
        } else {
            DGAdLog.e("VungleRewardedVideo is not Ready!");
            if (getAdListener() != null) {
                getAdListener().onRewardedVideoPlaybackError(DGAdErrorCode.VIDEO_NOT_AVAILABLE);
            } else if (getGlobalAdListener() != null) {
                getGlobalAdListener().onRewardedVideoPlaybackError(DGAdErrorCode.VIDEO_NOT_AVAILABLE);
            }
        }
    }

    @Override
    public void onInvalidate() {
        setAdListener(null);

        // Clearing the ID makes isReady false, so show will not play until the next load.
        if (mPlacementId != null) {
            VungleRouter.getInstance().removeRouterListener(mPlacementId);
            mPlacementId = null;
        }
    }

    @Override
    public void onAdLoad(String placementId) {
        DGAdLog.d("VungleRewardedVideo %s onAdLoad.", placementId);
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoLoadSuccess();
        }
    }

    @Override
    public void onAdLoadError(String placementId, VungleException e) {
        DGAdLog.d("VungleRewardedVideo %s onAdLoadError:%s", placementId, e);
        if (getAdListener() != null) {
            // Load failures skip the global listener and are dropped when no per-load listener is
            // set.
            getAdListener().onRewardedVideoLoadFailure(VungleRouter.getErrorCode(e));
        }
    }

    @Override
    public void onAdStart(String placementId) {
        DGAdLog.d("VungleRewardedVideo %s onAdStart.", placementId);
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoStarted();
        } else if (getGlobalAdListener() != null) {
            getGlobalAdListener().onRewardedVideoStarted();
        }
    }

    @Override
    public void onAdViewed(String placementId) {
        DGAdLog.d("VungleRewardedVideo %s onAdViewed.", placementId);
    }

    @Override
    public void onAdEnd(String placementId) {
        DGAdLog.d("VungleRewardedVideo %s onAdEnd.", placementId);
        if (getAdListener() != null) {
            // Closing is reported here, separately from the reward, which arrives through
            // onAdRewarded.
            getAdListener().onRewardedVideoClosed();
        } else if (getGlobalAdListener() != null) {
            getGlobalAdListener().onRewardedVideoClosed();
        }
    }

    @Override
    public void onAdClick(String placementId) {
        DGAdLog.d("VungleRewardedVideo %s onAdClick.", placementId);
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoClicked();
        } else if (getGlobalAdListener() != null) {
            getGlobalAdListener().onRewardedVideoClicked();
        }
    }

    @Override
    public void onAdRewarded(String placementId) {
        DGAdLog.d("VungleRewardedVideo %s onAdRewarded.", placementId);
        // The SDK's reward is reported as onRewardedVideoCompleted.
        if (getAdListener() != null) {
            getAdListener().onRewardedVideoCompleted();
        } else if (getGlobalAdListener() != null) {
            getGlobalAdListener().onRewardedVideoCompleted();
        }
    }

    @Override
    public void onAdLeftApplication(String placementId) {
    }

    @Override
    public void onAdPlayError(String placementId, VungleException e) {
        DGAdLog.e("VungleRewardedVideo %s onAdPlayError:%s.", placementId, e);
        if (getAdListener() != null) {
            // Playback errors carry the mapped code; for example exception code 10 or 37 becomes
            // VIDEO_PLAYBACK_ERROR.
            getAdListener().onRewardedVideoPlaybackError(VungleRouter.getErrorCode(e));
        } else if (getGlobalAdListener() != null) {
            getGlobalAdListener().onRewardedVideoPlaybackError(VungleRouter.getErrorCode(e));
        }
    }
}
