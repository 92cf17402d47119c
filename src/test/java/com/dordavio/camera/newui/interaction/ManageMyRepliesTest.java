/*
 * Drives the replier's side of a reply through the app, hosted by Robolectric and talking to an
 * in-process BackendServer. The test seeds the server's Store with three users, two questions and
 * Mia's answer to each, then opens the replied list on the record screen. It checks that a watched
 * reply cannot be recalled, that only an asker who unlocked opens a profile, and that an unwatched
 * reply can be recalled and then filmed again. After each UI step the test reads the same Store
 * objects it created. Each server-driven change is awaited before asserting, so the steps must run
 * in this order.
 */
package com.dordavio.camera.newui.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.user.model.UserInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManageMyRepliesTest {
    /**
     * Started once before and stopped once after the class, so every user and question added to
     * its store stays there for the rest of the class run.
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
    public void aReplyIsRecalledAndFilmedAgainAndAnUnlockedAskerIsVisited() throws Exception {
        Store st = server.store;
        Store.User mia = st.addUser("13800000001", "x", "Mia");
        Store.User leo = st.addUser("13800000002", "x", "Leo");
        Store.User ana = st.addUser("13800000003", "x", "Ana");
        Store.Question where = st.addQuestion(leo, 1, "Where would you go tomorrow?", "v1", "");
        Store.Answer toLeo = st.addAnswer(mia, where, "v2", "");
        Store.Question song = st.addQuestion(ana, 3, "Which song?", "v3", "");
        Store.Answer toAna = st.addAnswer(mia, song, "v4", "");
        // Ana watched Mia's reply and unlocked the two profiles
        toAna.readed = true;
        toAna.unlocked = true;

        MainActivity main = InteractionHost.openTab(server, mia);
        main.findViewById(R.id.btn_record).performClick();
        // The click only records an intent; Host.launch turns it into the record activity, so the
        // same nextStarted-then-launch pair is used for every screen change below.
        Activity record = Host.launch(Host.nextStarted(main));
        Host.settle(100);
        RecyclerView mine = InteractionHost.list(record, RepliedFragment.class);
        // The rows arrive from the server after the screen opens, and
        // findViewHolderForAdapterPosition below needs both rows bound, so the test waits for two
        // children.
        InteractionHost.await(() -> mine.getChildCount() == 2);
        // newest question first: Ana's, then Leo's
        assertEquals(2, mine.getAdapter().getItemCount());

        // a watched reply cannot be recalled (and the server refuses it too)
        mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_my_action).performClick();
        assertEquals("对方观看后不可撤回", ShadowToast.getTextOfLatestToast());
        // Posting to the recall endpoint directly as Mia checks the server's rule too: the
        // response must carry errcode 14005 and the answer's recalled flag must stay false.
        assertTrue(Host.call(server, mia, "/topic/d/recall", "vtopicid", toAna.guid).contains("\"errcode\":" + 14005));
        assertFalse(toAna.recalled);
        // Ana unlocked: her profile opens
        mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_enter_main).performClick();
        Intent profile = Host.nextStarted(record);
        assertEquals(UserCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ana.guid, ((UserInfo) profile.getSerializableExtra("user_info")).getGuid());
        // Leo has not: his stays closed
        mine.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_enter_main).performClick();
        assertEquals("对方解锁即可进入", ShadowToast.getTextOfLatestToast());
        // A null next intent shows the locked row started no activity at all; the toast alone
        // would not prove that.
        assertEquals(null, Host.nextStarted(record));

        // the unwatched reply to Leo is recalled
        assertEquals("Recall", InteractionHost.text(mine, 1, R.id.btn_my_action));
        mine.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_my_action).performClick();
        // The Recall click opens a confirmation; only the positive answer sends the recall, and
        // the row's label changes once the server has set toLeo.recalled.
        InteractionHost.answer(DialogInterface.BUTTON_POSITIVE);
        InteractionHost.await(() -> "Reshoot".equals(InteractionHost.text(mine, 1, R.id.btn_my_action)));
        assertTrue(toLeo.recalled);
        assertEquals("Reshoot", InteractionHost.text(mine, 1, R.id.btn_my_action));

        // and filmed again
        Host.settle(600);
        mine.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_my_action).performClick();
        Activity film = Host.launch(Host.nextStarted(record));
        assertTrue(Host.texts(film).contains("Where would you go tomorrow?"));
        InteractionHost.film(film);
        film.findViewById(R.id.btn_film).performClick();
        InteractionHost.answer(DialogInterface.BUTTON_POSITIVE);
        // Both conditions are needed: the server clears recalled when the new video arrives, and
        // the alert shown after sending must be up for the next positive answer to dismiss it and
        // finish the film screen.
        InteractionHost.await(() -> !toLeo.recalled && InteractionHost.alertShowing());
        InteractionHost.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(film.isFinishing());
        assertFalse(toLeo.recalled);
        assertFalse(toLeo.readed);
        // The refilmed reply carries a new video id in place of v2 and a cover given as a local
        // file URL; readed is reset, so Leo sees it as unwatched.
        assertTrue(!toLeo.videourl.equals("v2") && toLeo.cover.startsWith("file:"));
        // my list, told of it, offers to recall it again
        InteractionHost.await(() -> "Recall".equals(InteractionHost.text(mine, 1, R.id.btn_my_action)));
        assertEquals("Recall", InteractionHost.text(mine, 1, R.id.btn_my_action));
    }
}
