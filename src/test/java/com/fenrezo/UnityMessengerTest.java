/*
 * Tests UnityMessenger by capturing System.out, where each script sent to the game appears as one
 * line. The Robolectric main looper is idled for set times to see when each send happens. Every
 * expected line is built by emit, so the tests check how Java calls map to event names and how
 * strings, token JSON and booleans are quoted and escaped. They also check the delays, including
 * how events raised while Utils reports the app paused are held until it resumes.
 */
package com.fenrezo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cocos2d.diguo.template.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reads the scripts that reach the Cocos bridge, which prints each one.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityMessengerTest {
    /**
     * scriptsAfter empties this buffer after each read, so each check sees only new output.
     */
    private final ByteArrayOutputStream mBridge = new ByteArrayOutputStream();
    private PrintStream mStdout;

    @Before
    public void captureBridge() {
        // The real stdout is kept so restore can put it back; otherwise later tests would keep
        // printing into this buffer.
        mStdout = System.out;
        System.setOut(new PrintStream(mBridge, true));
    }

    @After
    public void restore() {
        System.setOut(mStdout);
        // The paused flag is static, so it is cleared here to keep one test's pause from holding
        // another test's events.
        Utils.setAppPaused(false);
    }

    private static String emit(String message, String data) {
        // data is already a JavaScript literal, either quoted or bare, while the message name is
        // placed inside single quotes.
        return "if (globalThis.messenger) globalThis.messenger.node.emit('onMessage', '" + message + "', " + data + ");";
    }

    /** What reached the bridge after the main looper ran for the given time. */
    private List<String> scriptsAfter(long millis) {
        // Sends are posted to the main looper, so nothing appears until this runs. Even idleFor(0)
        // runs posts that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        String printed = mBridge.toString();
        mBridge.reset();
        // Output is split on newline, so each script must stay on one line, which is why raw
        // newlines in data must arrive escaped.
        return printed.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(printed.split("\n"));
    }

    @Test
    public void stringEventIsEscapedIntoQuotedSlotLater() {
        // The input holds a backslash, a single quote, a double quote, a newline and a carriage
        // return. Each comes out backslash-escaped inside single quotes, and both null and the
        // empty string give ''.
        UnityMessenger.onRequestPermissionsResult("a\\b'c\"d\ne\rf");
        UnityMessenger.onDataDidChange(null);
        UnityMessenger.interstitialDidShow("");
        assertEquals("nothing is sent during the call", "", mBridge.toString());
        assertEquals(Arrays.asList(
                emit("onRequestPermissionsResult", "'a\\\\b\\'c\\\"d\\ne\\rf'"),
                emit("onDataDidChange", "''"),
                emit("onDcbInterstitialShown", "''")), scriptsAfter(0));
    }

    @Test
    public void adEventSendsTokenAndPlatform() {
        UnityMessenger.onBannerLoaded("tok", "vungle");
        // A null token becomes an empty token field. A null token with an empty platform, as on
        // the next line, gives '{}' with no fields.
        UnityMessenger.onInterstitialClicked(null, "unity");
        UnityMessenger.onRewardedVideoCompleted(null, "");
        assertEquals(Arrays.asList(
                emit("onBannerLoaded", "'{\\\"token\\\":\\\"tok\\\",\\\"platform\\\":\\\"vungle\\\"}'"),
                emit("onInterstitialClicked", "'{\\\"token\\\":\\\"\\\",\\\"platform\\\":\\\"unity\\\"}'"),
                emit("onRewardedVideoCompleted", "'{}'")), scriptsAfter(0));
    }

    @Test
    public void booleanEventIsBareLiteral() {
        // Booleans go in bare, and the sent names differ from the method names, for example
        // onIabSetupFinished becomes onIapInitialized.
        UnityMessenger.onIabSetupFinished(true);
        UnityMessenger.onConsentDismissWithResult(false);
        assertEquals(Arrays.asList(
                emit("onIapInitialized", "true"),
                emit("onConsentDidDismissWithResult", "false")), scriptsAfter(0));
    }

    @Test
    public void deferredEventWaitsWhilePausedThenArrivesAfterDelay() {
        Utils.setAppPaused(true);
        UnityMessenger.onInterstitialDismissed("tok", "vungle");
        UnityMessenger.onFBLogin(null);
        UnityMessenger.onProductPurchaseSucceeded(null);
        UnityMessenger.onProductPurchaseFailed(null);
        UnityMessenger.onSubscriptions(null);
        // Its two ints become the size and caches fields of the JSON.
        UnityMessenger.moreDidRefresh(3, 1);
        // With the flag set, a full second passes with nothing sent, for every one of these six
        // kinds of event.
        assertEquals(Collections.emptyList(), scriptsAfter(1000));

        Utils.setAppPaused(false);
        // The next poll finds the app resumed and sends 100 ms later.
        assertEquals(Collections.emptyList(), scriptsAfter(100));
        assertEquals(Arrays.asList(
                emit("onInterstitialDismissed", "'{\\\"token\\\":\\\"tok\\\",\\\"platform\\\":\\\"vungle\\\"}'"),
                emit("onFBLogin", "'{}'"),
                emit("onIapPurchased", "'{}'"),
                emit("onIapFailed", "''"),
                emit("onIapSubscriptions", "'[]'"),
                emit("onDcbMoreRefreshed", "'{\\\"size\\\":3,\\\"caches\\\":1}'")), scriptsAfter(100));

        // This event waits 100 ms even when the app is not paused: nothing has arrived at 99 ms,
        // and the script arrives at the 100th.
        UnityMessenger.onUnityShareResult(true);
        assertEquals(Collections.emptyList(), scriptsAfter(99));
        assertEquals(Collections.singletonList(emit("onUnityShareResult", "true")), scriptsAfter(1));
    }

    @Test
    public void cloudCallbacksSendTwoCharactersOrFewerAsEmptyObject() {
        // The two-character input "[]" is replaced by '{}', as null is, while longer JSON passes
        // through with its quotes escaped.
        UnityMessenger.onCloudAuth("[]");
        UnityMessenger.onCloudPullData(null);
        UnityMessenger.onCloudPushData("{\"a\":1}");
        assertEquals(Arrays.asList(
                emit("onCloudAuth", "'{}'"),
                emit("onCloudPullData", "'{}'"),
                emit("onCloudPushData", "'{\\\"a\\\":1}'")), scriptsAfter(0));
    }
}
