// Stand-in for Unity Ads' UnityBannerSize: a banner's width and height in dp.
package com.unity3d.services.banners;

public class UnityBannerSize {
    private final int mWidth;
    private final int mHeight;

    public UnityBannerSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
