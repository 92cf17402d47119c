/*
 * Walks through the older account screens in one test whose steps depend on each other. It
 * registers by phone with an SMS code, completes and later edits the profile, resets the password
 * and signs in with QQ. At the end, repeated taps on the contact-us screen turn on request
 * logging. Every step uses the account created at registration, and each SMS code is read from the
 * server's store rather than a real phone. Helpers open a screen by class, type into a text field,
 * and request and enter a code.
 */
package com.dordavio.camera.ui.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.net.RequestUtils;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.user.dialog.RegisterTipsDialog;
import com.dordavio.camera.utils.MD5Utils;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LegacyAccountScreensTest {
    /**
     * The number used for registration, the password reset and the QQ binding, so each step works
     * on the same account.
     */
    static final String PHONE = "13800000011";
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

    /**
     * Launches the screen with an explicit intent from the application context.
     */
    static Activity open(Class<? extends Activity> screen) {
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Asks for an SMS code for phone on screen and types the one the phone received. */
    static void typeCode(Activity screen, String phone) {
        type(screen, R.id.login_name, phone);
        screen.findViewById(R.id.verifi_text).performClick();
        Host.settle(500);
        assertEquals("60s后可重发", ((TextView) screen.findViewById(R.id.verifi_text)).getText().toString());
        type(screen, R.id.verifi_edit, server.store.smsCodes.get(phone));
    }

    @Test
    public void registerCompleteProfileEditResetPasswordAndBindQq() throws Exception {
        // Permissions and a gallery image are needed for the photo picks later in the test.
        Host.grantPermissions();
        Host.gallery("me.png");

        // register by phone: a wrong code is refused, the right one makes the account
        Activity register = open(RegisterActivity.class);
        typeCode(register, PHONE);
        String code = server.store.smsCodes.get(PHONE);
        // Picks a code that differs from the real one: "654321" if the real code is "123456",
        // otherwise "123456".
        type(register, R.id.verifi_edit, code.equals("123456") ? "654321" : "123456");
        type(register, R.id.psd_edit, "secret1");
        register.findViewById(R.id.submit_btn).performClick();
        Host.settle(500);
        assertNull(server.store.byPhone(PHONE));
        type(register, R.id.verifi_edit, code);
        register.findViewById(R.id.submit_btn).performClick();
        Host.settle(500);
        Store.User zoe = server.store.byPhone(PHONE);
        // The server holds the password as its MD5 value, not the typed text.
        assertEquals(MD5Utils.encrypt("secret1"), zoe.password);
        assertTrue(register.isFinishing());

        // completing the profile: photo, name, gender and introduction, then the welcome tips
        Activity supple = Host.launch(Host.nextStarted(register));
        assertTrue(supple instanceof SuppleUserInfoActivity);
        // Submitting stays disabled until the photo, name, gender and introduction are all given.
        assertFalse(supple.findViewById(R.id.submit_btn).isEnabled());
        supple.findViewById(R.id.user_photo_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.check_text).performClick();
        Host.pickPhoto(supple, 0);
        type(supple, R.id.nick_name, "Zoe");
        supple.findViewById(R.id.check_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.female_text).performClick();
        type(supple, R.id.user_content, "Filming my days");
        assertTrue(supple.findViewById(R.id.submit_btn).isEnabled());
        supple.findViewById(R.id.submit_btn).performClick();
        Dialog tips = null;
        // Waits up to 50 × 100 ms, until the avatar is uploaded and the welcome tips dialog
        // appears.
        for (int i = 0; i < 50 && !(tips instanceof RegisterTipsDialog); i++) {
            Host.settle(100);
            tips = ShadowDialog.getLatestDialog();
        }
        assertTrue(tips instanceof RegisterTipsDialog);
        assertEquals("Zoe", zoe.nickname);
        assertEquals(2, zoe.gender);
        assertEquals("Filming my days", zoe.introduction);
        assertTrue(zoe.avatar, zoe.avatar.startsWith(server.url() + "/bucket-oss-dordavio/avatar/"));
        tips.findViewById(R.id.agree_text).performClick();
        Host.settle(100);
        assertEquals(MainActivity.class.getName(), Host.nextStarted(supple).getComponent().getClassName());

        // editing the profile later: the screen shows what was saved; a new photo replaces the avatar
        String firstAvatar = zoe.avatar;
        Activity edit = open(SetUserInfoActivity.class);
        assertEquals("Zoe", ((TextView) edit.findViewById(R.id.user_nick)).getText().toString());
        assertEquals("女", ((TextView) edit.findViewById(R.id.user_gender)).getText().toString());
        // The bound phone is shown with its middle four digits hidden: 13800000011 becomes
        // 138xxxx0011.
        assertEquals("绑定手机号：138xxxx0011", ((TextView) edit.findViewById(R.id.user_name)).getText().toString());
        type(edit, R.id.user_nick, "Zoe Li");
        edit.findViewById(R.id.user_gender).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.male_text).performClick();
        edit.findViewById(R.id.user_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.check_text).performClick();
        Host.pickPhoto(edit, 0);
        edit.findViewById(R.id.title_right_text).performClick();
        // Polls up to 50 times at 100 ms until saving finishes the screen.
        for (int i = 0; i < 50 && !edit.isFinishing(); i++) {
            Host.pass(100);
        }
        assertTrue(edit.isFinishing());
        assertFalse(zoe.avatar.equals(firstAvatar));
        assertEquals(zoe.avatar, SharedPreferenceUtil.getStringFromSp("avatar"));
        assertEquals("Zoe Li", zoe.nickname);
        // Choosing male stores gender 1, just as female stored 2 above.
        assertEquals(1, zoe.gender);
        assertEquals("Zoe Li", SharedPreferenceUtil.getStringFromSp("nickname"));

        // a forgotten password, reset with an SMS code; the two entries must agree
        Activity forgot = open(RegetPsdActivity.class);
        typeCode(forgot, PHONE);
        forgot.findViewById(R.id.submit_btn).performClick();
        Intent openReset = Host.nextStarted(forgot);
        Activity reset = Host.launch(openReset);
        // The reset screen shows the number from the previous step with the "+86 " prefix.
        assertEquals("+86 " + PHONE, ((TextView) reset.findViewById(R.id.mobile_num)).getText().toString());
        type(reset, R.id.psd_edit, "newpass1");
        type(reset, R.id.sure_psd_edit, "newpass2");
        reset.findViewById(R.id.submit_btn).performClick();
        // The mismatch is rejected with a toast before the server's password changes.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.sure_psd_edit, "newpass1");
        reset.findViewById(R.id.submit_btn).performClick();
        Host.settle(500);
        assertEquals(MD5Utils.encrypt("newpass1"), zoe.password);
        // Handing the reset result back makes the forgot-password screen finish as well.
        Host.returnResult(forgot, openReset, reset);
        assertTrue(forgot.isFinishing());

        // QQ sign-in: a new identity is bound to her phone first, then signs her in
        System.setProperty("sycamera.third.uid", "qq-zoe");
        System.setProperty("sycamera.third.name", "Zoe Q");
        Activity signIn = open(RegisterActivity.class);
        signIn.findViewById(R.id.qq_login).performClick();
        Host.settle(500);
        Intent openBind = Host.nextStarted(signIn);
        Activity bind = Host.launch(openBind);
        assertEquals("绑定手机号", ((TextView) bind.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Zoe Q", ((TextView) bind.findViewById(R.id.third_name)).getText().toString());
        typeCode(bind, PHONE);
        type(bind, R.id.psd_edit, "newpass1");
        bind.findViewById(R.id.submit_btn).performClick();
        Host.settle(500);
        // The QQ uid now maps to Zoe's existing account rather than to a new one.
        assertEquals(zoe.guid, server.store.thirdLogins.get("1:qq-zoe"));
        assertEquals(SuppleUserInfoActivity.class.getName(), Host.nextStarted(bind).getComponent().getClassName());
        Host.returnResult(signIn, openBind, bind);
        assertTrue(signIn.isFinishing());

        // The same QQ identity is already bound, so this sign-in goes straight to the main screen
        // and stores Zoe's guid as the current user.
        Activity again = open(RegisterActivity.class);
        again.findViewById(R.id.qq_login).performClick();
        Host.settle(500);
        assertEquals(MainActivity.class.getName(), Host.nextStarted(again).getComponent().getClassName());
        assertEquals(zoe.guid, SharedPreferenceUtil.getStringFromSp("user_id"));

        // contact us: twenty quick taps on the page turn on the request log
        Activity contactUs = open(ContactsUsActivity.class);
        // The clicks are sent back to back, so they all fall close together. The result is read
        // from the static RequestUtils.ISSHOWLOG.
        for (int i = 0; i < 21; i++) {
            contactUs.findViewById(R.id.open_debug).performClick();
        }
        assertTrue(RequestUtils.ISSHOWLOG);
        assertEquals("已经打开了Log日志", ShadowToast.getTextOfLatestToast());
    }
}
