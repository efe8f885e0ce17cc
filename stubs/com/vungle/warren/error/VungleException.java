// Stand-in for Vungle's VungleException: carries the SDK's error code.
package com.vungle.warren.error;

public class VungleException extends Exception {
    private final int mExceptionCode;

    public VungleException(int code) {
        super("Vungle error " + code);
        mExceptionCode = code;
    }

    public int getExceptionCode() {
        return mExceptionCode;
    }
}
