package com.ixnotia.admediation.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the host activity's events to the listeners that the adapters add.
 */
public class DGAdLifecycleManager {

    static private DGAdLifecycleManager sInstance = null;

    static public synchronized DGAdLifecycleManager getInstance() {
        if (sInstance == null) {
            sInstance = new DGAdLifecycleManager();
        }
        return sInstance;
    }

    private final List<DGAdLifecycleListenerDef> mListeners = new ArrayList<>();

    public void addListener(DGAdLifecycleListenerDef listener) {
        mListeners.add(listener);
    }

    /**
     * Called from the host activity's onBackPressed. Asks each listener in the order added and
     * returns true as soon as one consumes the press; the activity's own handling runs otherwise.
     */
    public boolean onBackPressed(Activity activity) {
        for (DGAdLifecycleListenerDef listener : mListeners) {
            if (listener.onBackPressed(activity)) {
                return true;
            }
        }
        return false;
    }
}
