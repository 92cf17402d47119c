/*
 * Runs one long account-settings flow for a logged-in user against the BackendServer. It sets a
 * password with an SMS code, changes it through the old-then-new screen, binds and unbinds QQ,
 * tries WeChat, and changes the phone number with codes sent to the old and then the new number.
 * The steps share one settings activity opened from the me tab, and later steps depend on earlier
 * ones: the change step expects the password set before it. Host.returnResult passes finished
 * screens' results back to settings so its labels update. System properties set before the class
 * and cleared after it supply the QQ account.
 */
package com.dordavio.camera.ui.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.utils.MD5Utils;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountSecurityTest {
    static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer();
        server.start();
        // the QQ account the sign-in stand-in answers with
        System.setProperty("sycamera.third.uid", "qq-4711");
        System.setProperty("sycamera.third.name", "MiaQQ");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        System.clearProperty("sycamera.third.uid");
        System.clearProperty("sycamera.third.name");
        server.stop();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Clicks and then lets 1000 ms pass, so any server reply and the resulting UI change are in
     * place before the next step.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.settle(1000);
    }

    @Test
    public void setAndChangePasswordBindAndUnbindQQChangePhone() {
        // Passwords are stored as MD5Utils.encrypt of the plain text, the same form the assertions
        // below compare against.
        Store.User me = server.store.addUser("13800000001", MD5Utils.encrypt("start123"), "Mia");
        // the server's cachetype 2 makes settings offer to change the password
        me.cachetype = 2;
        Activity main = Host.startLoggedIn(server, me);
        main.findViewById(R.id.r_btn_me).performClick();
        Host.settle(1500);
        ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("R.id.r_btn_me").getView()
                .findViewById(R.id.settings_image).performClick();
        Activity settings = Host.launch(Host.nextStarted(main));

        // set a password with a code sent to my phone (settings opens this mode for other cachetypes)
        assertEquals("修改密码", text(settings, R.id.reset_psd));
        // The set-password mode is launched directly with RES_SET_PSD, because these settings open
        // the change mode.
        Activity setPsd = Host.launch(new Intent(RuntimeEnvironment.getApplication(), NewLoginActivity.class).putExtra(NewLoginActivity.PARAM_RES_INDEX, NewLoginActivity.RES_SET_PSD));
        // Asking for a code makes the server record one in smsCodes under the phone number, and
        // the test reads it from there.
        click(setPsd, R.id.reget_tips);
        type(setPsd, R.id.verifi_edit, server.store.smsCodes.get("13800000001"));
        // getverify_image is tapped twice: first it submits the code, and then, after the new
        // password is typed, it submits that password.
        click(setPsd, R.id.getverify_image);
        type(setPsd, R.id.psd_edit, "sunny2024");
        click(setPsd, R.id.getverify_image);
        assertEquals(MD5Utils.encrypt("sunny2024"), me.password);
        assertTrue(setPsd.isFinishing());

        // change it from settings (old, then new); the server refuses a wrong old password
        settings.findViewById(R.id.reset_psd).performClick();
        Intent changePsd = Host.nextStarted(settings);
        assertEquals(NewLoginActivity.RES_UPDATE_PSD, changePsd.getIntExtra(NewLoginActivity.PARAM_RES_INDEX, 0));
        // The same intent is launched twice. This first instance is given a wrong old password, so
        // it must stay open and leave the stored password unchanged.
        Activity wrong = Host.launch(changePsd);
        type(wrong, R.id.psd_edit, "guess1234");
        click(wrong, R.id.update_image);
        type(wrong, R.id.psd_edit, "brandnew9");
        click(wrong, R.id.update_image);
        assertFalse(wrong.isFinishing());
        assertEquals(MD5Utils.encrypt("sunny2024"), me.password);
        Activity right = Host.launch(changePsd);
        type(right, R.id.psd_edit, "sunny2024");
        click(right, R.id.update_image);
        type(right, R.id.psd_edit, "brandnew9");
        click(right, R.id.update_image);
        assertTrue(right.isFinishing());
        assertEquals(MD5Utils.encrypt("brandnew9"), me.password);
        // The app also keeps the new hash in its preferences under psd.
        assertEquals(MD5Utils.encrypt("brandnew9"), SharedPreferenceUtil.getStringFromSp("psd"));

        // bind QQ, then unbind it
        click(settings, R.id.bundle_qq);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("MiaQQ", text(settings, R.id.bundle_qq_name));
        // The store maps the QQ binding key to Mia's guid.
        assertEquals(me.guid, server.store.thirdLogins.get("1:qq-4711"));
        settings.findViewById(R.id.bundle_qq).performClick();
        Intent unbindQQ = Host.nextStarted(settings);
        Activity unbind = Host.launch(unbindQQ);
        assertEquals("已绑定QQMiaQQ", text(unbind, R.id.third_name));
        click(unbind, R.id.unbind_text);
        assertTrue(unbind.isFinishing());
        assertTrue(server.store.thirdLogins.isEmpty());
        // Delivers the unbind screen's result to settings, which then shows the unbound label.
        Host.returnResult(settings, unbindQQ, unbind);
        assertEquals("未绑定", text(settings, R.id.bundle_qq_name));

        // WeChat isn't installed on this device
        click(settings, R.id.bundle_wechat);
        assertEquals("未安装微信客户端，不支持登录", ShadowToast.getTextOfLatestToast());

        // change the phone: a code to the old one, then one to the new one
        settings.findViewById(R.id.update_mobile).performClick();
        Intent changePhone = Host.nextStarted(settings);
        Activity phone = Host.launch(changePhone);
        click(phone, R.id.reget_tips);
        type(phone, R.id.verifi_edit, server.store.smsCodes.get("13800000001"));
        click(phone, R.id.getverify_image);
        type(phone, R.id.login_name, "13900000009");
        // regist_image submits the new number and asks for a code to it; login_name then shows
        // where that code went.
        click(phone, R.id.regist_image);
        assertEquals("发送至 13900000009", text(phone, R.id.login_name));
        type(phone, R.id.verifi_edit, server.store.smsCodes.get("13900000009"));
        click(phone, R.id.getverify_image);
        assertTrue(phone.isFinishing());
        // The username changes only after the code sent to the new number is accepted.
        assertEquals("13900000009", me.username);
        Host.returnResult(settings, changePhone, phone);
        assertEquals("13900000009", text(settings, R.id.user_name));
    }
}
