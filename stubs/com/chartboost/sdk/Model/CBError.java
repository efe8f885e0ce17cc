// Stand-in for Chartboost's CBError: the error kinds its delegate reports.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        INTERNAL,
        INTERNET_UNAVAILABLE,
        TOO_MANY_CONNECTIONS,
        WRONG_ORIENTATION,
        NETWORK_FAILURE,
        NO_AD_FOUND,
        VIDEO_UNAVAILABLE,
        INVALID_LOCATION
    }

    public enum CBClickError {
        URI_INVALID,
        URI_UNRECOGNIZED,
        INTERNAL
    }
}
