/*
 * Checks the square's followed page for a user who follows nobody, then again after she follows
 * one user from its suggestions. With no follows, the feed holds a single entry with the
 * placeholder text and a nested recommend_list that leaves out the viewer herself. Following Leo
 * from that list and pulling down brings his two topics, newest first, and the suggestions move to
 * the entry after them without him.
 */
package com.dordavio.camera.ui.topic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FollowedFeedTest {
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
    public void emptyUntilSomeoneIsFollowedThenTheirTopics() {
        Store.User mia = server.store.addUser("13800000021", "x", "Mia");
        Store.User leo = server.store.addUser("13800000022", "y", "Leo");
        Store.User ann = server.store.addUser("13800000023", "z", "Ann");
        server.store.addTopic(leo, "harbour", "vod-1", server.url() + "/covers/1.jpg");
        server.store.addTopic(ann, "noise", "vod-2", server.url() + "/covers/2.jpg");
        server.store.addTopic(leo, "market", "vod-3", server.url() + "/covers/3.jpg");

        Square.locatedBefore();
        MainActivity main = (MainActivity) Host.startLoggedIn(server, mia);
        TopicPageFragment square = (TopicPageFragment) main.getSupportFragmentManager().findFragmentByTag("R.id.r_btn_square");
        square.getView().findViewById(R.id.follow_text).performClick();
        RecyclerView followed = Square.feed(main, Square.FOLLOWED);
        // waitFor polls every 500 ms for at most 10 s until the followed feed has an entry.
        assertTrue(Square.waitFor(() -> Square.topics(followed) > 0, 10000));

        // nobody followed: no topics, only the users worth following
        assertEquals(1, Square.topics(followed));
        List<String> shown = Host.texts(followed);
        assertTrue(shown.toString(), shown.contains("No posts yet") && shown.contains("Leo") && shown.contains("Ann"));
        assertFalse(shown.contains("Mia"));

        // following Leo from there
        RecyclerView users = Square.row(followed, 0).findViewById(R.id.recommend_list);
        for (int i = 0; i < users.getChildCount(); i++) {
            View card = users.getChildAt(i);
            if ("Leo".equals(((TextView) card.findViewById(R.id.user_nick)).getText().toString())) {
                card.findViewById(R.id.follow_user).performClick();
            }
        }
        // Lets 2500 ms pass for the follow request before the store is checked.
        Host.pass(2500);
        assertTrue(server.store.follows(mia.guid, leo.guid));

        // the followed page now brings his topics, newest first, and no longer suggests him
        Square.pullDown(followed);
        assertEquals("market", Square.subject(Square.row(followed, 0)));
        assertEquals("Leo", ((TextView) Square.row(followed, 0).findViewById(R.id.user_nick)).getText().toString());
        // The expected text is the relative time shown for a topic posted moments earlier; market
        // was added at the start of this test.
        assertEquals("刚刚", ((TextView) Square.row(followed, 0).findViewById(R.id.publish_time)).getText().toString());
        assertEquals("harbour", Square.subject(Square.row(followed, 1)));
        // Leo's two topics plus the suggestions entry make 3; Ann's topic does not appear because
        // she is not followed.
        assertEquals(3, Square.topics(followed));
        // The third entry may be below the screen, so scrollTo drags until it is laid out before
        // its texts are read.
        List<String> suggested = Host.texts(Square.scrollTo(followed, 2));
        assertTrue(suggested.toString(), suggested.contains("Ann") && !suggested.contains("Leo"));
    }
}
