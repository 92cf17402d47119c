/*
 * Posts two questions as Mia through the tag picker and film screen, then checks what the server
 * stored and what another user's wall lists. pickAndFilm takes one post from the picker to sending
 * and returns the film screen. The test then handles whatever follows sending. The first post ends
 * in a hint, and the test answers it with the negative button; the second post must then end with
 * no dialog showing. The stored questions are checked for Mia's guid, a tag number and a question
 * text. A direct wall call as Leo must list Pets before Food.
 */
package com.dordavio.camera.newui.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PostQuestionTest {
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
    public void aQuestionFilmedUnderATagGoesOnTheWall() throws Exception {
        Store st = server.store;
        Store.User mia = st.addUser("13800000001", "x", "Mia");
        Store.User leo = st.addUser("13800000002", "x", "Leo");
        // Makes Mia a signed-in member before the picker is launched directly, since no screen is
        // clicked to reach it.
        InteractionHost.startMember(server, mia);

        // the first post ends with a hint the user turns off ("don't show again")
        Activity film = pickAndFilm("Food");
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("小云的任务就是帮你交到更多的朋友"));
        InteractionHost.answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(film.isFinishing());
        // the second post closes the film screen without it
        film = pickAndFilm("Pets");
        assertTrue(film.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Mia never types a question, so each stored tag number and question text comes from the
        // tag alone: Food gave 2 with the dish question, Pets gave 6 with the pet one, in posting
        // order.
        List<String> asked = new ArrayList<>();
        for (Store.Question q : st.questions.values()) {
            assertEquals(mia.guid, q.userid);
            asked.add(q.tagtype + " " + q.question);
        }
        assertEquals(Arrays.asList("2 Which dish could you eat every day?",
                "6 Show us your pet, or the pet you would love to have"), asked);
        // strangers find both on their wall, newest first
        st.login(leo);
        String wall = Host.call(server, leo, "/topic/d/list/dating", "pagenum", "1", "size", "20");
        // indexOf above zero proves Pets is present; being before Food proves the newer post comes
        // first.
        assertTrue(wall.indexOf("\"Pets\"") > 0 && wall.indexOf("\"Pets\"") < wall.indexOf("\"Food\""));
    }

    /** Opens the tag picker (the host starts it: no screen does), picks the tag and films and sends a question. */
    private static Activity pickAndFilm(String tag) {
        Activity pick = Host.launch(new Intent(RuntimeEnvironment.getApplication(), PickTagActivity.class));
        View next = pick.findViewById(R.id.btn_film);
        // Next stays disabled until a tag is picked; it is checked again after the click.
        assertFalse(next.isEnabled());
        RecyclerView tags = pick.findViewById(R.id.recycler_view);
        // Waits for all six tag cells before searching them by text; if no cell matches, nothing
        // is clicked and the isEnabled check fails.
        InteractionHost.await(() -> tags.getChildCount() == 6);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (tag.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                tags.getChildAt(i).performClick();
            }
        }
        Host.settle(300);
        assertTrue(next.isEnabled());
        next.performClick();
        Activity film = Host.launch(Host.nextStarted(pick));
        // The picker finishes itself as soon as it starts the film screen.
        assertTrue(pick.isFinishing());
        InteractionHost.film(film);
        film.findViewById(R.id.btn_film).performClick();
        InteractionHost.answer(DialogInterface.BUTTON_POSITIVE);
        // sent: the hint shows, or (hint turned off) the film screen closes
        InteractionHost.await(() -> film.isFinishing() || InteractionHost.alertShowing());
        return film;
    }
}
