/*
 * Logs in with a phone number and password from a guest start. The phone screen accepts input once
 * its privacy notice is agreed, and a known number leads to the password screen. A wrong password
 * keeps that screen, shows the server's error and leaves no login model. The right password stores
 * the session and closes both login screens over the main screen, which stays open. phoneScreen is
 * static and package-visible, so other tests in the package can call it.
 */
package com.dordavio.camera.newui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.app.APPConfigs;
import com.dordavio.camera.newui.dialog.PrivacyRemindDialog;
import com.dordavio.camera.utils.MD5Util;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginByPasswordTest {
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

    /** The phone-number login screen main has started, its privacy notice agreed. */
    static LoginInputPhoneNumActivity phoneScreen(Activity main) {
        // Host.follow gives main 1500 to start the next screen and returns it launched; the notice
        // is a PrivacyRemindDialog fragment found by its TAG and agreed through its own view.
        LoginInputPhoneNumActivity phone = (LoginInputPhoneNumActivity) Host.follow(main, 1500);
        ((PrivacyRemindDialog) phone.getSupportFragmentManager().findFragmentByTag(PrivacyRemindDialog.TAG))
                .getView().findViewById(R.id.btn_agree).performClick();
        return phone;
    }

    @Test
    public void phoneAndPasswordLogInAndAWrongPasswordIsRefused() {
        // The store holds the MD5 of secret1, while the screen below is typed the plain password.
        Store.User mia = server.store.addUser("13800000002", MD5Util.md5("secret1"), "Mia");
        Activity main = Host.startAsGuest();
        LoginInputPhoneNumActivity phone = LoginByPasswordTest.phoneScreen(main);

        // a known phone number leads to the password screen
        ((EditText) phone.findViewById(R.id.edit_text)).setText("13800000002");
        phone.findViewById(R.id.btn).performClick();
        LoginByPsdActivity psd = (LoginByPsdActivity) Host.follow(phone, 1500);

        // a wrong password: the server's error shows and the screen stays
        EditText password = psd.findViewById(R.id.edit_text);
        password.setText("wrong12");
        psd.findViewById(R.id.btn).performClick();
        Host.settle(700);
        // The toast carries the server's error code and text after HTTP.
        assertEquals("HTTP 11002 wrong password", ShadowToast.getTextOfLatestToast());
        assertFalse(psd.isFinishing());
        // A refused login leaves the static login model null.
        assertNull(APPConfigs.Variables.loginModel);

        // the right one: the session is stored and the login screens close over the main screen
        password.setText("secret1");
        psd.findViewById(R.id.btn).performClick();
        Host.settle(700);
        assertEquals(mia.guid, APPConfigs.Variables.loginModel.userinfo.guid);
        // The session is kept in shared preferences: is_login is true and token equals the user's
        // token in the store.
        assertTrue(SharedPreferenceUtil.getBoolFromSp("is_login"));
        assertEquals(mia.token, SharedPreferenceUtil.getStringFromSp("token"));
        assertTrue(psd.isFinishing());
        assertTrue(phone.isFinishing());
        assertFalse(main.isFinishing());
    }
}
