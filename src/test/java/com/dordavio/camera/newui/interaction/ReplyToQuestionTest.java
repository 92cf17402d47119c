/*
 * Follows Mia replying to Leo's question, from the wall grid through the question detail to the
 * film screen. She films, sends, and confirms the hint shown after sending. The test then checks
 * the store: the question must hold one answer by Mia, its video file must sit in the temporary
 * video store, and its cover must be a file URL. Finally the wall must refresh to its empty state.
 * Leo's question is the only one seeded, so the grid is awaited at exactly one child.
 */
package com.dordavio.camera.newui.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.newui.widget.refresh.SwipedRefreshRecyclerView;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ReplyToQuestionTest {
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
    public void aFilmedReplyReachesTheAsker() {
        Store st = server.store;
        Store.User mia = st.addUser("13800000001", "x", "Mia");
        Store.User leo = st.addUser("13800000002", "x", "Leo");
        Store.Question question = st.addQuestion(leo, 1, "Where would you go tomorrow?", "v1", "");

        MainActivity main = InteractionHost.openTab(server, mia);
        main.findViewById(R.id.btn_cloud_wall).performClick();
        Activity wall = Host.launch(Host.nextStarted(main));
        // The wall's grid is the RecyclerView inside the SwipedRefreshRecyclerView, not the swipe
        // view itself.
        RecyclerView grid = ((SwipedRefreshRecyclerView) wall.findViewById(R.id.swipe_view)).getRecyclerView();
        InteractionHost.await(() -> grid.getChildCount() == 1);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity detail = Host.launch(Host.nextStarted(wall));
        // Lets the detail screen load its question before the reply button is clicked.
        Host.settle(500);
        detail.findViewById(R.id.btn_reply).performClick();
        Activity film = Host.launch(Host.nextStarted(detail));
        // The film screen shows the text of the question being replied to.
        assertTrue(Host.texts(film).contains("Where would you go tomorrow?"));

        InteractionHost.film(film);
        film.findViewById(R.id.btn_film).performClick();
        // "send this video?" - yes
        InteractionHost.answer(DialogInterface.BUTTON_POSITIVE);
        // Matching the hint text tells the dialog shown after sending apart from the send
        // confirmation just answered.
        InteractionHost.await(() -> InteractionHost.alertShowing()
                && Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请等待对方为你开启个人空间"));

        assertEquals(1, question.replies.size());
        Store.Answer reply = question.replies.get(0);
        assertEquals(mia.guid, reply.userid);
        // the video went to the video store under the id the reply names
        assertTrue(new File(System.getProperty("java.io.tmpdir") + "/sycamera-vod", reply.videourl).isFile());
        assertTrue(reply.cover.startsWith("file:"));
        // the hint after sending; "got it" closes the film screen
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请等待对方为你开启个人空间"));
        InteractionHost.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(film.isFinishing());
        // the wall, told of the reply, no longer offers the answered question
        InteractionHost.await(() -> Host.texts(wall).contains("No videos yet"));
        assertTrue(Host.texts(wall).contains("No videos yet"));
    }
}
