/*
 * Checks that a failed purchase appears in the transaction record and can be retried there until
 * it is paid. A quarterly plan is bought by WeChat and refused, and the record lists it as failed.
 * A WeChat retry fails again, and an Alipay retry succeeds once PayTask is set to report payment.
 * The record's result is then handed back to the shop, and the server's orders and the user's type
 * are checked. pay drives the payment dialog on both screens.
 */
package com.dordavio.camera.ui.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.alipay.sdk.app.PayTask;
import com.dordavio.camera.R;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TransactionRecordTest {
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
    public void unpaidOrderIsListedAndRetriedUntilPaid() {
        Store.User user = server.store.addUser("13800000046", "x", "Kai");
        Activity main = Host.startLoggedIn(server, user);
        main.findViewById(R.id.r_btn_dairy).performClick();
        Host.settle(300);
        // The r_btn_dairy tab starts the shop screen.
        Activity shop = Host.launch(Host.nextStarted(main));

        // a quarter by WeChat that the billing refuses
        shop.findViewById(R.id.quarter_layout).performClick();
        // The quarter plan is selected first, then bought by the preselected WeChat, with the
        // billing refusing it.
        pay(shop, shop.findViewById(R.id.buy_text), false);

        // the record lists it as failed
        shop.findViewById(R.id.title_right_text).performClick();
        Intent recordIntent = Host.nextStarted(shop);
        Activity record = Host.launch(recordIntent);
        Host.settle(500);
        List<String> texts = Host.texts(record);
        // The record shows the quarter price and a failed status for the refused order.
        assertTrue(texts.toString(), texts.contains("¥ 40.00/季") && texts.contains("充值失败"));

        // retrying by WeChat is refused again, by Alipay it is paid
        pay(record, record.findViewById(R.id.repay_text), false);
        assertEquals("支付失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(record.isFinishing());
        // setPaidForTest(true) makes the Alipay payment report success, so only the Alipay retry
        // below is paid.
        PayTask.setPaidForTest(true);
        pay(record, record.findViewById(R.id.repay_text), true);
        assertTrue(record.isFinishing());
        assertTrue(SharedPreferenceUtil.getBoolFromSp("is_vip_user"));

        // the shop closes with the record's result; the server has the retried order paid
        shadowOf(shop).receiveResult(recordIntent, shadowOf(record).getResultCode(), null);
        // Robolectric does not pass results between activities on its own, so the record's result
        // code goes to the shop through receiveResult; the shop then finishes.
        assertTrue(shop.isFinishing());
        // Each attempt makes its own order: the purchase, the WeChat retry and the Alipay retry
        // give three. Only the third is paid, and the user's usertype is expected to be 8
        // afterwards.
        assertEquals(3, server.store.orders.size());
        assertFalse(server.store.orders.get(0).paid || server.store.orders.get(1).paid);
        assertTrue(server.store.orders.get(2).paid);
        assertEquals(8, user.usertype);
    }

    /** Clicks the buy or repay control, chooses WeChat (preselected) or Alipay and confirms. */
    private static void pay(Activity screen, View control, boolean alipay) {
        // Taps the control and takes the latest dialog as the payment chooser. It taps ali_layout
        // only when Alipay is wanted, then confirms. Host.follow and Host.settle then run on the
        // screen before the caller asserts.
        control.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (alipay) {
            dialog.findViewById(R.id.ali_layout).performClick();
        }
        dialog.findViewById(R.id.sure_text).performClick();
        Host.follow(screen, 1500);
        Host.settle(500);
    }
}
