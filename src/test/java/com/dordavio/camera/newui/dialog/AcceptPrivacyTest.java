/*
 * Checks the privacy notice on the login screen of a guest start. The notice's first clickable
 * span opens WebActivity titled "用户协议" with the agreement page loaded. Tapping disagree finishes
 * both the login and the main screen. On the next start the notice appears again, and tapping
 * agree removes it without finishing the screen. A third start shows no notice, so the agreement
 * is remembered. The notice is found by PrivacyRemindDialog.TAG through the notice helper.
 */
package com.dordavio.camera.newui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Host;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.login.LoginInputPhoneNumActivity;
import com.dordavio.camera.ui.base.WebActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AcceptPrivacyTest {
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
    public void refusingClosesTheAppAndAgreeingIsRemembered() {
        Activity main = Host.startAsGuest();
        // Follows the guest start for up to 1500 ms; the cast fails if the chain does not end on
        // the login screen.
        LoginInputPhoneNumActivity login = (LoginInputPhoneNumActivity) Host.follow(main, 1500);
        PrivacyRemindDialog notice = notice(login);

        // the user agreement link in the notice opens the legal page
        TextView explain = notice.getView().findViewById(R.id.text_privacy_explain);
        Spanned text = (Spanned) explain.getText();
        // Spans come back in text order, so index 0 is the first link in the explanation text.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(explain);
        // The span only fires an intent from the login screen; the web screen exists only after it
        // is launched here.
        Activity web = Host.launch(Host.nextStarted(login));
        assertTrue(web instanceof WebActivity);
        assertEquals("用户协议", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
        assertEquals("https://www.camera-app.example/yhxy.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // Closed so that the web screen does not stay open while the rest of the flow runs.
        web.finish();

        // refusing closes the app's screens
        notice.getView().findViewById(R.id.btn_disagree).performClick();
        Host.settle(100);
        assertTrue(login.isFinishing());
        // Both the login screen and the screen that opened it are finishing.
        assertTrue(main.isFinishing());

        // the next start asks again; agreeing closes the notice and it is not asked again
        LoginInputPhoneNumActivity again = (LoginInputPhoneNumActivity) Host.startApp();
        notice(again).getView().findViewById(R.id.btn_agree).performClick();
        Host.settle(100);
        // No fragment under the tag means the notice was dismissed and not just hidden.
        assertNull(again.getSupportFragmentManager().findFragmentByTag(PrivacyRemindDialog.TAG));
        assertFalse(again.isFinishing());
        LoginInputPhoneNumActivity third = (LoginInputPhoneNumActivity) Host.startApp();
        // A notice under the tag on this start would mean the agreement was not stored.
        assertNull(third.getSupportFragmentManager().findFragmentByTag(PrivacyRemindDialog.TAG));
    }

    /**
     * Returns null when no notice is attached; the cast accepts null, so callers fail only when
     * they use the result.
     */
    private static PrivacyRemindDialog notice(LoginInputPhoneNumActivity login) {
        return (PrivacyRemindDialog) login.getSupportFragmentManager().findFragmentByTag(PrivacyRemindDialog.TAG);
    }
}
