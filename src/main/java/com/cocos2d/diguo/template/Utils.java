package com.cocos2d.diguo.template;

import android.os.Handler;
import android.os.Looper;

/**
 * App state that the messenger needs: whether the host activity is paused, and a main-thread
 * Handler for delayed sends.
 */
public class Utils {
    private static boolean sAppPaused = false;
    private static Handler sHandler = null;

    public static boolean isAppPaused() {
        return sAppPaused;
    }

    /**
     * Set by the host activity: true in onPause, false in onResume.
     */
    public static void setAppPaused(boolean paused) {
        sAppPaused = paused;
    }

    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }
}
