package com.ixnotia.admediation.common;

/**
 * Checks that guard the adapters' inputs.
 */
public class DGAdAssert {
    /**
     * Returns whether the value is non-null.
     */
    public static boolean checkNotNull(Object object) {
        return object != null;
    }
}
