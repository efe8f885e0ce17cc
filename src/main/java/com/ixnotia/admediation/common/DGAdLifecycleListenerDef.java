package com.ixnotia.admediation.common;

import android.app.Activity;

/**
 * Host activity events that an adapter may handle; by default it handles none.
 */
public class DGAdLifecycleListenerDef {
    /**
     * Returns true when the back press was consumed.
     */
    public boolean onBackPressed(Activity activity) {
        return false;
    }
}
