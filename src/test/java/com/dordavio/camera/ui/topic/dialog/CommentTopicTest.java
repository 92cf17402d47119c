/*
 * Checks the comment dialog opened from a feed row: comments newest first, each with its five
 * newest replies and a show-more link that loads the rest. It also covers posting a comment,
 * refusing an empty reply, posting a reply, and the counts on the dialog and the row after closing
 * and reopening. Comments are seeded into the store with said, so the dialog's first load reads
 * them from the server. The group and child helpers build row views through the adapter rather
 * than finding them on screen.
 */
package com.dordavio.camera.ui.topic.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.topic.fragment.Square;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentTopicTest {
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

    /** A comment someone left earlier (to a comment when parent is given). */
    static Store.Comment said(Store.Topic t, Store.Comment parent, Store.User who, String text) {
        // Top-level comments go onto the topic's list; a reply instead records the parent's author
        // as replyTo and goes into the parent's replies, not the topic's list. The id comes from
        // the store with prefix "c", and the time is the store's now.
        Store.Comment c = new Store.Comment();
        c.guid = server.store.newId("c");
        c.topicid = t.guid;
        c.userid = who.guid;
        c.content = text;
        c.createtime = Store.now();
        if (parent == null) {
            t.comments.add(c);
        } else {
            c.replyTo = parent.userid;
            parent.replies.add(c);
        }
        return c;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * With null as the view to reuse, each call yields a view built for the adapter's current
     * data, so tests take the view again after acting rather than keeping an old one.
     */
    static View group(ExpandableListView list, int g) {
        return list.getExpandableListAdapter().getGroupView(g, true, null, list);
    }

    static View child(ExpandableListView list, int g, int c) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        // The isLastChild flag is true only for the final index, for example c = 4 when five
        // replies are shown; the show-more link is clicked on that last row.
        return a.getChildView(g, c, c == a.getChildrenCount(g) - 1, null, list);
    }

    @Test
    public void commentReplyAndMoreRepliesListBackInOrder() {
        Store.User mia = server.store.addUser("13800000051", "x", "Mia");
        Store.User ann = server.store.addUser("13800000052", "y", "Ann");
        Store.User bob = server.store.addUser("13800000053", "z", "Bob");
        Store.Topic dawn = server.store.addTopic(ann, "dawn", "vod-1", server.url() + "/covers/1.jpg");
        Store.Comment first = said(dawn, null, bob, "first!");
        Store.Comment thanks = said(dawn, null, ann, "thanks all");
        // Seven replies go under thanks; with the two comments, they make the row's count of 9.
        for (int i = 1; i <= 7; i++) {
            said(dawn, thanks, bob, "r" + i);
        }

        Square.locatedBefore();
        MainActivity main = (MainActivity) Host.startLoggedIn(server, mia);
        RecyclerView hot = Square.feed(main, Square.HOT);
        assertTrue(Square.waitFor(() -> Square.topics(hot) > 0, 10000));
        assertEquals("9", text(Square.row(hot, 0), R.id.comment_count));

        // the comments, newest first, each with its newest five replies and a way to the rest
        Square.row(hot, 0).findViewById(R.id.comment_count).performClick();
        Dialog comments = ShadowDialog.getLatestDialog();
        Host.settle(1000);
        assertEquals("评论(9)", text(comments.getWindow().getDecorView(), R.id.title_text));
        ExpandableListView list = comments.findViewById(R.id.listView);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // thanks was added after first, so it leads as the newer comment; its send time reads
        // "just now" because it was created at Store.now.
        assertEquals("thanks all", text(group(list, 0), R.id.comment_content));
        assertEquals("刚刚", text(group(list, 0), R.id.send_time));
        assertEquals("first!", text(group(list, 1), R.id.comment_content));
        // Only five of the seven replies show, newest r7 first; show_more loads the other two,
        // ending at r1.
        assertEquals(5, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("r7", text(child(list, 0, 0), R.id.comment_content));
        child(list, 0, 4).findViewById(R.id.show_more).performClick();
        Host.settle(1000);
        assertEquals(7, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals("r1", text(child(list, 0, 6), R.id.comment_content));

        // a comment of her own
        ((TextView) comments.findViewById(R.id.comment_text)).setText("lovely");
        comments.findViewById(R.id.send_text).performClick();
        Host.settle(1000);
        assertEquals("评论(10)", text(comments.getWindow().getDecorView(), R.id.title_text));
        // The store appends the new comment after the two seeded ones, at index 2, while the
        // dialog count rises to 10.
        assertEquals("lovely", dawn.comments.get(2).content);
        assertEquals(mia.guid, dawn.comments.get(2).userid);

        // a reply to Bob's comment; an empty one is refused
        group(list, 1).findViewById(R.id.reply_text).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        reply.findViewById(R.id.send_reply).performClick();
        Host.settle(500);
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        assertEquals(0, first.replies.size());
        ((TextView) reply.findViewById(R.id.reply_content)).setText("agreed");
        reply.findViewById(R.id.send_reply).performClick();
        Host.settle(1000);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertEquals("agreed", first.replies.get(0).content);
        // replyTo is the author of the comment replied to, and replies count toward the title,
        // giving 11.
        assertEquals(bob.guid, first.replies.get(0).replyTo);
        assertEquals("评论(11)", text(comments.getWindow().getDecorView(), R.id.title_text));

        // closed, the feed row counts them; opened again, they list back in order
        comments.findViewById(R.id.close_dialog).performClick();
        Host.settle(1000);
        // After closing, the feed row shows 11; reopening lists the new comment first, which
        // pushes Bob's to group 2, with the reply beneath it naming Bob as the one replied to.
        assertEquals("11", text(Square.row(hot, 0), R.id.comment_count));
        Square.row(hot, 0).findViewById(R.id.comment_count).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        Host.settle(1000);
        ExpandableListView relist = again.findViewById(R.id.listView);
        assertEquals("lovely", text(group(relist, 0), R.id.comment_content));
        assertEquals("Mia", text(group(relist, 0), R.id.user_name));
        assertEquals("first!", text(group(relist, 2), R.id.comment_content));
        View agreed = child(relist, 2, 0);
        assertEquals("agreed", text(agreed, R.id.comment_content));
        assertEquals("Mia", text(agreed, R.id.user_name));
        assertEquals("Bob", text(agreed, R.id.replied_user));
    }
}
