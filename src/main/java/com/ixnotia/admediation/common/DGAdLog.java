package com.ixnotia.admediation.common;

import android.util.Log;

/**
 * Logs through android.util.Log under one tag. The message is formatted only when arguments are
 * given, so a plain string is logged as it is.
 */
public class DGAdLog {
    static final String sTag = "DGAd";

    public static void d(String format, Object... args) {
        Log.d(sTag, format(format, args));
    }

    public static void e(String format, Object... args) {
        Log.e(sTag, format(format, args));
    }

    public static void v(String format, Object... args) {
        Log.v(sTag, format(format, args));
    }

    private static String format(String format, Object... args) {
        return args.length == 0 ? format : String.format(format, args);
    }
}
