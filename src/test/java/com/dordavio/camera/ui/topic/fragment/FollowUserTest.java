/*
 * Follows a topic's author from the hot feed, then unfollows him on his user page, checking the
 * server's follow record and the feed row's follow button at each step. The path runs from Mia's
 * hot row to the followed page, where Leo's topic appears, and back to hot. From there his avatar
 * opens UserCenterActivity, where a confirm dialog ends the follow. The page's result must then be
 * handed back to MainActivity by hand, because the row's follow button is checked only after that
 * delivery.
 */
package com.dordavio.camera.ui.topic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FollowUserTest {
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
    public void followFromTheFeedThenUnfollowOnTheirPage() {
        Store.User mia = server.store.addUser("13800000041", "x", "Mia");
        Store.User leo = server.store.addUser("13800000042", "y", "Leo");
        server.store.addTopic(leo, "harbour", "vod-1", server.url() + "/covers/1.jpg");

        Square.locatedBefore();
        MainActivity main = (MainActivity) Host.startLoggedIn(server, mia);
        RecyclerView hot = Square.feed(main, Square.HOT);
        assertTrue(Square.waitFor(() -> Square.topics(hot) > 0, 10000));
        View row = Square.row(hot, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.follow_layout).getVisibility());

        // follow: the button goes once the server has it
        row.findViewById(R.id.follow_text).performClick();
        // Lets 2500 ms pass so the follow request completes and the row is rebound without its
        // follow button.
        Host.pass(2500);
        assertTrue(server.store.follows(mia.guid, leo.guid));
        assertEquals(View.INVISIBLE, Square.row(hot, 0).findViewById(R.id.follow_layout).getVisibility());
        // his topic is on the followed page now
        TopicPageFragment square = (TopicPageFragment) main.getSupportFragmentManager().findFragmentByTag("R.id.r_btn_square");
        square.getView().findViewById(R.id.follow_text).performClick();
        RecyclerView followed = Square.feed(main, Square.FOLLOWED);
        // Refreshes the followed page so it is loaded with the new follow in place.
        Square.pullDown(followed);
        assertEquals("harbour", Square.subject(Square.row(followed, 0)));

        // unfollow on his page, opened from his avatar in the hot feed
        square.getView().findViewById(R.id.hot_text).performClick();
        Square.row(hot, 0).findViewById(R.id.user_photo_bg).performClick();
        // Robolectric records started intents but does not launch them, so the test takes the
        // avatar's intent and launches the user page itself.
        Intent open = Host.nextStarted(main);
        Activity page = Host.launch(open);
        assertTrue(page instanceof UserCenterActivity);
        Host.settle(1000);
        page.findViewById(R.id.cancel_follow).performClick();
        // The unfollow asks for confirmation; sure_text is the confirm button of that latest
        // dialog.
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(R.id.sure_text).performClick();
        Host.settle(1000);
        assertEquals("您已取消关注TA", ShadowToast.getTextOfLatestToast());
        assertFalse(server.store.follows(mia.guid, leo.guid));
        // back in the feed, the row offers to follow him again
        page.onBackPressed();
        // Robolectric delivers no activity result on its own. Here the page's result code and
        // intent are passed to main together with the intent that opened the page, and the row
        // check below runs after this call.
        shadowOf(main).receiveResult(open, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(View.VISIBLE, Square.row(hot, 0).findViewById(R.id.follow_layout).getVisibility());
    }
}
