// Stand-in for Toutiao's TTAdConfig: keeps the app id and the privacy flags; the other options
// only matter to the real SDK.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private String mAppId;
    private int mGDPR;
    private int mCCPA;

    public String getAppId() {
        return mAppId;
    }

    public int getGDPR() {
        return mGDPR;
    }

    public int getCCPA() {
        return mCCPA;
    }

    public static class Builder {
        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        /**
         * This setter and the debug, multi-process and COPPA setters drop their argument, while
         * the real builder stores each one in the config it builds.
         */
        public Builder useTextureView(boolean useTextureView) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder supportMultiProcess(boolean supportMultiProcess) {
            return this;
        }

        public Builder setGDPR(int gdpr) {
            mConfig.mGDPR = gdpr;
            return this;
        }

        public Builder setCCPA(int ccpa) {
            mConfig.mCCPA = ccpa;
            return this;
        }

        public Builder coppa(int coppa) {
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}
