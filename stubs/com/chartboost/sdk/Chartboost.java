// Stand-in for the Chartboost SDK: no ad service is reached and no ad ever shows. A start records
// the ids and tells the delegate didInitialize later on the main looper.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Privacy.model.DataUseConsent;

import java.util.HashMap;
import java.util.Map;

public class Chartboost {
    private static boolean sStarted = false;
    private static ChartboostDelegate sDelegate = null;
    private static final Map<Class<?>, DataUseConsent> sConsents = new HashMap<>();

    public static boolean isSdkStarted() {
        return sStarted;
    }

    /**
     * Keeps one consent per privacy standard; a later one replaces it.
     */
    public static void addDataUseConsent(Context context, DataUseConsent consent) {
        sConsents.put(consent.getClass(), consent);
    }

    public static DataUseConsent getDataUseConsent(Context context, Class<? extends DataUseConsent> standard) {
        return sConsents.get(standard);
    }

    public static void startWithAppId(Context context, String appId, String appSignature) {
        sStarted = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sDelegate != null) {
                    sDelegate.didInitialize();
                }
            }
        });
    }

    public static void setDelegate(ChartboostDelegate delegate) {
        sDelegate = delegate;
    }

    public static ChartboostDelegate getDelegate() {
        return sDelegate;
    }

    /**
     * True only when a showing ad was closed; none ever shows here.
     */
    public static boolean onBackPressed() {
        return false;
    }
}
