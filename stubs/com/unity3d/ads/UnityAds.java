// Stand-in for the Unity Ads SDK: no ad service is reached. Initialize marks the SDK initialized
// and reports completion later on the main looper.
package com.unity3d.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    public enum UnityAdsInitializationError {
        INTERNAL_ERROR,
        INVALID_ARGUMENT,
        AD_BLOCKER_DETECTED
    }

    private static boolean sInitialized = false;

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void initialize(Context context, String gameId, final IUnityAdsInitializationListener listener) {
        sInitialized = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete();
            }
        });
    }
}
