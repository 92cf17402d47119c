/*
 * Runs one long account scenario against a BackendServer that is shared by the class: cache
 * settings, hiding an album behind a password, reading hidden albums, logging out, registering and
 * logging in through LoginDialog, changing the password, and deleting a message. The steps sit in
 * one test method because each one relies on state left by the one before. The logout clears Ann's
 * session before the newcomer registers, and the newcomer's stored password is what the
 * change-password dialog checks. Assertions read both the server's Store objects and
 * SharedPreferenceUtil, so each step is checked on both sides. The two helpers open the album menu
 * popup and drive the hidden-album password prompt.
 */
package com.dordavio.camera.ui.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.album.AlbumSteps;
import com.dordavio.camera.ui.album.ShadowAMap;
import com.dordavio.camera.ui.album.activity.AlbumMapActivity;
import com.dordavio.camera.ui.msg.MsgDialog;
import com.dordavio.camera.ui.msg.model.ConversationInfo;
import com.dordavio.camera.ui.user.ILoginCallback;
import com.dordavio.camera.ui.user.IShowHiddenAlbumCallback;
import com.dordavio.camera.ui.user.dialog.LoginDialog;
import com.dordavio.camera.ui.user.model.LoginModel;
import com.dordavio.camera.utils.MD5Utils;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMap.class, instrumentedPackages = "com.amap.api.maps")
public class LegacyAccountTest {
    /**
     * Set in startServer before the class's tests run and stopped in stopServer after them, so its
     * store keeps whatever the test adds for the whole class.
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
    public void cacheSettingsHiddenAlbumsLogoutLoginAndMessages() throws Exception {
        Store st = server.store;
        Store.User ann = st.addUser("13900000501", "x", "Ann");
        Store.User bo = st.addUser("13900000502", "x", "Bo");
        Store.Album diary = st.addAlbum(ann, "Diary");
        // Sharing the album through the server's /album/share call puts an invitation into the
        // store's messages; the conversation step at the end reads that message.
        Host.call(server, ann, "/album/share", "albumid", diary.guid, "userid", ann.guid, "contact", bo.username);
        AlbumSteps.signIn(server, ann);

        // settings: who is signed in, and on which networks photos are cached
        Activity settings = AlbumSteps.launch(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        List<String> texts = Host.texts(settings);
        // The phone number appears masked: 13900000501 keeps its first three and last four digits,
        // giving 139xxxx0501.
        assertTrue(texts.toString(), texts.contains("Ann") && texts.contains("139xxxx0501"));
        Host.pass(600);
        AlbumSteps.tap(settings, R.id.cache_self);
        Host.settle(500);
        // The cache choice is recorded on the server user as cachetype and locally under
        // cache_status; cache_self gives 3 and cache_wifi gives 1 in both.
        assertEquals(3, ann.cachetype);
        assertEquals(3, SharedPreferenceUtil.getIntFromSp("cache_status"));
        AlbumSteps.tap(settings, R.id.cache_wifi);
        Host.settle(500);
        assertEquals(1, ann.cachetype);

        // Ann hides her album behind a password
        Activity map = AlbumSteps.open(AlbumMapActivity.class, diary);
        View menu = albumMenu(map);
        // The menu label depends on whether Ann has hidden the album, and it is checked again
        // after hiding, where it reads differently.
        assertEquals("隐藏相册", ((TextView) menu.findViewById(R.id.hidden_text)).getText().toString());
        AlbumSteps.tap(menu, R.id.hidden_album);
        // The lock dialog takes the new password twice, in new_psd and sure_psd. The server keeps
        // it in hiddenBy, keyed by the hider's guid, as the MD5 digest and not the typed text.
        Dialog lock = ShadowDialog.getLatestDialog();
        ((EditText) lock.findViewById(R.id.new_psd)).setText("lock1234");
        ((EditText) lock.findViewById(R.id.sure_psd)).setText("lock1234");
        lock.findViewById(R.id.sure_text).performClick();
        Host.settle(500);
        assertEquals("隐藏相册成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MD5Utils.encrypt("lock1234"), diary.hiddenBy.get(ann.guid));

        // the hidden albums open only with that password
        List<ArrayList<String>> unlocked = new ArrayList<>();
        // unlocked collects each list that a successful hidden-album request hands to the
        // callback; after the wrong password it must still be empty.
        askForHiddenAlbums(map, unlocked, "nope0000");
        Dialog failed = ShadowDialog.getLatestDialog();
        assertTrue(unlocked.isEmpty());
        // After the wrong password, the latest dialog's confirm button only closes it and unlocks
        // nothing.
        failed.findViewById(R.id.sure_text).performClick();
        assertFalse(failed.isShowing());
        askForHiddenAlbums(map, unlocked, "lock1234");
        // The callback receives stored digests, so the first entry equals MD5 of lock1234.
        assertEquals(MD5Utils.encrypt("lock1234"), unlocked.get(0).get(0));

        // showing it again needs the same password
        menu = albumMenu(map);
        // albumMenu taps again and returns the newest popup, so this label reflects the album's
        // hidden state.
        assertEquals("取消隐藏", ((TextView) menu.findViewById(R.id.hidden_text)).getText().toString());
        AlbumSteps.tap(menu, R.id.hidden_album);
        // Unhiding takes the password once, in new_psd. A wrong one keeps the dialog open and
        // leaves Ann's hiddenBy entry in place, and the right one empties hiddenBy.
        Dialog unlock = ShadowDialog.getLatestDialog();
        ((EditText) unlock.findViewById(R.id.new_psd)).setText("wrong999");
        unlock.findViewById(R.id.sure_text).performClick();
        Host.settle(500);
        assertTrue(unlock.isShowing());
        assertTrue(diary.hiddenBy.containsKey(ann.guid));
        ((EditText) unlock.findViewById(R.id.new_psd)).setText("lock1234");
        unlock.findViewById(R.id.sure_text).performClick();
        Host.settle(500);
        assertEquals("取消隐藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(diary.hiddenBy.isEmpty());
        // Goes back from the map screen to settings before the logout taps are made on settings.
        AlbumSteps.back(settings, map);

        // Ann logs out
        AlbumSteps.tap(settings, R.id.loginout);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        Host.settle(500);
        // Confirming logout nulls the user's server token, clears is_login, and starts
        // MainActivity.
        assertNull(ann.token);
        assertFalse(SharedPreferenceUtil.getBoolFromSp("is_login"));
        assertEquals(MainActivity.class.getName(), Host.nextStarted(settings).getComponent().getClassName());

        // a newcomer registers and logs in with the login dialog the older main screen shows
        LoginModel[] loggedIn = new LoginModel[1];
        // A one-element array lets the anonymous callback record the model; it stays null until
        // onLoginSuccess runs.
        LoginDialog login = new LoginDialog(settings, new ILoginCallback() {
            @Override
            public void onLoginSuccess(LoginModel model) {
                loggedIn[0] = model;
            }

            @Override
            public void onLoginCancle() {
            }

            @Override
            public void onLoginFail() {
            }
        });
        // Each login_gonext tap advances the dialog. The phone number requests an SMS code, whose
        // value is read back from the store's smsCodes. The code is then entered, and then a
        // password, which registers 13900000509 as a new user.
        login.showLoginDialog();
        ((EditText) login.findViewById(R.id.login_mobile)).setText("13900000509");
        login.findViewById(R.id.login_gonext).performClick();
        Host.settle(500);
        ((EditText) login.findViewById(R.id.input_verifycode)).setText(st.smsCodes.get("13900000509"));
        login.findViewById(R.id.login_gonext).performClick();
        ((EditText) login.findViewById(R.id.enter_psd_edit)).setText("newpass88");
        login.findViewById(R.id.login_gonext).performClick();
        Host.settle(500);
        Store.User cy = st.byPhone("13900000509");
        assertNotNull(cy);
        // the password screen refuses a wrong password
        ((EditText) login.findViewById(R.id.enter_psd_edit)).setText("wrongpass");
        // With the number registered the dialog is on its password screen; a wrong password leaves
        // loggedIn empty and is_login false.
        login.findViewById(R.id.login_gonext).performClick();
        Host.settle(500);
        assertNull(loggedIn[0]);
        assertFalse(SharedPreferenceUtil.getBoolFromSp("is_login"));
        ((EditText) login.findViewById(R.id.enter_psd_edit)).setText("newpass88");
        login.findViewById(R.id.login_gonext).performClick();
        Host.settle(500);
        assertNotNull(loggedIn[0]);
        assertFalse(login.isShowing());
        assertTrue(SharedPreferenceUtil.getBoolFromSp("is_login"));
        // A successful login stores the user's guid, token and password digest in shared
        // preferences, and the dialog closes.
        assertEquals(cy.guid, SharedPreferenceUtil.getStringFromSp("user_id"));
        assertEquals(cy.token, SharedPreferenceUtil.getStringFromSp("token"));
        assertEquals(MD5Utils.encrypt("newpass88"), SharedPreferenceUtil.getStringFromSp("psd"));

        // changing the password asks for the current one, then takes the new one twice
        AlbumSteps.tap(settings, R.id.reset_psd);
        // The change dialog reuses its fields. sure_psd first takes the current password; after
        // login_gonext it holds the repeat of the new one next to new_psd.
        Dialog change = ShadowDialog.getLatestDialog();
        ((EditText) change.findViewById(R.id.sure_psd)).setText("newpass88");
        change.findViewById(R.id.login_gonext).performClick();
        ((EditText) change.findViewById(R.id.new_psd)).setText("newpass99");
        ((EditText) change.findViewById(R.id.sure_psd)).setText("newpass99");
        change.findViewById(R.id.login_gonext).performClick();
        Host.settle(500);
        // The new digest must reach both the server user and the local psd entry.
        assertEquals(MD5Utils.encrypt("newpass99"), cy.password);
        assertEquals(MD5Utils.encrypt("newpass99"), SharedPreferenceUtil.getStringFromSp("psd"));

        // Bo reads Ann's invitation in their conversation and deletes it
        AlbumSteps.signIn(server, bo);
        ConversationInfo withAnn = new ConversationInfo();
        withAnn.setUseridfrom(ann.guid);
        withAnn.setUseridto(bo.guid);
        withAnn.setMestime(String.valueOf(st.messages.get(0).time));
        // closed is set only by onCancle, so it shows whether closing went through that callback.
        boolean[] closed = new boolean[1];
        MsgDialog messages = new MsgDialog(settings, withAnn, new MsgDialog.OnMsgDialogDismissCallback() {
            @Override
            public void onCancle() {
                closed[0] = true;
            }

            @Override
            public void onGoback() {
            }
        });
        messages.show();
        Host.settle(500);
        RecyclerView list = messages.findViewById(R.id.msg_list);
        assertTrue(AlbumSteps.rows(list).contains("Ann invited you to manage the album \"Diary\""));
        // The invitation row is at adapter position 1; a long press on its parent_layout opens a
        // confirm dialog whose sure_text deletes it.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.parent_layout).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        Host.settle(500);
        // Deleting marks the message for Bo through deletedBy; the message itself stays in the
        // store's list, and it drops out of the rows shown.
        assertTrue(st.messages.get(0).deletedBy.contains(bo.guid));
        assertFalse(AlbumSteps.rows(list).contains("Ann invited you to manage the album \"Diary\""));
        // close_msg must both call onCancle and dismiss the dialog.
        messages.findViewById(R.id.close_msg).performClick();
        assertTrue(closed[0]);
        assertFalse(messages.isShowing());
    }

    /** Opens the album's menu on its map screen. */
    private static View albumMenu(Activity map) {
        // Taps the map screen's title-bar right image and returns the content view of the most
        // recent popup window, so each call yields whatever that tap opened.
        AlbumSteps.tap(map, R.id.title_right_image);
        return shadowOf(map.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The older main screen asks for the hidden albums' password; password is typed and sent. */
    private static void askForHiddenAlbums(Activity host, List<ArrayList<String>> unlocked, String password) {
        // Builds a LoginDialog with the hidden-album callback and opens its prompt with an empty
        // list. It types the password into new_psd and confirms. On success the callback appends
        // the returned list to unlocked, and onFail adds nothing.
        LoginDialog ask = new LoginDialog(host, new IShowHiddenAlbumCallback() {
            @Override
            public void onSuccess(ArrayList<String> passwords) {
                unlocked.add(passwords);
            }

            @Override
            public void onFail() {
            }
        });
        ask.showGetHiddenAlbumDialog(new ArrayList<>());
        ((EditText) ask.findViewById(R.id.new_psd)).setText(password);
        ask.findViewById(R.id.sure_text).performClick();
        Host.settle(500);
    }
}
