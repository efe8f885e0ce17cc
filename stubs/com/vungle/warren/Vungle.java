// Stand-in for the Vungle SDK: no ad service is reached. Each call reports later on the main
// looper: init succeeds, a load makes its placement playable, and a play uses it up. A load of a
// placement that is already playable reports at once, during the call.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    private static boolean sInitialized = false;
    private static final Set<String> sPlayable = new HashSet<>();
    private static Consent sConsent = null;
    private static Consent sCCPAStatus = null;

    private static void later(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void init(String appId, Context context, final InitCallback callback) {
        later(new Runnable() {
            @Override
            public void run() {
                sInitialized = true;
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        if (sPlayable.contains(placementId)) {
            callback.onAdLoad(placementId);
            return;
        }
        later(new Runnable() {
            @Override
            public void run() {
                sPlayable.add(placementId);
                callback.onAdLoad(placementId);
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return sPlayable.contains(placementId);
    }

    public static void playAd(final String placementId, AdConfig config, final PlayAdCallback callback) {
        sPlayable.remove(placementId);
        later(new Runnable() {
            @Override
            public void run() {
                callback.onAdStart(placementId);
                callback.onAdViewed(placementId);
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId);
            }
        });
    }

    public static void updateConsentStatus(Consent consent, String consentMessageVersion) {
        sConsent = consent;
    }

    public static Consent getConsentStatus() {
        return sConsent;
    }

    public static void updateCCPAStatus(Consent status) {
        sCCPAStatus = status;
    }

    public static Consent getCCPAStatus() {
        return sCCPAStatus;
    }
}
