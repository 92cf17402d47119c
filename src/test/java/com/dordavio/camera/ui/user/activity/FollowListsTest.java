/*
 * Tests the fans and follows lists for the logged-in member and for another user's page. The
 * backend server's follow graph is set up directly. The counts on the profile page must match it,
 * and following a fan back must update both the server and the row's button. Each list is opened
 * from a profile, launched explicitly and given time to load. Rows are read through the adapter,
 * with header rows skipped by index.
 */
package com.dordavio.camera.ui.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowListsTest {
    /**
     * Shared by the class and started before the test, so the follow graph set up below is what
     * the app loads.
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
     * Positions are offset by the header count, so -1 is the last header. With one header,
     * row(list, -1) is adapter position 0, the count header, and row(list, 0) is position 1, the
     * first person.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Counts only the person rows, leaving out headers and footers.
     */
    static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void myFansAndFollowsThenFollowAFanBack() {
        Store.User me = server.store.addUser("13800000001", "x", "Mia");
        Store.User leo = server.store.addUser("13800000002", "y", "Leo");
        Store.User ben = server.store.addUser("13800000003", "y", "Ben");
        Store.User ann = server.store.addUser("13800000004", "y", "Ann");
        // followingOf(a).add(b) makes a follow b. Here Leo and Ben follow Mia, Mia follows Ben and
        // Ann, and Leo follows Ann. That gives Mia two fans and two follows.
        server.store.followingOf(leo.guid).add(me.guid);
        server.store.followingOf(ben.guid).add(me.guid);
        server.store.followingOf(me.guid).add(ben.guid);
        server.store.followingOf(me.guid).add(ann.guid);
        server.store.followingOf(leo.guid).add(ann.guid);

        Activity main = Host.startLoggedIn(server, me);
        main.findViewById(R.id.r_btn_me).performClick();
        Host.settle(1500);
        View myPage = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("R.id.r_btn_me").getView();
        assertEquals("2", text(myPage, R.id.fans_count));
        assertEquals("2", text(myPage, R.id.follow_count));

        // my fans: Leo, whom I don't follow, and Ben, whom I do
        myPage.findViewById(R.id.fans_count_layout).performClick();
        Activity fans = Host.launch(Host.nextStarted(main));
        Host.settle(1000);
        ListView list = fans.findViewById(R.id.listView);
        assertEquals("我的粉丝 (2)", text(row(list, -1), R.id.member_count));
        assertEquals(2, rows(list));
        assertEquals("Leo", text(row(list, 0), R.id.user_name));
        // Leo is a fan whom Mia does not follow, so his row offers the follow button; Ben's row
        // shows he is followed already.
        assertEquals(" 关 注 ", text(row(list, 0), R.id.follow_user));
        assertEquals("Ben", text(row(list, 1), R.id.user_name));
        assertEquals("已关注", text(row(list, 1), R.id.follow_user));
        // follow Leo back
        row(list, 0).findViewById(R.id.follow_user).performClick();
        // Gives the follow request time to reach the server before the store is checked.
        Host.pass(2500);
        assertTrue(server.store.follows(me.guid, leo.guid));
        assertEquals("已关注", text(row(list, 0), R.id.follow_user));

        // whom I follow, now three; no follow buttons on my own list
        myPage.findViewById(R.id.follow_count_layout).performClick();
        Activity follows = Host.launch(Host.nextStarted(main));
        Host.settle(1000);
        list = follows.findViewById(R.id.listView);
        // Following Leo back raises Mia's follows to three, and Leo appears last.
        assertEquals(3, rows(list));
        assertEquals("Ben", text(row(list, 0), R.id.user_name));
        assertEquals("Ann", text(row(list, 1), R.id.user_name));
        assertEquals("Leo", text(row(list, 2), R.id.user_name));
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.follow_user).getVisibility());

        // Leo's follows, from his page: me (no button on my row) and Ann, whom I follow too
        row(list, 2).findViewById(R.id.user_photo_bg).performClick();
        Activity leoPage = Host.launch(Host.nextStarted(follows));
        Host.settle(1500);
        // Leo follows Mia and Ann, so his page shows 2.
        assertEquals("2", text(leoPage.getWindow().getDecorView(), R.id.follow_count));
        leoPage.findViewById(R.id.follow_count_layout).performClick();
        Activity leoFollows = Host.launch(Host.nextStarted(leoPage));
        Host.settle(1000);
        list = leoFollows.findViewById(R.id.listView);
        assertEquals("Ta的关注(2)", text(row(list, -1), R.id.member_count));
        assertEquals("Mia", text(row(list, 0), R.id.user_name));
        // Mia's own row in someone else's list has no follow button.
        assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.follow_user).getVisibility());
        assertEquals("Ann", text(row(list, 1), R.id.user_name));
        assertEquals("已关注", text(row(list, 1), R.id.follow_user));
    }
}
