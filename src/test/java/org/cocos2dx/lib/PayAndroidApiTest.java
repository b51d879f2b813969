/*
 * Robolectric tests that launch AppActivity and drive the PayAndroidApi instance it builds, with
 * the SMS billing SDK replaced by the stub SMSPurchase. Before each test, launchApp clears the
 * shadow's recorded results and fetches the bridge through rtnActivity. Results that would go to
 * native code are collected in ShadowPayAndroidApi.results, and SDK and bridge behaviour is
 * checked by exact log messages through ShadowLog. Pay hands its work to the main looper, so pay()
 * idles that looper before any assertion.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.baidu.ttss.AppActivity;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayAndroidApiTest {
    private Activity activity;
    private PayAndroidApi api;

    @Before
    public void launchApp() {
        ShadowLog.stream = System.out;
        // The list is static and shared by every test, so without this clear each test would see
        // results recorded by earlier ones.
        ShadowPayAndroidApi.results.clear();
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The test relies on rtnActivity returning the bridge built in AppActivity.onCreate; the
        // cast would throw if it returned anything else.
        api = (PayAndroidApi) PayAndroidApi.rtnActivity();
    }

    /**
     * Matches the whole message, so a log line with extra text around it does not count.
     */
    private static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.equals(msg));
    }

    private void pay(int index) {
        api.Pay(index);
        // Idling runs the posted order, so the stub's log line and its unpaid callback exist
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchInitialisesBilling() {
        assertSame(activity, PayAndroidApi.mContext);
        assertTrue(logged("PayAndroidApi", "mOnPurchaseListener onInitFinish Init Result:init ok (stand-in)"));
    }

    @Test
    public void payOrdersPaycodeAndCppGetsUnpaid() {
        // The assertions pin index 19 to PAY_ONE_CNET_LIBAO and index 12 to PAY_JUESE.
        pay(19);
        assertTrue(logged("SMSPurchase", "order paycode " + PayAndroidApi.PAY_ONE_CNET_LIBAO));
        pay(12);
        assertTrue(logged("SMSPurchase", "order paycode " + PayAndroidApi.PAY_JUESE));
        // The stub answers every order with ORDER_UNPAID, which reaches C++ as 1, so two orders
        // give [1, 1].
        assertEquals(Arrays.asList(1, 1), ShadowPayAndroidApi.results);
    }

    @Test
    public void paidBillingReachesCppAsSuccess() {
        HashMap<String, String> result = new HashMap<>();
        result.put("Paycode", PayAndroidApi.PAY_DALIBAO);
        result.put("TradeID", "T1");
        // The stub never reports paid, so the test calls the listener itself with 1001; this must
        // reach C++ as 0.
        api.mOnPurchaseListener.onBillingFinish(1001, result);
        assertEquals(Arrays.asList(0), ShadowPayAndroidApi.results);
        assertTrue(logged("PayAndroidApi", "PayResult: code = 1001,Paycode:" + PayAndroidApi.PAY_DALIBAO + ",tradeid:T1"));
    }

    @Test
    public void carrierFromImsi() {
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // Expected pairs: 46000…, 46001… and 46003… give CM, CU and CT, while 310260… and the bare
        // five-character "46000" both give unknown.
        String[] imsis = {"460001234567890", "460011234567890", "460031234567890", "310260000000000", "46000"};
        int[] types = {PayAndroidApi.CARRIET_TYPE_CM, PayAndroidApi.CARRIET_TYPE_CU, PayAndroidApi.CARRIET_TYPE_CT,
                PayAndroidApi.CARRIET_TYPE_UNKNOWN, PayAndroidApi.CARRIET_TYPE_UNKNOWN};
        for (int i = 0; i < imsis.length; i++) {
            shadowOf(tm).setSubscriberId(imsis[i]);
            api.getSubscriberId();
            // Using the IMSI as the message shows which case failed.
            assertEquals(imsis[i], types[i], api.getCarrietType());
        }
    }

    @Test
    public void carrierUnknownWithoutPhoneStatePermission() {
        // mCarrietType is static and is preset to CM so the test proves that getSubscriberId
        // resets it, rather than finding it already unknown.
        PayAndroidApi.mCarrietType = PayAndroidApi.CARRIET_TYPE_CM;
        ShadowTelephonyManager tm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        tm.setSubscriberId("460001234567890");
        // With the permission withdrawn the shadow refuses the subscriber-id read, and the bridge
        // must then fall back to an empty id and an unknown carrier.
        tm.setReadPhoneStatePermission(false);
        api.getSubscriberId();
        assertEquals("", api.mSubscriberId);
        assertEquals(PayAndroidApi.CARRIET_TYPE_UNKNOWN, PayAndroidApi.mCarrietType);
    }

    @Test
    public void showToastShowsText() {
        api.showToast("hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
