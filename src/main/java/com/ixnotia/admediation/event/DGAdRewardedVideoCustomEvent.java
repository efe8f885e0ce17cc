package com.ixnotia.admediation.event;

import android.content.Context;

import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.Map;

/**
 * Base of the rewarded video adapters: one network's video, loaded, shown and reported through the
 * listener. Playback events go to the global listener when an instance has none.
 */
public abstract class DGAdRewardedVideoCustomEvent {

    public interface DGAdRewardedVideoCustomEventListener {
        void onRewardedVideoLoadSuccess();
        void onRewardedVideoLoadFailure(DGAdErrorCode errorCode);
        void onRewardedVideoStarted();
        void onRewardedVideoPlaybackError(DGAdErrorCode errorCode);
        void onRewardedVideoClicked();
        void onRewardedVideoClosed();
        void onRewardedVideoCompleted();
    }

    private static DGAdRewardedVideoCustomEventListener sGlobalAdListener = null;

    public static DGAdRewardedVideoCustomEventListener getGlobalAdListener() {
        return sGlobalAdListener;
    }

    /**
     * Set by the caller for every rewarded video at once.
     */
    public static void setGlobalAdListener(DGAdRewardedVideoCustomEventListener listener) {
        sGlobalAdListener = listener;
    }

    private DGAdRewardedVideoCustomEventListener mAdListener = null;

    public DGAdRewardedVideoCustomEventListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(DGAdRewardedVideoCustomEventListener listener) {
        mAdListener = listener;
    }

    /**
     * The network's placement id for these extras.
     */
    public abstract String sdkPlacementId(Map<String, Object> configs);

    public abstract void loadRewardedVideo(Context context, DGAdRewardedVideoCustomEventListener listener, Map<String, Object> localExtras);

    public abstract boolean isReady();

    public abstract void show();

    /**
     * Releases the ad; no event reaches the instance listener afterwards.
     */
    public abstract void onInvalidate();
}
