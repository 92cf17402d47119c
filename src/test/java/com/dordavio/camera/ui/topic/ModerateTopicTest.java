/*
 * Checks the moderation actions of the square's feeds as seen by one logged-in user. She reports
 * another user's topic with a chosen reason, and hides another so it stays out of her hot feed
 * after a reload. On the followed feed she closes comments on her own topic and then deletes it.
 * Each action goes through a row's button and the dialog it opens, and its effect is checked both
 * in the server store and in the feeds.
 */
package com.dordavio.camera.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.topic.fragment.Square;
import com.dordavio.camera.ui.topic.fragment.TopicPageFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ModerateTopicTest {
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
     * Clicks the view with this id in the feed's row at index and returns the dialog Robolectric
     * saw shown last; if the click shows no dialog, that is an older one.
     */
    static Dialog open(RecyclerView feed, int index, int id) {
        Square.row(feed, index).findViewById(id).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void reportHideAndTheOwnersCommentSwitchAndDelete() {
        Store.User mia = server.store.addUser("13800000071", "x", "Mia");
        Store.User ann = server.store.addUser("13800000072", "y", "Ann");
        // Covers are served by the test server; the hot feed puts calm at row 1 and noise at row
        // 2, as checked below.
        Store.Topic noise = server.store.addTopic(ann, "noise", "vod-1", server.url() + "/covers/1.jpg");
        Store.Topic calm = server.store.addTopic(ann, "calm", "vod-2", server.url() + "/covers/2.jpg");
        Store.Topic mine = server.store.addTopic(mia, "my day", "vod-3", server.url() + "/covers/3.jpg");

        Square.locatedBefore();
        MainActivity main = (MainActivity) Host.startLoggedIn(server, mia);
        RecyclerView hot = Square.feed(main, Square.HOT);
        // Waits up to 10 s for the feed to fill.
        assertTrue(Square.waitFor(() -> Square.topics(hot) > 0, 10000));
        assertEquals("calm", Square.subject(Square.row(hot, 1)));

        // report "calm": a reason must be picked first
        open(hot, 1, R.id.shared_count).findViewById(R.id.save_qrcode).performClick();
        // The share dialog's button starts the report screen.
        Activity report = Host.launch(Host.nextStarted(main));
        assertTrue(report instanceof ReportTopicActivity);
        View send = report.findViewById(R.id.report_text);
        // Sending stays disabled until a reason is picked.
        assertFalse(send.isEnabled());
        ListView reasons = report.findViewById(R.id.listView);
        // Builds the row for reason 1 from the adapter and clicks it.
        reasons.getAdapter().getView(1, null, reasons).findViewById(R.id.parent_layout).performClick();
        assertTrue(send.isEnabled());
        send.performClick();
        Host.settle(1000);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
        // The store keeps each report under the reporter's guid; the value sent for that reason is
        // "2".
        assertEquals("2", calm.reports.get(mia.guid));

        // hide "noise": it leaves her feed, also on reload
        open(hot, 2, R.id.shared_count).findViewById(R.id.screened_video).performClick();
        Host.settle(1000);
        // Hiding removes the row at once, leaving two of the three topics.
        assertEquals(2, Square.topics(hot));
        assertTrue(noise.hiddenBy.contains(mia.guid));
        // A reload keeps it out, since the server has recorded who hid it.
        Square.pullDown(hot);
        assertEquals(2, Square.topics(hot));
        assertEquals("calm", Square.subject(Square.row(hot, 1)));

        // her own topic on the followed page: comments off, then deleted
        TopicPageFragment square = (TopicPageFragment) main.getSupportFragmentManager().findFragmentByTag("R.id.r_btn_square");
        // Switches the square to its followed feed.
        square.getView().findViewById(R.id.follow_text).performClick();
        RecyclerView followed = Square.feed(main, Square.FOLLOWED);
        Square.pullDown(followed);
        assertEquals("my day", Square.subject(Square.row(followed, 0)));
        Dialog menu = open(followed, 0, R.id.operation_image);
        // For the owner, the menu offers to close comments.
        assertEquals("关闭留言", ((TextView) menu.findViewById(R.id.close_follow)).getText().toString());
        menu.findViewById(R.id.close_follow).performClick();
        Host.settle(1000);
        assertEquals("关闭留言成功", ShadowToast.getTextOfLatestToast());
        // Closing comments sets the topic's commentstatus to 1.
        assertEquals(1, mine.commentstatus);
        Dialog comments = open(followed, 0, R.id.comment_count);
        Host.settle(500);
        // The comment input's hint now says comments are closed.
        assertEquals("该作品已关闭评论", ((TextView) comments.findViewById(R.id.comment_text)).getHint().toString());
        comments.findViewById(R.id.close_dialog).performClick();

        open(followed, 0, R.id.operation_image).findViewById(R.id.delete_text).performClick();
        // Deleting asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        Host.settle(1000);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(mine.deleted);
        assertFalse(Host.texts(followed).contains("my day"));
        Square.pullDown(hot);
        // Only one topic is left in the hot feed: one was hidden and her own was deleted.
        assertEquals(1, Square.topics(hot));
        assertEquals("calm", Square.subject(Square.row(hot, 0)));
    }
}
