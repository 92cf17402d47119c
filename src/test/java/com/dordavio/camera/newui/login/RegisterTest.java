/*
 * Drives sign-up for an unknown phone number through the app's screens against a local
 * BackendServer started once for the class, then checks the backend's store and the saved
 * preferences. The SMS code is read straight from the server's store after the get-code tap, so no
 * real message is needed. The wrong code is tried before the right one on the same VerifyActivity,
 * so that screen must stay open after a refusal.
 */
package com.dordavio.camera.newui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.utils.MD5Util;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test in the class, and stopServer shuts it after the last one.
        server = new BackendServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void newPhoneRegistersWithSmsCodeAndAWrongCodeIsRefused() {
        Activity main = Host.startAsGuest();
        LoginInputPhoneNumActivity phone = LoginByPasswordTest.phoneScreen(main);

        // an unknown phone number leads to the SMS code screen
        ((EditText) phone.findViewById(R.id.edit_text)).setText("13900000003");
        phone.findViewById(R.id.btn).performClick();
        VerifyActivity verify = (VerifyActivity) Host.follow(phone, 1500);
        verify.findViewById(R.id.btn_get_code).performClick();
        Host.settle(700);
        String code = server.store.smsCodes.get("13900000003");

        // a wrong code is refused and the screen stays
        EditText codeText = verify.findViewById(R.id.edit_text);
        // Whatever six digits the server generated, the typed code differs from it: "000000"
        // unless that is the real code, then "111111".
        codeText.setText(code.equals("000000") ? "111111" : "000000");
        verify.findViewById(R.id.btn).performClick();
        Host.settle(700);
        assertEquals("HTTP 11003 wrong code", ShadowToast.getTextOfLatestToast());
        // Null from nextStarted means the refusal started no further screen.
        assertNull(Host.nextStarted(verify));
        assertFalse(verify.isFinishing());

        // the code the SMS brought leads on to setting a password, then to filling in the profile
        codeText.setText(code);
        verify.findViewById(R.id.btn).performClick();
        SetPsdActivity setPsd = (SetPsdActivity) Host.follow(verify, 1500);
        assertTrue(verify.isFinishing());
        ((EditText) setPsd.findViewById(R.id.edit_text)).setText("pass123");
        setPsd.findViewById(R.id.btn).performClick();
        Activity fill = Host.follow(setPsd, 1500);
        assertTrue(fill instanceof FillInfoActivity);
        // A phone sign-up lands on the first of five profile steps.
        assertEquals(fill.getString(R.string.current_step, 1, 5), ((TextView) fill.findViewById(R.id.text_current_step)).getText().toString());

        Store.User user = server.store.byPhone("13900000003");
        // The server keeps the MD5 of the password, not the text typed.
        assertEquals(MD5Util.md5("pass123"), user.password);
        // Sign-up also leaves the session in preferences: the guid as user_id and the token the
        // server issued.
        assertEquals(user.guid, SharedPreferenceUtil.getStringFromSp("user_id"));
        assertEquals(user.token, SharedPreferenceUtil.getStringFromSp("token"));
    }
}
