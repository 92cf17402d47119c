/*
 * Fills in a new member's profile form and checks where each field ends up. The avatar is picked
 * from a gallery through the photo selector, then the nickname, gender, a profession found by
 * search and an introduction are entered. The store's user record and object storage must receive
 * them, and the profile tab must show the stored avatar. Bo is seeded with a profession, so that
 * the search has a match. Each text field goes through a separate editor activity that the form
 * starts and the write helper fills in.
 */
package com.dordavio.camera.newui.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.utils.MD5Util;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CompleteProfileTest {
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
    public void newMemberSetsAvatarNameGenderProfessionAndIntro() throws Exception {
        server.store.addUser("13500000010", "x", "Bo").profession = "摄影师";
        // The password is stored as the MD5 of pass123 and the nickname is empty, so every field
        // comes from the form.
        Store.User ann = server.store.addUser("13500000006", MD5Util.md5("pass123"), "");
        File photo = Host.gallery("face.png").get(0);
        // signed in just after registering; SetPsdActivity then opens the profile form
        Activity main = Host.startLoggedIn(server, ann);
        FillInfoActivity fill = (FillInfoActivity) Host.launch(new Intent(main, FillInfoActivity.class));

        // 1: avatar from the gallery
        fill.findViewById(R.id.avatar).performClick();
        // In the dialog the avatar click opens, check_text is the gallery choice; it starts the
        // photo selector.
        ShadowDialog.getLatestDialog().findViewById(R.id.check_text).performClick();
        Intent pick = Host.nextStarted(fill);
        Activity selector = Host.launch(pick);
        Host.settle(100);
        RecyclerView photos = selector.findViewById(com.talretix.photoselector.R.id.rv_photo_list);
        photos.findViewHolderForAdapterPosition(0).itemView
                .findViewById(com.talretix.photoselector.R.id.iv_photo_checked).performClick();
        selector.findViewById(com.talretix.photoselector.R.id.sure_text).performClick();
        // The selector's result is handed back to the form as the result for the pick intent,
        // taking its result code and intent from the selector's shadow.
        shadowOf(fill).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());

        // 2: nickname, 3: gender, 4: profession found by search, 5: intro
        fill.findViewById(R.id.set_nick_name).performClick();
        write(fill, "Ann");
        fill.findViewById(R.id.btn_female).performClick();
        fill.findViewById(R.id.set_profession).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_key)).setText("摄影");
        // Lets the search for the typed prefix return before the list is read.
        Host.settle(700);
        ListView list = search.findViewById(R.id.listView);
        // getView at the header count builds the first data row, skipping header views, and clicks
        // it.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        assertEquals("#摄影师", ((TextView) fill.findViewById(R.id.text_profession)).getText().toString());
        fill.findViewById(R.id.set_profile).performClick();
        write(fill, "Loves the sea");

        // done: the avatar goes to object storage, then the profile to the server
        fill.findViewById(R.id.btn_done).performClick();
        // Polls for up to 50 settles of 100, since the upload and the profile save finish after
        // the click.
        for (int i = 0; i < 50 && !fill.isFinishing(); i++) {
            Host.settle(100);
        }
        assertTrue(fill.isFinishing());
        assertEquals("Ann", ann.nickname);
        assertEquals(2, ann.gender);
        assertEquals("摄影师", ann.profession);
        assertEquals("Loves the sea", ann.introduction);
        // The avatar URL is the server URL, then the bucket path, the user's guid and the file's
        // name; the stored object, keyed by the URL's path after the server URL, must hold the
        // photo's bytes.
        assertTrue(ann.avatar.startsWith(server.url() + "/bucket-oss-dordavio/avatar/" + ann.guid + "/face"));
        assertArrayEquals(Files.readAllBytes(photo.toPath()),
                server.store.objects.get(ann.avatar.substring(server.url().length())));

        // the profile tab shows the stored avatar
        ((RadioButton) main.findViewById(R.id.r_btn_me)).setChecked(true);
        Host.settle(1000);
        // The avatar view keeps the loaded URL as a tag under its own id, and that tag is compared
        // with the stored avatar.
        assertEquals(ann.avatar, main.findViewById(R.id.user_photo).getTag(R.id.user_photo));
    }

    /** Types into the bottom editor the form opened and submits it. */
    private static void write(Activity form, String text) {
        // The form's click has started the editor; launching it here shows it, and Done sends the
        // text back.
        Activity editor = Host.launch(Host.nextStarted(form));
        ((EditText) editor.findViewById(R.id.edit_text)).setText(text);
        editor.findViewById(R.id.btn_done).performClick();
    }
}
