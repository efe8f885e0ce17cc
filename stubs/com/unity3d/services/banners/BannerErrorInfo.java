// Stand-in for Unity Ads' BannerErrorInfo: why a banner failed.
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public String errorMessage;
    public BannerErrorCode errorCode;

    public BannerErrorInfo(String errorMessage, BannerErrorCode errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }
}
