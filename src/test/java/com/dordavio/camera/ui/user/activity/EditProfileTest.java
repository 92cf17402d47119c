/*
 * Tests a logged-in member editing their profile. The nickname and introduction are edited in a
 * one-field editor, the gender in a dialog, and the profession by searching those other users
 * entered. The avatar is picked from the gallery and uploaded to the server's object storage. Each
 * editor is started from the settings screen and launched explicitly, and its result is handed
 * back with Host.returnResult. At the end the settings result goes back to the main screen, whose
 * profile page must show every change.
 */
package com.dordavio.camera.ui.user.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    /**
     * Started once for the class and stopped after it, so its store keeps the users added by the
     * test.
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

    /**
     * Throws if the id is missing or is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Saves the one-field editor and hands its result back to the settings screen. */
    static void save(Activity settings, Intent open, Activity editor) {
        editor.findViewById(R.id.complete_text).performClick();
        Host.settle(1000);
        assertTrue(editor.isFinishing());
        Host.returnResult(settings, open, editor);
    }

    @Test
    public void nameIntroGenderProfessionAndAvatarShowOnTheProfile() throws Exception {
        Store.User me = server.store.addUser("13800000001", "x", "Mia");
        // Only Leo has a profession, so the search for "摄影" has exactly this entry from another
        // user to find.
        server.store.addUser("13800000002", "y", "Leo").profession = "摄影师";
        // This picked file is later compared byte for byte with the uploaded object.
        File photo = Host.gallery("me.png").get(0);

        Activity main = Host.startLoggedIn(server, me);
        main.findViewById(R.id.r_btn_me).performClick();
        Host.settle(1500);
        // The tab's fragment is registered under the literal tag text "R.id.r_btn_me".
        View myPage = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("R.id.r_btn_me").getView();
        myPage.findViewById(R.id.update_userinfo).performClick();
        Intent openSettings = Host.nextStarted(main);
        Activity settings = Host.launch(openSettings);
        assertEquals("Mia", text(settings.getWindow().getDecorView(), R.id.nick_name));

        // nickname: at most 16 Latin letters or 8 Chinese characters are taken
        settings.findViewById(R.id.nick_name_layout).performClick();
        Intent openNick = Host.nextStarted(settings);
        Activity nick = Host.launch(openNick);
        EditText name = nick.findViewById(R.id.update_text);
        // The filter applies to setText as well. Twenty-one Latin letters keep 16, and below, ten
        // Chinese characters keep 8.
        name.setText("ABCDEFGHIJKLMNOPQRSTU");
        assertEquals("ABCDEFGHIJKLMNOP", name.getText().toString());
        name.setText("一二三四五六七八九十");
        assertEquals("一二三四五六七八", name.getText().toString());
        name.setText("Mia Lee");
        save(settings, openNick, nick);
        assertEquals("Mia Lee", me.nickname);
        assertEquals("Mia Lee", text(settings.getWindow().getDecorView(), R.id.nick_name));

        // introduction
        settings.findViewById(R.id.content_layout).performClick();
        Intent openIntro = Host.nextStarted(settings);
        Activity intro = Host.launch(openIntro);
        ((EditText) intro.findViewById(R.id.update_text)).setText("Filming every day");
        save(settings, openIntro, intro);
        assertEquals("Filming every day", me.introduction);

        // gender
        settings.findViewById(R.id.gender_layout).performClick();
        // Choosing female stores gender 2 on the server and shows "女" on the settings screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.female_text).performClick();
        Host.settle(1000);
        assertEquals(2, me.gender);
        assertEquals("女", text(settings.getWindow().getDecorView(), R.id.gender));

        // profession, found among those users gave
        settings.findViewById(R.id.profession_layout).performClick();
        Intent openSearch = Host.nextStarted(settings);
        Activity search = Host.launch(openSearch);
        ((EditText) search.findViewById(R.id.search_key)).setText("摄影");
        Host.settle(1000);
        ListView found = search.findViewById(R.id.listView);
        // Adding the header count makes this the first result row rather than a header. Clicking
        // it finishes the search screen with the choice.
        found.getAdapter().getView(found.getHeaderViewsCount(), null, found).findViewById(R.id.parent_layout).performClick();
        assertTrue(search.isFinishing());
        Host.returnResult(settings, openSearch, search);
        Host.settle(500);
        assertEquals("摄影师", me.profession);
        assertEquals("摄影师", text(settings.getWindow().getDecorView(), R.id.profession));

        // avatar from the gallery: uploaded to object storage, its address saved in the profile
        settings.findViewById(R.id.user_photo_bg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.check_text).performClick();
        Host.pickPhoto(settings, 0);
        // The expected address is the server URL, the bucket path, the member's guid and the file
        // name without its extension.
        String prefix = server.url() + "/bucket-oss-dordavio/avatar/" + me.guid + "/me";
        // Waits up to 50 × 100 ms for the upload and the profile update to reach the server.
        for (int i = 0; i < 50 && !me.avatar.startsWith(prefix); i++) {
            Host.settle(100);
        }
        assertTrue(me.avatar, me.avatar.startsWith(prefix));
        // The stored object's key is the avatar address without the server URL, and its bytes must
        // equal the picked file.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), server.store.objects.get(me.avatar.substring(server.url().length())));

        // back on my profile
        Host.returnResult(main, openSettings, settings);
        assertEquals("Mia Lee", text(myPage, R.id.user_name));
        assertEquals("Filming every day", text(myPage, R.id.user_content));
        assertEquals("摄影师", text(myPage, R.id.user_profession));
        // The avatar is checked through the view tag keyed by R.id.user_photo, not through the
        // drawn image.
        assertEquals(me.avatar, myPage.findViewById(R.id.user_photo).getTag(R.id.user_photo));
    }
}
