// Stand-in for Toutiao's TTAdNative: the ad loader that a context gets; nothing here loads with it.
package com.bytedance.sdk.openadsdk;

public class TTAdNative {
}
