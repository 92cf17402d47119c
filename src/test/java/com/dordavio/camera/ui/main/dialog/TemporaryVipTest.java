/*
 * Covers a first claim of the free VIP after login, and the diary tab that the claim opens. The
 * login shows the temporary VIP dialog because the user's usertype is 0. Claiming it updates the
 * server's user, the app's login model and the is_vip_user preference. Afterwards the diary tab
 * opens in place and starts no activity.
 */
package com.dordavio.camera.ui.main.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RadioGroup;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.app.APPConfigs;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.main.fragment.LogListFragment;
import com.dordavio.camera.utils.MD5Util;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TemporaryVipTest {
    /**
     * Shared by the class's only test, started before it and stopped after it.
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
    public void newMemberClaimsFreeVipAndOpensDiaryTab() {
        Store.User user = server.store.addUser("13800000047", MD5Util.md5("secret47"), "Ivy");
        Activity main = Host.startAndLogIn(user.username, "secret47");
        // the login also moves to the interaction tab, which opens the VIP shop; the user goes back
        while (Host.nextStarted(main) != null) {
        }
        assertTrue(main instanceof MainActivity);

        // a login with usertype 0 offers the free VIP
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TemporaryVipDialog);
        dialog.findViewById(R.id.start_app).performClick();
        Host.settle(1000);

        // The claim sets usertype and freeUsed on the server; with freeUsed set, a later claim is
        // refused as in TemporaryVipClaimedOnceTest.
        assertEquals(APPConfigs.Constants.USER_TYPE_FREE, user.usertype);
        assertTrue(user.freeUsed);
        assertEquals(APPConfigs.Constants.USER_TYPE_FREE, APPConfigs.Variables.loginModel.usertype);
        assertTrue(SharedPreferenceUtil.getBoolFromSp("is_vip_user"));

        // the diary tab, which needs VIP, now opens instead of the VIP shop
        main.findViewById(R.id.r_btn_dairy).performClick();
        Host.settle(500);
        // A null here means the diary tab started no activity, so the VIP shop was not opened.
        assertNull(Host.nextStarted(main));
        assertEquals(R.id.r_btn_dairy, ((RadioGroup) main.findViewById(R.id.nav_rd_group)).getCheckedRadioButtonId());
        // The fragment is looked up by the literal tag string "R.id.r_btn_dairy", not by a
        // resource id.
        assertTrue(((MainActivity) main).getSupportFragmentManager().findFragmentByTag("R.id.r_btn_dairy") instanceof LogListFragment);
    }
}
