/*
 * Checks the feedback screen reached from settings. Submit is enabled only for text that isn't
 * blank, and up to three photos can be attached through image slots. A sent suggestion reaches the
 * server's store with its text and the remaining photo paths in slot order. Three gallery files
 * are made first so that Host.pickPhoto can choose them by index.
 */
package com.dordavio.camera.ui.user.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;

import java.io.File;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendFeedbackTest {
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
     * True only for VISIBLE; INVISIBLE and GONE both count as not shown.
     */
    static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void textWithUpToThreePhotos() throws Exception {
        Store.User me = server.store.addUser("13800000001", "x", "Mia");
        // The returned files are in the order given, so index 0 is a.png and index 2 is c.png in
        // the final comparison.
        List<File> photos = Host.gallery("a.png", "b.png", "c.png");

        Activity main = Host.startLoggedIn(server, me);
        main.findViewById(R.id.r_btn_me).performClick();
        Host.settle(1500);
        ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("R.id.r_btn_me").getView()
                .findViewById(R.id.settings_image).performClick();
        Activity settings = Host.launch(Host.nextStarted(main));
        settings.findViewById(R.id.feedback_text).performClick();
        Activity feedback = Host.launch(Host.nextStarted(settings));

        // no text, or only spaces: it can't be sent
        View submit = feedback.findViewById(R.id.submit_btn);
        // Submit starts disabled and stays disabled for spaces alone; whitespace-only text counts
        // as empty.
        assertFalse(submit.isEnabled());
        EditText text = feedback.findViewById(R.id.feed_content);
        text.setText("   ");
        assertFalse(submit.isEnabled());
        text.setText("The map is slow");
        assertTrue(submit.isEnabled());

        // one slot is an add button until three photos are in
        assertTrue(shown(feedback, R.id.left_image));
        // Before any photo only the left slot shows, as the add button. Each picked photo reveals
        // the next slot, and after the third the right slot has its own cancel control.
        assertFalse(shown(feedback, R.id.center_image));
        feedback.findViewById(R.id.left_image).performClick();
        Host.pickPhoto(feedback, 0);
        feedback.findViewById(R.id.center_image).performClick();
        Host.pickPhoto(feedback, 1);
        feedback.findViewById(R.id.right_image).performClick();
        Host.pickPhoto(feedback, 2);
        assertTrue(shown(feedback, R.id.right_cancle));
        // the middle one is taken out again: the last slot becomes the add button
        feedback.findViewById(R.id.center_cancle).performClick();
        // Removing the middle photo (b.png) shifts c.png left, so center_cancle stays shown for
        // it. right_cancle hides and right_image becomes the add button again, which leaves a.png
        // then c.png to send.
        assertTrue(shown(feedback, R.id.center_cancle));
        assertFalse(shown(feedback, R.id.right_cancle));
        assertTrue(shown(feedback, R.id.right_image));

        submit.performClick();
        Host.settle(1000);
        assertTrue(feedback.isFinishing());
        // Exactly one suggestion is stored, with the sender's guid, the text, and the absolute
        // paths of photos 0 and 2 in that order.
        assertEquals(1, server.store.suggestions.size());
        Store.Suggestion sent = server.store.suggestions.get(0);
        assertEquals(me.guid, sent.userid);
        assertEquals("The map is slow", sent.content);
        assertArrayEquals(new String[]{photos.get(0).getAbsolutePath(), photos.get(2).getAbsolutePath()}, sent.photos);
    }
}
