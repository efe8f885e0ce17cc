// Stand-in for the Cocos engine's CocosHelper: the main looper plays the game thread.
package com.cocos.lib;

import android.os.Handler;
import android.os.Looper;

public class CocosHelper {
    /**
     * Runs the runnable later on the game thread, never during this call.
     */
    public static void runOnGameThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
