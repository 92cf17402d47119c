/*
 * Covers QQ sign-in for an identity no account has yet. The phone screen switches to binding a
 * phone, the SMS code creates the account, and a second sign-in with the same identity logs
 * straight in. The identity the sign-in answers with comes from three system properties set once
 * in startServer. The binding is checked in the server's thirdLogins map, keyed by "1:" plus the
 * uid.
 */
package com.dordavio.camera.newui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.utils.IntentUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {
    static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer();
        server.start();
        // the QQ account the sign-in answers with
        System.setProperty("sycamera.third.uid", "qq-openid-77");
        System.setProperty("sycamera.third.name", "QQ用户小明来了啊");
        System.setProperty("sycamera.third.gender", "女");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void unknownQqIdentityBindsAPhoneAndFillsTheProfile() {
        Activity main = Host.startAsGuest();
        LoginInputPhoneNumActivity login = LoginByPasswordTest.phoneScreen(main);

        // no account has this identity yet (11035): the screen asks for a phone to bind
        login.findViewById(R.id.btn_qq).performClick();
        Host.settle(700);
        // The same phone screen is reused for binding: its text turns to the bind prompt and the
        // third-party buttons are hidden.
        assertTrue(Host.texts(login).contains(login.getString(R.string.bind_phone_num)));
        assertEquals(View.GONE, login.findViewById(R.id.group_third_login).getVisibility());
        ((EditText) login.findViewById(R.id.edit_text)).setText("13600000005");
        login.findViewById(R.id.btn).performClick();
        VerifyActivity verify = (VerifyActivity) Host.follow(login, 1500);
        verify.findViewById(R.id.btn_get_code).performClick();
        Host.settle(700);
        ((EditText) verify.findViewById(R.id.edit_text)).setText(server.store.smsCodes.get("13600000005"));
        verify.findViewById(R.id.btn).performClick();
        Activity fill = Host.follow(verify, 1500);

        // the new account is bound to the identity and signed in; the profile starts from the QQ name
        Store.User user = server.store.byPhone("13600000005");
        assertEquals(user.guid, server.store.thirdLogins.get("1:qq-openid-77"));
        // The nickname is the QQ name cut to six characters: "QQ用户小明来了啊" has nine, so "来了啊" is
        // dropped.
        assertEquals("QQ用户小明", user.nickname);
        assertEquals(user.token, SharedPreferenceUtil.getStringFromSp("token"));
        assertTrue(fill instanceof FillInfoActivity);
        assertEquals("QQ用户小明", ((TextView) fill.findViewById(R.id.text_nick_name)).getText().toString());
        // Coming from QQ, the profile starts at step 4 of 5, not at step 1 as after a phone
        // sign-up.
        assertEquals(fill.getString(R.string.current_step, 4, 5), ((TextView) fill.findViewById(R.id.text_current_step)).getText().toString());

        // from now on the same QQ identity signs straight in
        String firstToken = user.token;
        // startLoginActivity is called on main, so the intent it started is launched by hand to
        // get the new phone screen.
        IntentUtil.startLoginActivity(main);
        LoginInputPhoneNumActivity next = (LoginInputPhoneNumActivity) Host.launch(Host.nextStarted(main));
        next.findViewById(R.id.btn_qq).performClick();
        Host.settle(700);
        assertTrue(next.isFinishing());
        // A repeat sign-in issues a new token, which replaces the saved one.
        assertNotEquals(firstToken, user.token);
        assertEquals(user.token, SharedPreferenceUtil.getStringFromSp("token"));
    }
}
