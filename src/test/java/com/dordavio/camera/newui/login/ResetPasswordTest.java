/*
 * Resets a forgotten password for an existing user, starting from the password screen's forget
 * link. It then checks on that same screen that only the new password logs in. The user is seeded
 * directly into the server's store with the MD5 of the old password. The test keeps the returned
 * Store.User, so the server's later changes are read from leo without a fresh lookup.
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
import com.dordavio.camera.utils.MD5Util;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordTest {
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
    public void forgottenPasswordIsResetWithSmsCode() {
        // leo is the record the server updates, which the password assertion after the reset
        // relies on.
        Store.User leo = server.store.addUser("13700000004", MD5Util.md5("oldpass1"), "Leo");
        Activity main = Host.startAsGuest();
        LoginInputPhoneNumActivity phone = LoginByPasswordTest.phoneScreen(main);
        ((EditText) phone.findViewById(R.id.edit_text)).setText("13700000004");
        phone.findViewById(R.id.btn).performClick();
        // A known number goes to the password screen rather than to an SMS code.
        LoginByPsdActivity psd = (LoginByPsdActivity) Host.follow(phone, 1500);

        // "forget": SMS code, then the new password
        psd.findViewById(R.id.btn_forget_psd).performClick();
        VerifyActivity verify = (VerifyActivity) Host.follow(psd, 1500);
        verify.findViewById(R.id.btn_get_code).performClick();
        Host.settle(700);
        ((EditText) verify.findViewById(R.id.edit_text)).setText(server.store.smsCodes.get("13700000004"));
        verify.findViewById(R.id.btn).performClick();
        SetPsdActivity setPsd = (SetPsdActivity) Host.follow(verify, 1500);
        ((EditText) setPsd.findViewById(R.id.edit_text)).setText("newpass2");
        setPsd.findViewById(R.id.btn).performClick();
        Host.settle(700);
        // Saving the new password closes SetPsdActivity, which puts the user back on psd.
        assertTrue(setPsd.isFinishing());
        assertEquals(MD5Util.md5("newpass2"), leo.password);

        // back on the password screen: the old password no longer logs in, the new one does
        EditText password = psd.findViewById(R.id.edit_text);
        password.setText("oldpass1");
        psd.findViewById(R.id.btn).performClick();
        Host.settle(700);
        // A failed login shows the server's error as a toast and leaves no login model behind.
        assertEquals("HTTP 11002 wrong password", ShadowToast.getTextOfLatestToast());
        assertNull(APPConfigs.Variables.loginModel);
        password.setText("newpass2");
        psd.findViewById(R.id.btn).performClick();
        Host.settle(700);
        // Success stores a login model with leo's guid and closes the password screen, while the
        // main screen under it stays open.
        assertEquals(leo.guid, APPConfigs.Variables.loginModel.userinfo.guid);
        assertTrue(psd.isFinishing());
        assertFalse(main.isFinishing());
    }
}
