// Stand-in for Audience Network's AdError: carries the network's error code.
package com.facebook.ads;

public class AdError {
    private final int mErrorCode;

    public AdError(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
