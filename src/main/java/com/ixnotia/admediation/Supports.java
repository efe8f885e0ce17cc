package com.ixnotia.admediation;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;

/**
 * Starts the network SDKs that the adapters need before a load.
 */
public class Supports {
    /**
     * Starts the Audience Network SDK once; later calls do nothing.
     */
    public static void checkFacebookInit(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.initialize(context);
        }
    }
}
