/*
 * Drives the profile screens end to end under Robolectric against a local BackendServer that is
 * started once for the class and stopped after it. The test seeds the server's store with two
 * users, their topics and one follow relation, then logs in as Mia and checks the user centre tab:
 * header counts, the topic list, a pull that regroups topics by month, and the followers list. It
 * then opens Leo's page from that list and checks his details, his topic order and the follow
 * buttons. The store is changed partway through and a pull makes the screen fetch again, so the
 * order of steps matters. The text and clickInRow helpers read a TextView and tap a view inside a
 * list row.
 */
package com.dordavio.camera.ui.user.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.topic.TopicVDetailActivity;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.user.activity.FollowedUserListActivity;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;

import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewProfileTest {
    /**
     * Static and shared by every test in the class, so users, topics and follows added by one test
     * are still in the store for the next.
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
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if root has
     * no view with that id, since findViewById then gives null.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks a view of a list row as the user would tap it in the row at position. */
    static void clickInRow(ListView list, int position, int id) {
        // position counts data rows only, while adapter positions put header views first; with one
        // header, data row 0 is adapter position 1.
        int row = position + list.getHeaderViewsCount();
        // A null convertView makes the adapter build a fresh row view, so the click runs the
        // listeners the adapter attaches to that new view, not to a row on screen.
        list.getAdapter().getView(row, null, list).findViewById(id).performClick();
    }

    @Test
    public void myProfileThenAFollowersProfileWithTheirTopics() {
        // Mia gets one topic and Leo gets two, and the followingOf(leo) entry makes Leo follow
        // Mia; that gives Mia 1 fan and Leo a follow count of 1.
        Store.User me = server.store.addUser("13800000001", "x", "Mia");
        me.introduction = "Always filming";
        Store.User leo = server.store.addUser("13800000002", "y", "Leo");
        leo.profession = "Photographer";
        leo.introduction = "Seas and hills";
        Store.Topic mine = server.store.addTopic(me, "My day", "v1.mp4", "c1.jpg");
        server.store.addTopic(leo, "Sea", "v2.mp4", "c2.jpg");
        Store.Topic hills = server.store.addTopic(leo, "Hills", "v3.mp4", "c3.jpg");
        server.store.followingOf(leo.guid).add(me.guid);

        Activity main = Host.startLoggedIn(server, me);
        main.findViewById(R.id.r_btn_me).performClick();
        Host.settle(1500);
        // The tag is the literal string "R.id.r_btn_me", not the resource id, and it must match
        // the tag the main activity added the fragment under.
        UserCenterFragment fragment = (UserCenterFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("R.id.r_btn_me");
        View header = fragment.getView();
        assertEquals("Mia", text(header, R.id.user_name));
        assertEquals("Always filming", text(header, R.id.user_content));
        // Mia has one topic (My day), one fan (Leo), and follows nobody yet.
        assertEquals("1", text(header, R.id.topic_count));
        assertEquals("1", text(header, R.id.fans_count));
        assertEquals("0", text(header, R.id.follow_count));
        // my one topic is listed; tapping it opens it
        ExpandableListView topics = header.findViewById(R.id.listView);
        assertEquals(1, topics.getExpandableListAdapter().getGroupCount());
        // Builds the view for group 0, child 0 through the adapter and taps its image, just as
        // tapping the first topic would.
        topics.getExpandableListAdapter().getChildView(0, 0, false, null, topics).findViewById(R.id.left_image).performClick();
        Intent detail = Host.nextStarted(main);
        assertEquals(TopicVDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The extra holds the whole list handed to the detail screen, and its first entry must be
        // the tapped topic.
        assertEquals(mine.guid, ((ArrayList<TopicInfo>) detail.getSerializableExtra("searched_list")).get(0).getGuid());
        // pulled down, the list brings a topic of mine from 40 days ago, in a month of its own
        Store.Topic older = server.store.addTopic(me, "Spring", "v4.mp4", "c4.jpg");
        // createtime is epoch milliseconds as a string. 40 * 86,400,000 = 3,456,000,000 ms, which
        // is past the int maximum of about 2.147e9, so the L suffix is needed. Since no month has
        // more than 31 days, 40 days back always falls in an earlier calendar month.
        older.createtime = String.valueOf(System.currentTimeMillis() - 40 * 86_400_000L);
        Host.pullDown(topics, 300);
        assertEquals(2, topics.getExpandableListAdapter().getGroupCount());

        // my followers: Leo; his avatar opens his page
        header.findViewById(R.id.fans_count_layout).performClick();
        // nextStarted takes the intent that the tap started, and launch brings up that activity.
        Activity fans = Host.launch(Host.nextStarted(main));
        assertTrue(fans instanceof FollowedUserListActivity);
        Host.settle(1000);
        ListView fanList = fans.findViewById(R.id.listView);
        // getCount includes header and footer views, so subtracting both leaves only data rows;
        // the one row is Leo.
        assertEquals(1, fanList.getAdapter().getCount() - fanList.getHeaderViewsCount() - fanList.getFooterViewsCount());
        clickInRow(fanList, 0, R.id.user_photo_bg);
        Activity leoPage = Host.launch(Host.nextStarted(fans));
        assertTrue(leoPage instanceof UserCenterActivity);
        Host.settle(1500);
        assertEquals("Leo", text(leoPage.getWindow().getDecorView(), R.id.user_name));
        assertEquals("Photographer", text(leoPage.getWindow().getDecorView(), R.id.user_profession));
        assertEquals("Seas and hills", text(leoPage.getWindow().getDecorView(), R.id.user_content));
        // Leo has two topics (Sea and Hills) and follows one user (Mia).
        assertEquals("2", text(leoPage.getWindow().getDecorView(), R.id.topic_count));
        assertEquals("1", text(leoPage.getWindow().getDecorView(), R.id.follow_count));
        // I don't follow him: the follow button shows
        assertEquals(View.VISIBLE, leoPage.findViewById(R.id.follow_user).getVisibility());
        assertEquals(View.GONE, leoPage.findViewById(R.id.cancel_follow).getVisibility());
        // his topics, newest first
        ExpandableListView leoTopics = leoPage.findViewById(R.id.listView);
        leoTopics.getExpandableListAdapter().getChildView(0, 0, false, null, leoTopics).findViewById(R.id.left_image).performClick();
        ArrayList<TopicInfo> shown = (ArrayList<TopicInfo>) Host.nextStarted(leoPage).getSerializableExtra("searched_list");
        assertEquals(2, shown.size());
        // Hills was added after Sea, so newest-first order puts it at index 0, and the extra
        // carries both of Leo's topics, not only the tapped one.
        assertEquals(hills.guid, shown.get(0).getGuid());
        // followed from elsewhere meanwhile: after a pull his page offers to unfollow, and the tap does
        server.store.followingOf(me.guid).add(leo.guid);
        Host.pullDown(leoTopics, 300);
        leoPage.findViewById(R.id.cancel_follow).performClick();
        Host.settle(1000);
        // The tap must have removed the follow on the server, not only changed the buttons.
        assertFalse(server.store.follows(me.guid, leo.guid));
    }
}
