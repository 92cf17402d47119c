/*
 * Tests buying VIP end to end against an in-process backend server that is started once for the
 * class and stopped after it. One member is logged in and reaches the shop through the diary tab.
 * The pay helper then drives the buy dialog for a quarter plan by WeChat and later for a year plan
 * by Alipay. Each step checks the toast, the app's stored preferences, the server's order list and
 * the user's record. The steps must run in this order because orders are read by index 0 to 3, and
 * each attempt adds one order.
 */
package com.dordavio.camera.ui.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.alipay.sdk.app.PayTask;
import com.dordavio.camera.R;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Calendar;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BuyVipTest {
    /**
     * Shared by every test in the class and set up before any of them, so users and orders added
     * to its store build up across tests.
     */
    static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void buyQuarterByWechatAndYearByAlipay() {
        Store.User user = server.store.addUser("13800000045", "x", "Lin");
        Activity main = Host.startLoggedIn(server, user);
        Activity shop = openShop(main);
        shop.findViewById(R.id.quarter_layout).performClick();

        // the billing refuses: WeChat says so, the member stays without VIP
        Activity wx = pay(shop, false);
        // WeChat is preselected, and the WeChat payment has not been switched to paid yet, so the
        // flow ends on WXPayEntryActivity with the failure toast.
        assertTrue(wx instanceof WXPayEntryActivity);
        assertEquals("支付失败，请重试", ShadowToast.getTextOfLatestToast());
        // An Alipay attempt is made before PayTask is switched to paid, and it is refused as well:
        // the shop stays open and no VIP flag is stored.
        pay(shop, true);
        assertFalse(shop.isFinishing());
        assertFalse(SharedPreferenceUtil.getBoolFromSp("is_vip_user"));
        // Each attempt creates an order even when the payment fails. The two refused attempts are
        // orders 0 and 1, so the WeChat success below is order 2 and the Alipay one is order 3.
        assertEquals(2, server.store.orders.size());
        assertFalse(server.store.orders.get(0).paid || server.store.orders.get(1).paid);
        assertEquals(0, user.usertype);

        // WeChat pays: the app confirms the order and stores three months of VIP
        WXAPIFactory.setPaidForTest(true);
        pay(shop, false);
        assertTrue(shop.isFinishing());
        assertTrue(SharedPreferenceUtil.getBoolFromSp("is_vip_user"));
        long quarter = Long.parseLong(SharedPreferenceUtil.getStringFromSp("expirydate"));
        assertNear(monthsFromNow(3), quarter);
        assertTrue(server.store.orders.get(2).paid);
        assertEquals(8, user.usertype);
        // The server's expiry must match the one the app stored, within assertNear's one-minute
        // tolerance.
        assertNear(quarter, Long.parseLong(user.expirydate));

        // Alipay pays for a year; Alipay tells the server, which extends the membership
        shop = openShop(main);
        shop.findViewById(R.id.year_layout).performClick();
        PayTask.setPaidForTest(true);
        pay(shop, true);
        assertTrue(shop.isFinishing());
        assertNear(monthsFromNow(12), Long.parseLong(SharedPreferenceUtil.getStringFromSp("expirydate")));
        assertTrue(server.store.orders.get(3).paid);
        // The app stores about twelve months from now, while the server's expiry is about fifteen
        // months out (3 + 12) because the server extends the remaining quarter rather than
        // starting from today.
        assertNear(monthsFromNow(15), Long.parseLong(user.expirydate));
    }

    /** The diary tab needs VIP: for a member without it (the app's in-memory usertype) it opens the shop. */
    private static Activity openShop(Activity main) {
        main.findViewById(R.id.r_btn_dairy).performClick();
        Host.settle(300);
        Intent next = Host.nextStarted(main);
        assertEquals(BuyVipActivity.class.getName(), next.getComponent().getClassName());
        return Host.launch(next);
    }

    /** Buy, choose WeChat (preselected) or Alipay, confirm; returns the screen the billing leaves. */
    private static Activity pay(Activity shop, boolean alipay) {
        // The dialog is whichever was shown last, which is the one this click opens. Without the
        // Alipay click the preselected WeChat option is confirmed.
        shop.findViewById(R.id.buy_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (alipay) {
            dialog.findViewById(R.id.ali_layout).performClick();
        }
        dialog.findViewById(R.id.sure_text).performClick();
        // Host.follow returns the activity the billing flow ended on, waiting up to the given
        // time. The extra settle lets toasts and preference writes finish before the caller
        // asserts.
        Activity last = Host.follow(shop, 1500);
        Host.settle(500);
        return last;
    }

    /**
     * Uses calendar-month arithmetic, so the day is clamped. For example, three months after 31
     * January is 30 April (or the last day of that month), not a fixed number of days.
     */
    private static long monthsFromNow(int months) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }

    /**
     * The tolerance is 60_000 ms, one minute. It absorbs the time between the app computing an
     * expiry and this check. A difference of 60 s or more fails, with both values in the message.
     */
    private static void assertNear(long expected, long actual) {
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) < 60_000L);
    }
}
