/*
 * Initializes the TTAdSdk once per process and keeps the TTAdNative that adapters use to request
 * ads. init sets consent flags from DGAdUtils.fallUnderGDPR, starts the SDK with callbacks that
 * only log, and creates the ad native right afterwards. getErrorCode turns the SDK's integer error
 * codes into mediation error codes.
 */
package com.ixnotia.admediation;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ixnotia.admediation.common.DGAdLog;
import com.ixnotia.admediation.common.DGAdUtils;
import com.ixnotia.admediation.type.DGAdErrorCode;

import java.util.concurrent.atomic.AtomicBoolean;

public class DGToutiao {
    public static final String TEST_APPID = "5108710";
    public static final String TEST_APPNAME = "DG_DEMO";
    public static final String TEST_SLOT_BANNER = "945513128"; // 横幅广告
    public static final String TEST_SLOT_NATIVE = "945513121"; // 原生广告
    public static final String TEST_SLOT_INTERSTITIAL = "945513129"; // 全屏视频插屏广告
    public static final String TEST_SLOT_REWAREDVIDEO = "945522648"; // 激励视频广告

    /**
     * Null until init runs; after that it is the instance created there.
     */
    private static TTAdNative sAdNative = null;
    public static TTAdNative getAdNative() {
        return sAdNative;
    }

    static public AtomicBoolean isInited = new AtomicBoolean(false);
    public static void init(Context context, String appId, String appName) {
        // getAndSet sets the flag before any work, so only the first caller initializes, even
        // across threads; later calls do nothing whatever their arguments. The flag stays set even
        // if SDK init reports failure.
        if (!isInited.getAndSet(true)) {
            // Use Toutiao
            DGAdLog.d("DGToutiao init:appId=%s,appName=%s", appId, appName);
            // 初始化穿山甲sdk，建议在Application中执行；或在主App入口Activity的onCreate函数里执行
            boolean fallUnderGDPR = DGAdUtils.fallUnderGDPR();
            // The GDPR and CCPA flags are both 1 when fallUnderGDPR is true, otherwise both 0.
            TTAdSdk.init(context.getApplicationContext(), new TTAdConfig.Builder()
                            .appId(appId)
                            .useTextureView(false) // 使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                            .debug(false)
                            .supportMultiProcess(false)
                            .setGDPR(fallUnderGDPR ? 1 : 0)
                            .setCCPA(fallUnderGDPR ? 1 : 0)
                            .coppa(0) //其他对未成年人作特殊处理的策略
                            .build(),
                    new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            DGAdLog.d("DGToutiao init success");
                        }

                        @Override
                        public void fail(int code, String msg) {
                            DGAdLog.d("DGToutiao init fail:%d %s",code,msg==null ? "null" : msg);
                        }
                    }
            );

            // Created as soon as TTAdSdk.init returns rather than in success, so it exists while
            // the init callback is still pending.
            sAdNative = TTAdSdk.getAdManager().createAdNative(context);
        }
    }

    // Maps SDK error codes to mediation error codes.
    static public DGAdErrorCode getErrorCode(int errorCode) {
        // Only the listed codes get specific values; every other code maps to
        // ADAPTER_CONFIGURATION_ERROR. For example, 40001 gives NETWORK_INVALID_STATE and 123
        // gives ADAPTER_CONFIGURATION_ERROR.
        if (errorCode == -8) {
            return DGAdErrorCode.LOAD_TOO_FREQUENTLY_ERROR;
        } else if (errorCode == -2) {
            return DGAdErrorCode.NO_CONNECTION;
        } else if (errorCode == 40000 || errorCode == 40001) {
            return DGAdErrorCode.NETWORK_INVALID_STATE;
        } else if (errorCode == 50001) {
            return DGAdErrorCode.SERVER_ERROR;
        } else {
            return DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR;
        }
    }
}
