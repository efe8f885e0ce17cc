// Stand-in for Chartboost's CCPA consent.
package com.chartboost.sdk.Privacy.model;

public class CCPA extends DataUseConsent {
    public enum CCPA_CONSENT {
        OPT_OUT_SALE,
        OPT_IN_SALE
    }

    /**
     * Keeps the enum itself as the consent, while Chartboost's class keeps the enum's string
     * value.
     */
    public CCPA(CCPA_CONSENT consent) {
        super(consent);
    }
}
