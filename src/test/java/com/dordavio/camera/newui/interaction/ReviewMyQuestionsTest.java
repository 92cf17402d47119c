/*
 * Plays the asker's side as Mia: the record screen's second page lists her questions with reply
 * counts. From there she opens the travel question's replies, watches Leo's reply, and unlocks and
 * visits his profile. She then closes the question to replies, deletes it, and plays her remaining
 * question. Ana's reply is seeded as recalled: the count leaves it out, but the detail list still
 * holds it. Every effect on the server is read back from the seeded Store objects behind an await:
 * read state, play count, unlock, comment status and deletion.
 */
package com.dordavio.camera.newui.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dordavio.camera.newui.widget.viewpager2.widget.ViewPager2;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.newui.video.SimplePlayerActivity;
import com.dordavio.camera.newui.widget.HongToolBar;
import com.dordavio.camera.newui.widget.refresh.SwipedRefreshRecyclerView;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.user.model.UserInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReviewMyQuestionsTest {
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
    public void theAskerWatchesRepliesUnlocksOneAndClosesAndDeletesTheQuestion() {
        Store st = server.store;
        Store.User mia = st.addUser("13800000001", "x", "Mia");
        Store.User leo = st.addUser("13800000002", "x", "Leo");
        Store.User ana = st.addUser("13800000003", "x", "Ana");
        Store.Question travel = st.addQuestion(mia, 1, "Where?", "v1", "");
        Store.Answer fromLeo = st.addAnswer(leo, travel, "v2", "");
        // Only this answer is marked recalled, so the travel question shows one reply in the count
        // but two rows in its detail.
        st.addAnswer(ana, travel, "v3", "").recalled = true;
        Store.Question food = st.addQuestion(mia, 2, "Which dish?", "v4", "");

        MainActivity main = InteractionHost.openTab(server, mia);
        main.findViewById(R.id.btn_record).performClick();
        Activity record = Host.launch(Host.nextStarted(main));
        ((ViewPager) record.findViewById(R.id.view_pager)).setCurrentItem(1);
        Host.settle(100);
        RecyclerView mine = InteractionHost.list(record, ReceivedFragment.class);
        InteractionHost.await(() -> mine.getChildCount() == 2);
        // newest first: the food question (no replies), then the travel one with Leo's reply
        // (Ana recalled hers)
        assertEquals("0 replies", InteractionHost.text(mine, 0, R.id.text_replies_count));
        // 1 replies with two rows below shows the count skips recalled replies while the detail
        // list keeps them.
        assertEquals("1 replies", InteractionHost.text(mine, 1, R.id.text_replies_count));

        mine.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = Host.launch(Host.nextStarted(record));
        RecyclerView replies = ((SwipedRefreshRecyclerView) detail.findViewById(R.id.swipe_view)).getRecyclerView();
        InteractionHost.await(() -> replies.getChildCount() == 2);
        // newest first: Ana's recalled reply, then Leo's
        assertEquals(2, replies.getAdapter().getItemCount());
        // Position 1 is Leo's reply in newest-first order; its cover opens the player.
        replies.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cover).performClick();
        Activity watch = Host.launch(Host.nextStarted(detail));
        Host.settle(500);
        InteractionHost.showTextures(watch.getWindow().getDecorView());
        // Both marks come from the server, so they are awaited together after the player's views
        // are set up.
        InteractionHost.await(() -> fromLeo.readed && fromLeo.playSum == 1);
        // watching Leo's reply marks it read (he can no longer recall it) and counts the play
        assertTrue(fromLeo.readed);
        assertEquals(1, fromLeo.playSum);
        // unlocking opens the two profiles to each other; then the button leads to his
        RecyclerView pages = ((ViewPager2) watch.findViewById(R.id.view_pager)).mRecyclerView;
        TextView button = pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_reply);
        assertEquals("Unlock profile", button.getText().toString());
        button.performClick();
        InteractionHost.await(() -> "View profile".equals(((TextView) pages.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.btn_reply)).getText().toString()));
        assertTrue(fromLeo.unlocked);
        // Looked up again, since the page's views can be rebound after the unlock and the earlier
        // reference may no longer be shown.
        button = pages.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_reply);
        assertEquals("View profile", button.getText().toString());
        Host.settle(600);
        button.performClick();
        Intent profile = Host.nextStarted(watch);
        assertEquals(UserCenterActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(leo.guid, ((UserInfo) profile.getSerializableExtra("user_info")).getGuid());
        // Finishing the player returns to the detail screen, whose toolbar drives the remaining
        // steps.
        watch.finish();

        // the asker closes the question to replies, then deletes it
        HongToolBar bar = detail.findViewById(R.id.tool_bar);
        // performIdentifierAction runs the menu item without opening the menu.
        bar.getMenu().performIdentifierAction(R.id.close_video, 0);
        InteractionHost.await(() -> "已关闭视频".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Closing sets commentstatus to 1 in the store.
        assertEquals(1, travel.commentstatus);
        assertEquals("已关闭视频", ShadowToast.getTextOfLatestToast());
        // the menu now offers to open it again
        assertEquals("公开视频", bar.getMenu().getItem(0).getTitle().toString());
        bar.getMenu().performIdentifierAction(R.id.delete_video, 0);
        // Delete asks for confirmation; the positive answer sends it and the detail screen
        // finishes.
        InteractionHost.answer(DialogInterface.BUTTON_POSITIVE);
        InteractionHost.await(detail::isFinishing);
        assertTrue(travel.deleted);
        assertTrue(detail.isFinishing());
        // my list, told of it, now holds the food question only; tapping its cover plays it
        InteractionHost.await(() -> mine.getAdapter().getItemCount() == 1);
        assertEquals(1, mine.getAdapter().getItemCount());
        // Only the food question is left at row 0; its cover opens SimplePlayerActivity, and the
        // play is counted on the question.
        mine.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.my_post_cover).performClick();
        Activity player = Host.launch(Host.nextStarted(record));
        assertTrue(player instanceof SimplePlayerActivity);
        InteractionHost.showTextures(player.getWindow().getDecorView());
        InteractionHost.await(() -> food.playSum == 1);
        assertEquals(1, food.playSum);
    }
}
