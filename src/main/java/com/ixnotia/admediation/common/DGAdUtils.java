package com.ixnotia.admediation.common;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the adapters.
 */
public class DGAdUtils {
    /**
     * The EU and EEA countries, the UK and Switzerland.
     */
    static final List<String> sGDPRCountries = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL",
            "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH");

    /**
     * True when the device's country, that of the default locale, falls under GDPR.
     */
    public static boolean fallUnderGDPR() {
        return sGDPRCountries.contains(Locale.getDefault().getCountry());
    }

    /**
     * Returns the app's manifest meta-data string for the key, or null when absent.
     */
    public static String getMetaData(Activity activity, String key) {
        try {
            ApplicationInfo info = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            DGAdLog.e("DGAdUtils getMetaData:%s", e);
            return null;
        }
    }

    /**
     * Detaches the view from its parent, if it has one.
     */
    public static void removeView(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
