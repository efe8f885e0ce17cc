/*
 * Forwards native events (ads, login, purchases, cloud saves, permissions, consent) to the game's
 * JavaScript layer. It does this by evaluating a script that emits 'onMessage' on
 * globalThis.messenger.node with an event name and a payload. Every event method funnels into one
 * of the three sendMessage forms: string payloads are escaped and quoted, JSON payloads are
 * serialized first, and boolean payloads are inlined as bare literals. Each script is handed to
 * CocosHelper.runOnGameThread, so callers on any thread leave evaluation to the game thread.
 * Several events are posted on the Utils handler and re-posted every sDelayMills while
 * Utils.isAppPaused() is true, so they are sent only once a pause check finds the app running.
 */
package com.fenrezo;

import android.text.TextUtils;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.cocos2d.diguo.template.Utils;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 发送消息到 JS 层 (globalThis.messenger)
 */
public class UnityMessenger {
    /**
     * The event name and the payload both land inside single-quoted JS string literals, so the
     * payload must be escaped before formatting; the event name is inserted as is.
     */
    static final String sMessageFormat = "if (globalThis.messenger) globalThis.messenger.node.emit('onMessage', '%s', '%s');";
    /**
     * The payload slot is unquoted, so the value is evaluated as a JS expression; the boolean
     * overload uses it so listeners receive true or false rather than the strings 'true' or
     * 'false'.
     */
    static final String sMessageRFormat = "if (globalThis.messenger) globalThis.messenger.node.emit('onMessage', '%s', %s);";
    /**
     * Delay in milliseconds, used both as the retry interval while the app is paused and as the
     * wait before sending once it is running.
     */
    static final int sDelayMills = 100;

    /**
     * Sends an event with no payload; the JS listener receives an empty string as the second
     * argument.
     */
    public static void sendMessage(String message) {
        sendMessage(message, "");
    }

    /**
     * Serializes the object and takes the escaped string path; data must not be null, since
     * toString is called on it directly.
     */
    public static void sendMessage(String message, JSONObject data) {
        sendMessage(message, data.toString());
    }

    /**
     * Null or empty data becomes ''. Backslashes are doubled before any other replacement, so the
     * backslashes added for quotes and newlines are not doubled a second time; e.g. it's "ok"
     * becomes it\'s \"ok\".
     */
    public static void sendMessage(final String message, final String data) {
        // 转义后放入单引号包裹的 JS 字符串字面量
        final String safeData = TextUtils.isEmpty(data) ? "" : data.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
        // Script evaluation is queued on the game thread rather than run on the caller's thread,
        // so this method returns before JS sees the event.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                final String messageScript = String.format(sMessageFormat, message, safeData);
                CocosJavascriptJavaBridge.evalString(messageScript);
            }
        });
    }

    /**
     * Booleans need no escaping, so the value is written as a bare literal through
     * sMessageRFormat.
     */
    public static void sendMessage(final String message, final boolean data) {
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                final String messageScript = String.format(sMessageRFormat, message, data ? "true" : "false");
                CocosJavascriptJavaBridge.evalString(messageScript);
            }
        });
    }

    /**
     * Returns an empty object when both values are null or empty; otherwise both keys are present,
     * with null replaced by ''. For example, token "abc" with platform null gives
     * {"token":"abc","platform":""}, while ("", null) gives {}.
     */
    public static JSONObject getAdJson(String token, String platform) {
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(token) || !TextUtils.isEmpty(platform)) {
            // A JSONException is ignored, and whatever was already put is returned.
            try {
                jsonObject.put("token", token != null ? token : "");
                jsonObject.put("platform", platform != null ? platform : "");
            } catch (JSONException e) {
            }
        }
        return jsonObject;
    }

    public static void onAppQuit() {
        sendMessage("onAppQuit");
    }

    public static void onBackPressed() {
        sendMessage("onBackPressed");
    }

    public static void onEcpmLaunched() {
        sendMessage("onEcpmLaunched");
    }

    /**
     * The event name keeps this exact spelling, so the JS listener must match it character for
     * character.
     */
    public static void onQueryNotificatonSetting(boolean res) {
        sendMessage("onQueryNotificatonSetting", res);
    }

    /**
     * The ad load, show and click events below wrap token and platform through getAdJson and send
     * at once, without the paused check that the dismissal events use.
     */
    public static void onBannerLoaded(String token, String platform) {
        sendMessage("onBannerLoaded", getAdJson(token, platform));
    }

    public static void onBbannerLoaded(String token, String platform) {
        sendMessage("onBbannerLoaded", getAdJson(token, platform));
    }

    public static void onNativeAdLoaded(String token, String platform) {
        sendMessage("onNativeAdLoaded", getAdJson(token, platform));
    }

    public static void onInterstitialLoaded(String token, String platform) {
        sendMessage("onInterstitialLoaded", getAdJson(token, platform));
    }

    public static void onRewardedVideoLoaded(String token, String platform) {
        sendMessage("onRewardedVideoLoaded", getAdJson(token, platform));
    }

    public static void onBannerShown(String token, String platform) {
        sendMessage("onBannerShown", getAdJson(token, platform));
    }

    public static void onBannerClicked(String token, String platform) {
        sendMessage("onBannerClicked", getAdJson(token, platform));
    }

    public static void onBbannerShown(String token, String platform) {
        sendMessage("onBbannerShown", getAdJson(token, platform));
    }

    public static void onBbannerClicked(String token, String platform) {
        sendMessage("onBbannerClicked", getAdJson(token, platform));
    }

    public static void onNativeAdShown(String token, String platform) {
        sendMessage("onNativeAdShown", getAdJson(token, platform));
    }

    public static void onNativeAdClicked(String token, String platform) {
        sendMessage("onNativeAdClicked", getAdJson(token, platform));
    }

    public static void onInterstitialShown(String token, String platform) {
        sendMessage("onInterstitialShown", getAdJson(token, platform));
    }

    public static void onInterstitialClicked(String token, String platform) {
        sendMessage("onInterstitialClicked", getAdJson(token, platform));
    }

    /**
     * While paused, it re-posts itself every sDelayMills and checks again. Once not paused, it
     * still waits sDelayMills before sending, so the message goes out at least 100 ms after the
     * call. Every retry captures the same token and platform.
     */
    public static void onInterstitialDismissed(final String token, final String platform) {
        // 应用暂停时延迟重试，恢复后再发送
        if (Utils.isAppPaused()) {
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onInterstitialDismissed(token, platform);
                }
            }, sDelayMills);
        } else {
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMessage("onInterstitialDismissed", getAdJson(token, platform));
                }
            }, sDelayMills);
        }
    }

    public static void onRewardedVideoShown(String token, String platform) {
        sendMessage("onRewardedVideoShown", getAdJson(token, platform));
    }

    public static void onRewardedVideoCompleted(String token, String platform) {
        sendMessage("onRewardedVideoCompleted", getAdJson(token, platform));
    }

    /**
     * Follows the same paused-retry-then-delayed-send sequence as onInterstitialDismissed.
     */
    public static void onRewardedVideoDismissed(final String token, final String platform) {
        if (Utils.isAppPaused()) {
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onRewardedVideoDismissed(token, platform);
                }
            }, sDelayMills);
        } else {
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMessage("onRewardedVideoDismissed", getAdJson(token, platform));
                }
            }, sDelayMills);
        }
    }

    public static void onRewardedVideoClicked(String token, String platform) {
        sendMessage("onRewardedVideoClicked", getAdJson(token, platform));
    }

    /**
     * Uses the paused retry pattern. A null token is sent as '{}', so the JS side gets an empty
     * object string instead of an empty payload.
     */
    public static void onFBLogin(final String token) {
        if (Utils.isAppPaused()) {
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onFBLogin(token);
                }
            }, sDelayMills);
        } else {
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (token != null) {
                        sendMessage("onFBLogin", token);
                    } else {
                        sendMessage("onFBLogin", "{}");
                    }
                }
            }, sDelayMills);
        }
    }

    /**
     * Has no body, so no message is sent to JS for this callback.
     */
    public static void onFBShare(JSONObject response, FacebookException error) {

    }

    public static void onFBFetchFriends(JSONArray jsonResponse, FacebookRequestError error) {

    }

    public static void onFBGameRequest(JSONObject jsonResult, FacebookException e) {

    }

    public static void onFBPromotion(String hash) {

    }

    public static void onFBGraphRequest(final String response, final JSONObject jsonResponse, final FacebookRequestError error) {

    }

    /**
     * Deferred with the paused retry pattern and sent through the boolean overload, so JS receives
     * a bare true or false.
     */
    public static void onUnityShareResult(final boolean result) {
        if (Utils.isAppPaused()) {
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onUnityShareResult(result);
                }
            }, sDelayMills);
        } else {
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMessage("onUnityShareResult", result);
                }
            }, sDelayMills);
        }
    }

    public static void onFirebaseShortUrl(String result) {

    }

    public static void onFirebaseDynamicLink(long click, String link) {

    }

    /**
     * Sent under the event name onIapInitialized, not the method's name, through the boolean
     * overload.
     */
    public static void onIabSetupFinished(boolean b) {
        sendMessage("onIapInitialized", b);
    }

    /**
     * Sent as onIapPurchased after the paused retry pattern; a null payload becomes '{}'.
     */
    public static void onProductPurchaseSucceeded(final String data) {
        if (Utils.isAppPaused()) {
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onProductPurchaseSucceeded(data);
                }
            }, sDelayMills);
        } else {
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMessage("onIapPurchased", data != null ? data : "{}");
                }
            }, sDelayMills);
        }
    }

    /**
     * The sku is sent as is; null becomes an empty string through the empty check in sendMessage.
     */
    public static void onProductPurchaseFailed(final String sku) {
        if (Utils.isAppPaused()) {
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onProductPurchaseFailed(sku);
                }
            }, sDelayMills);
        } else {
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMessage("onIapFailed", sku);
                }
            }, sDelayMills);
        }
    }

    public static void onProductValidateSucceeded(final String sku) {
        if (Utils.isAppPaused()) {
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onProductValidateSucceeded(sku);
                }
            }, sDelayMills);
        } else {
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMessage("onIapValidated", sku);
                }
            }, sDelayMills);
        }
    }

    /**
     * Null data is sent as '[]', so JS receives an empty array string; otherwise the array is
     * serialized and then escaped like any string payload.
     */
    public static void onSubscriptions(final JSONArray data) {
        if (Utils.isAppPaused()) {
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    onSubscriptions(data);
                }
            }, sDelayMills);
        } else {
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMessage("onIapSubscriptions", data != null ? data.toString() : "[]");
                }
            }, sDelayMills);
        }
    }

    public static void videoDismiss(int result) {

    }

    /**
     * The ad content is forwarded unchanged apart from escaping, under an onDcb-prefixed event
     * name.
     */
    public static void interstitialDidShow(String adContent) {
        sendMessage("onDcbInterstitialShown", adContent);
    }

    public static void interstitialDidClick(String adContent) {
        sendMessage("onDcbInterstitialClicked", adContent);
    }

    /**
     * Same paused retry and delayed send as the other dismissal events, with the raw ad content as
     * payload.
     */
    public static void interstitialDidClose(final String adContent) {
        if (Utils.isAppPaused()) {
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialDidClose(adContent);
                }
            }, sDelayMills);
        } else {
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendMessage("onDcbInterstitialDismissed", adContent);
                }
            }, sDelayMills);
        }
    }

    public static void startInterstitialDidShow(String adContent) {

    }

    public static void startInterstitialDidClick(String adContent) {
    }

    public static void startInterstitialDidClose() {

    }

    public static void moreDidShow(String adContent) {
    }

    public static void moreDidClick(String adContent) {
    }

    /**
     * Once running, it builds an object with size and caches, e.g. size 12 and caches 4 give
     * {"size":12,"caches":4}, and sends it through the JSONObject overload. A JSONException leaves
     * the object partly filled.
     */
    public static void moreDidRefresh(final long size, final long caches) {
        if (Utils.isAppPaused()) {
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    moreDidRefresh(size, caches);
                }
            }, sDelayMills);
        } else {
            Utils.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    JSONObject adObject = new JSONObject();
                    try {
                        adObject.put("size", size);
                        adObject.put("caches", caches);
                    } catch (JSONException e) {
                    }
                    sendMessage("onDcbMoreRefreshed", adObject);
                }
            }, sDelayMills);
        }
    }

    public static void onNativeXDismissed(String s) {

    }

    /**
     * The result string is forwarded as is, escaped for the single-quoted literal.
     */
    public static void onRequestPermissionsResult(String result) {
        sendMessage("onRequestPermissionsResult", result);
    }

    // 同意弹窗关闭结果回调
    public static void onConsentDismissWithResult(boolean result) {
        sendMessage("onConsentDidDismissWithResult", result);
    }

    public static void onDataDidChange(String data) { sendMessage("onDataDidChange", data); }

    public static void stickeeDidShow(String adContent) {
    }

    public static void stickeeDidClick(String adContent) {
    }

    /**
     * Payloads of two characters or fewer, such as "{}", "[]", an empty string or null, are
     * replaced with "{}", while anything of three characters or more passes through unchanged. The
     * four cloud methods below apply the same rule under their own event names.
     */
    public static void onCloudAuth(String data) {
        if (data == null || data.length() <= 2) {
            sendMessage("onCloudAuth", "{}");
        } else {
            sendMessage("onCloudAuth", data);
        }
    }

    public static void onCloudPullData(String data) {
        if (data == null || data.length() <= 2) {
            sendMessage("onCloudPullData", "{}");
        } else {
            sendMessage("onCloudPullData", data);
        }
    }

    public static void onCloudPushData(String data) {
        if (data == null || data.length() <= 2) {
            sendMessage("onCloudPushData", "{}");
        } else {
            sendMessage("onCloudPushData", data);
        }
    }

    public static void onCloudPullDeviceData(String data) {
        if (data == null || data.length() <= 2) {
            sendMessage("onCloudPullDeviceData", "{}");
        } else {
            sendMessage("onCloudPullDeviceData", data);
        }
    }

    public static void onCloudPushDeviceData(String data) {
        if (data == null || data.length() <= 2) {
            sendMessage("onCloudPushDeviceData", "{}");
        } else {
            sendMessage("onCloudPushDeviceData", data);
        }
    }

    /**
     * Has no body, so neither this nor addTapjoyCurrency sends anything to the JS layer.
     */
    public static void tapjoyContentIsReady() {

    }

    public static void addTapjoyCurrency(int amount) {

    }
}
