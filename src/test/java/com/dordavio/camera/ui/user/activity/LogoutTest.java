/*
 * Checks that logging out from settings ends the session on the server and on the device, and that
 * the next app start is logged out. Kai starts logged in. The test then clicks the me tab, the
 * settings button, the logout control and its confirmation, in that order. The assertions read the
 * server token, the stored is_login flag and token, and the in-memory login model in
 * APPConfigs.Variables.
 */
package com.dordavio.camera.ui.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.app.APPConfigs;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.newui.login.LoginInputPhoneNumActivity;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    /**
     * Started once before the class's test and stopped after it.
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
    public void logoutEndsTheSessionAndTheNextStartIsLoggedOut() {
        Store.User kai = server.store.addUser("13400000007", "x", "Kai");
        Activity main = Host.startLoggedIn(server, kai);

        // me tab -> settings -> log out -> confirm
        main.findViewById(R.id.r_btn_me).performClick();
        Host.settle(300);
        main.findViewById(R.id.settings_image).performClick();
        // Settings is launched from the intent that the settings button started.
        Activity settings = Host.launch(Host.nextStarted(main));
        TextView logout = settings.findViewById(R.id.loginout);
        assertEquals("退出登录", logout.getText().toString());
        logout.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        Host.settle(700);

        // The server's token becomes null, while the local token below is reset to an empty
        // string; APPConfigs.Variables.loginModel is cleared as well.
        assertNull(kai.token);
        assertFalse(SharedPreferenceUtil.getBoolFromSp("is_login"));
        assertEquals("", SharedPreferenceUtil.getStringFromSp("token"));
        assertNull(APPConfigs.Variables.loginModel);
        // After logout, MainActivity is started. startApp then opens the app anew, and landing on
        // LoginInputPhoneNumActivity shows that the logged-out state was kept across starts.
        assertEquals(MainActivity.class.getName(), Host.nextStarted(settings).getComponent().getClassName());

        // the next cold start is logged out: it opens the login screen
        assertTrue(Host.startApp() instanceof LoginInputPhoneNumActivity);
    }
}
