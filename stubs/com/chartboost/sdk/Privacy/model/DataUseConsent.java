// Stand-in for Chartboost's DataUseConsent: one privacy standard's consent value.
package com.chartboost.sdk.Privacy.model;

public abstract class DataUseConsent {
    private final Object mConsent;

    protected DataUseConsent(Object consent) {
        mConsent = consent;
    }

    public Object getConsent() {
        return mConsent;
    }
}
