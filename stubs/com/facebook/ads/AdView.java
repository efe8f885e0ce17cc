// Stand-in for Audience Network's AdView: no ad service is reached; a load reports loaded later on
// the main looper to the configured listener.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {
    private final String mPlacementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
    }

    public String getPlacementId() {
        return mPlacementId;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(final AdViewLoadConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                config.mAdListener.onAdLoaded(AdView.this);
            }
        });
    }

    public void destroy() {
    }

    public static class AdViewLoadConfig {
        private AdListener mAdListener;
    }

    public static class AdViewLoadConfigBuilder {
        private final AdViewLoadConfig mConfig = new AdViewLoadConfig();

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            mConfig.mAdListener = listener;
            return this;
        }

        /**
         * The bid chooses the ad on the service's side; no service is reached here.
         */
        public AdViewLoadConfigBuilder withBid(String bid) {
            return this;
        }

        public AdViewLoadConfig build() {
            return mConfig;
        }
    }
}
