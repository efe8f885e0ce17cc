// Stand-in for Unity Ads' BannerView: no ad service is reached; a load reports loaded later on the
// main looper, unless the view was destroyed first.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class BannerView extends View {
    public interface IListener {
        void onBannerLoaded(BannerView bannerView);
        void onBannerClick(BannerView bannerView);
        void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo);
        void onBannerLeftApplication(BannerView bannerView);
    }

    private final UnityBannerSize mSize;
    private IListener mListener = null;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        mSize = size;
    }

    public UnityBannerSize getSize() {
        return mSize;
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onBannerLoaded(BannerView.this);
                }
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
