/*
 * Robolectric tests of DGToutiao against the stub TTAdSdk. The first test checks that init stores
 * the app id and sets both privacy flags to 1, and that a second init keeps both the first config
 * and the first ad loader. The second test checks the mapping from numeric Toutiao error codes to
 * DGAdErrorCode.
 */
package com.ixnotia.admediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.ixnotia.admediation.type.DGAdErrorCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ToutiaoTest {

    @Test
    public void initRunsOnceWithPrivacyFlags() {
        // The default locale is set before init because the expected GDPR and CCPA values of 1 are
        // checked under the UK locale.
        Locale.setDefault(Locale.UK);
        DGToutiao.init(RuntimeEnvironment.getApplication(), "tt-app", "demo");
        TTAdNative adNative = DGToutiao.getAdNative();
        assertNotNull(adNative);
        assertEquals("tt-app", TTAdSdk.getConfig().getAppId());
        assertEquals(1, TTAdSdk.getConfig().getGDPR());
        assertEquals(1, TTAdSdk.getConfig().getCCPA());

        // A second init with different ids must change nothing. The app id stays "tt-app", and
        // assertSame requires the very same TTAdNative instance, not an equal one.
        DGToutiao.init(RuntimeEnvironment.getApplication(), "other-app", "other");
        assertEquals("tt-app", TTAdSdk.getConfig().getAppId());
        assertSame(adNative, DGToutiao.getAdNative());
    }

    @Test
    public void errorCodesMapAsWritten() {
        // Each code is checked against the expected entry at the same index. For example, 40000
        // and 40001 both give NETWORK_INVALID_STATE, and 12345 gives ADAPTER_CONFIGURATION_ERROR.
        int[] codes = {-8, -2, 40000, 40001, 50001, 12345};
        DGAdErrorCode[] expected = {DGAdErrorCode.LOAD_TOO_FREQUENTLY_ERROR, DGAdErrorCode.NO_CONNECTION,
                DGAdErrorCode.NETWORK_INVALID_STATE, DGAdErrorCode.NETWORK_INVALID_STATE, DGAdErrorCode.SERVER_ERROR,
                DGAdErrorCode.ADAPTER_CONFIGURATION_ERROR};
        for (int i = 0; i < codes.length; i++) {
            assertEquals(expected[i], DGToutiao.getErrorCode(codes[i]));
        }
    }
}
