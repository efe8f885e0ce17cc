package com.ixnotia.admediation;

import android.content.Context;
import android.text.TextUtils;

import com.ixnotia.admediation.type.DGAdErrorCode;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;

import java.util.Map;

/**
 * Reads the Unity Ads extras, starts the SDK and maps its errors for the Unity adapters.
 */
public class UnityRouter {
    public static final String APP_ID_KEY = "platform_app_id";
    public static final String PLACEMENT_ID_KEY = "platform_placement_id";

    /**
     * The extras' placement id when it is non-empty, else the default.
     */
    public static String placementIdForExtras(Map<String, Object> extras, String defaultPlacementId) {
        String placementId = (String) extras.get(PLACEMENT_ID_KEY);
        return TextUtils.isEmpty(placementId) ? defaultPlacementId : placementId;
    }

    /**
     * Starts Unity Ads with the game id from the extras; the listener hears the result.
     */
    public static void initUnityAds(Map<String, Object> extras, Context context, IUnityAdsInitializationListener listener) {
        UnityAds.initialize(context, (String) extras.get(APP_ID_KEY), listener);
    }

    public static DGAdErrorCode errorCode(BannerErrorInfo bannerErrorInfo) {
        switch (bannerErrorInfo.errorCode) {
            case NO_FILL:
                return DGAdErrorCode.NETWORK_NO_FILL;
            case NATIVE_ERROR:
            case WEBVIEW_ERROR:
                return DGAdErrorCode.INTERNAL_ERROR;
            default:
                return DGAdErrorCode.UNSPECIFIED;
        }
    }
}
