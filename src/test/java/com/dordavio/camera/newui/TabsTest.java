/*
 * Checks how the bottom tabs react to login and membership for a logged-in user without VIP.
 * Tapping the diary tab starts BuyVipActivity and keeps the square checked. The "me" tab opens
 * UserCenterFragment. After the free trial offered at login is claimed, the server's user gets
 * usertype 7 and the diary tab opens LogListFragment. Fragments are looked up by tags that are the
 * literal strings of the button ids.
 */
package com.dordavio.camera.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.main.fragment.LogListFragment;
import com.dordavio.camera.ui.user.activity.BuyVipActivity;
import com.dordavio.camera.ui.user.fragment.UserCenterFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {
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
    public void tabsOpenAsLoginAndMembershipAllow() {
        Store.User user = server.store.addUser("13800000002", "x", "Leo");
        MainActivity main = (MainActivity) Host.startLoggedIn(server, user);
        RadioGroup tabs = main.findViewById(R.id.nav_rd_group);
        // tabs not yet checked show their unchecked icon
        assertNotNull(((TextView) main.findViewById(R.id.r_btn_interaction)).getCompoundDrawables()[1]);
        assertNotNull(((TextView) main.findViewById(R.id.r_btn_me)).getCompoundDrawables()[1]);

        // the diary needs VIP: a usertype-0 member is sent to buy it and stays on the square
        main.findViewById(R.id.r_btn_dairy).performClick();
        Host.settle(200);
        // nextStarted yields the intent the diary tap fired; the checked tab is read afterwards to
        // show that the tap did not switch tabs.
        Intent next = Host.nextStarted(main);
        assertEquals(BuyVipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(R.id.r_btn_square, tabs.getCheckedRadioButtonId());

        // "me" needs login only
        main.findViewById(R.id.r_btn_me).performClick();
        Host.settle(500);
        assertEquals(R.id.r_btn_me, tabs.getCheckedRadioButtonId());
        // The tag is the text "R.id.r_btn_me", not the numeric id value.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("R.id.r_btn_me") instanceof UserCenterFragment);

        // after claiming the free trial the login offered, the diary opens
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.start_app).performClick();
        Host.settle(1500);
        // Checked on the server store's record, after 1500 ms of settling for the reply.
        assertTrue(user.usertype == 7);
        main.findViewById(R.id.r_btn_dairy).performClick();
        Host.settle(500);
        assertEquals(R.id.r_btn_dairy, tabs.getCheckedRadioButtonId());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("R.id.r_btn_dairy") instanceof LogListFragment);
    }
}
