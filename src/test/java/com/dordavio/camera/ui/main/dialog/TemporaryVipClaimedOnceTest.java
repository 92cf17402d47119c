/*
 * Checks that a member who already used the free VIP cannot claim it again. Tapping the claim
 * button in the temporary VIP dialog brings the server's refusal as a toast. The test then
 * confirms that no VIP state appears in the store, the login model or the shared preferences. The
 * diary tab, which needs VIP, opens the VIP shop instead and leaves the square tab selected.
 */
package com.dordavio.camera.ui.main.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioGroup;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.app.APPConfigs;
import com.dordavio.camera.ui.user.activity.BuyVipActivity;
import com.dordavio.camera.utils.MD5Util;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TemporaryVipClaimedOnceTest {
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
    public void secondClaimIsRefusedAndVipTabsStayClosed() {
        // a member whose free VIP was claimed before and is over (usertype 0 again)
        Store.User user = server.store.addUser("13800000048", MD5Util.md5("secret48"), "Noa");
        user.freeUsed = true;
        Activity main = Host.startAndLogIn(user.username, "secret48");
        // the login also moves to the interaction tab, which opens the VIP shop; the user goes back
        while (Host.nextStarted(main) != null) {
        }

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TemporaryVipDialog);
        dialog.findViewById(R.id.start_app).performClick();
        Host.settle(1000);

        // The toast shows the server's refusal of the claim.
        assertEquals("HTTP 12001 free membership already claimed", ShadowToast.getTextOfLatestToast());
        // The user stays non-VIP in three places: the server's record, the app's login model and
        // the is_vip_user preference.
        assertEquals(0, user.usertype);
        assertEquals(0, APPConfigs.Variables.loginModel.usertype);
        assertFalse(SharedPreferenceUtil.getBoolFromSp("is_vip_user"));

        // the diary tab sends the member to the VIP shop and falls back to the square
        main.findViewById(R.id.r_btn_dairy).performClick();
        Host.settle(500);
        Intent next = Host.nextStarted(main);
        assertEquals(BuyVipActivity.class.getName(), next.getComponent().getClassName());
        // After sending the member to the shop, the navigation falls back to the square tab.
        assertEquals(R.id.r_btn_square, ((RadioGroup) main.findViewById(R.id.nav_rd_group)).getCheckedRadioButtonId());
    }
}
