/*
 * Runs the app against a local BackendServer started once for the class. It seeds users, a topic
 * and its notices through server calls, then drives the message centre's three tabs as a user
 * would. Helpers find each tab's list by its pager fragment tag and read rows with the
 * pull-to-refresh header skipped. Assertions check both what the rows show and what the server
 * store records after deletes and follows.
 */
package com.dordavio.camera.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.topic.TopicVDetailActivity;
import com.dordavio.camera.ui.user.fragment.UserCenterFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {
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

    /** The list of the message centre's page (0 comments, 1 likes, 2 fans). */
    static ListView list(Activity centre, int page) {
        // Uses the tag format a fragment pager adapter gives its pages, so page 2 finds the fans
        // tab.
        Fragment f = ((FragmentActivity) centre).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page);
        return f.getView().findViewById(R.id.listView);
    }

    /** Row position of a list as the user sees it (the pull-to-refresh header comes first). */
    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh view on each call, so repeated row()
        // calls read the adapter's current data rather than one stale view.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    static int rows(ListView list) {
        // Counts only data rows; for example, 3 adapter items with one header and one footer give
        // 1.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void commentsLikesAndFollowersOnMyTopicsShowAndCanBeDeletedOrFollowedBack() throws Exception {
        // Me owns the topic that the other two act on, so every notice exists on the server before
        // the app opens.
        Store.User me = server.store.addUser("13800000001", "x", "Mia");
        Store.User leo = server.store.addUser("13800000002", "x", "Leo");
        Store.User ann = server.store.addUser("13800000003", "x", "Ann");
        Store.Topic mine = server.store.addTopic(me, "My day", "v1", server.url() + "/c1.jpg");
        Host.call(server, leo, "/comment/topic/save", "topicid", mine.guid, "replycontent", "Nice shot");
        Host.call(server, ann, "/topic/like", "topicid", mine.guid, "opertype", "0");
        Host.call(server, ann, "/user/concern", "concernid", me.guid, "opertype", "0");

        Activity main = Host.startLoggedIn(server, me);
        main.findViewById(R.id.r_btn_me).performClick();
        Host.settle(1000);
        // The me tab's fragment is found by the literal tag "R.id.r_btn_me", not by a resource id.
        UserCenterFragment meTab = (UserCenterFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("R.id.r_btn_me");
        meTab.getView().findViewById(R.id.msg_center).performClick();
        // The message centre is the next activity started from main; launching it here makes it
        // live for the assertions.
        Activity centre = Host.launch(Host.nextStarted(main));
        assertTrue(centre instanceof MsgCenterActivity);
        Host.settle(1500);

        // Leo's comment, new; tapping it opens my topic
        ListView comments = list(centre, 0);
        assertEquals(1, rows(comments));
        assertEquals("Leo", text(row(comments, 0), R.id.user_name));
        assertEquals("Nice shot", text(row(comments, 0), R.id.content));
        // The time label for a notice created moments ago.
        assertEquals("刚刚", text(row(comments, 0), R.id.time));
        assertEquals(View.VISIBLE, row(comments, 0).findViewById(R.id.noread_point).getVisibility());
        row(comments, 0).findViewById(R.id.parent_layout).performClick();
        Intent detail = Host.nextStarted(centre);
        assertEquals(TopicVDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(mine.guid, detail.getStringExtra("topic_id"));
        // Opening the notice clears its unread dot in the adapter's data, as the freshly built row
        // shows.
        assertEquals(View.GONE, row(comments, 0).findViewById(R.id.noread_point).getVisibility());
        // a long press deletes it, here and on the server
        row(comments, 0).findViewById(R.id.parent_layout).performLongClick();
        // Confirms the delete dialog that the long press shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        Host.settle(500);
        assertEquals(0, rows(comments));
        // The server records the deletion against the topic's owner.
        assertTrue(me.deletedNotices.contains(mine.comments.get(0).guid));
        // only the topic's owner has that notice to delete
        assertTrue(Host.call(server, leo, "/message/delete/comment", "guid", mine.comments.get(0).guid).contains("15001"));
        // his next comment comes with a pull down
        Host.call(server, leo, "/comment/topic/save", "topicid", mine.guid, "replycontent", "Still nice");
        // Pulling the list down fetches the new comment, which takes row 0.
        Host.pullDown(comments, 300);
        assertEquals("Still nice", text(row(comments, 0), R.id.content));

        // Ann's like
        ListView likes = list(centre, 1);
        assertEquals(1, rows(likes));
        assertEquals("Ann", text(row(likes, 0), R.id.user_name));
        assertEquals("赞了你的视频", text(row(likes, 0), R.id.content));
        assertEquals("刚刚", text(row(likes, 0), R.id.time));

        // Ann follows me; I follow her back from the row
        ListView fans = list(centre, 2);
        assertEquals(1, rows(fans));
        assertEquals("Ann", text(row(fans, 0), R.id.user_name));
        assertEquals("关注", text(row(fans, 0), R.id.follow_text));
        assertEquals("刚刚", text(row(fans, 0), R.id.time));
        // Follows back from the fans row; the store then holds the follow, and the row's button
        // shows its followed label and is disabled.
        row(fans, 0).findViewById(R.id.follow_text).performClick();
        Host.settle(500);
        assertTrue(server.store.follows(me.guid, ann.guid));
        assertEquals("已关注", text(row(fans, 0), R.id.follow_text));
        assertFalse(row(fans, 0).findViewById(R.id.follow_text).isEnabled());
    }
}
