/*
 * Toggles a like on the only topic in the hot feed and checks that the shown count, the server's
 * like collection and a pulled-down reload agree. tapLike waits 1000 ms after each tap for the
 * server's answer. The test likes, unlikes, and then likes once more after Mia's like was already
 * written to the store by other means.
 */
package com.dordavio.camera.ui.topic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LikeTopicTest {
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
     * Returns the like count text of the first row.
     */
    static String likes(RecyclerView hot) {
        return ((TextView) Square.row(hot, 0).findViewById(R.id.like_count)).getText().toString();
    }

    static void tapLike(RecyclerView hot) {
        Square.row(hot, 0).findViewById(R.id.like_count).performClick();
        // Lets the like request return before the count is read.
        Host.pass(1000);
    }

    @Test
    public void likeAndUnlikeStayOnReload() {
        Store.User mia = server.store.addUser("13800000031", "x", "Mia");
        Store.User ann = server.store.addUser("13800000032", "y", "Ann");
        Store.Topic dawn = server.store.addTopic(ann, "dawn", "vod-1", server.url() + "/covers/1.jpg");
        // Ann likes her own topic, so the count starts at 1 rather than 0.
        dawn.likes.add(ann.guid);

        Square.locatedBefore();
        MainActivity main = (MainActivity) Host.startLoggedIn(server, mia);
        RecyclerView hot = Square.feed(main, Square.HOT);
        assertTrue(Square.waitFor(() -> Square.topics(hot) > 0, 10000));
        assertEquals("1", likes(hot));

        tapLike(hot);
        assertEquals("2", likes(hot));
        assertTrue(dawn.likes.contains(mia.guid));
        // A reload rebuilds the row from the server's data, so an equal count shows the like was
        // stored and not only drawn.
        Square.pullDown(hot);
        assertEquals("2", likes(hot));

        tapLike(hot);
        assertEquals("1", likes(hot));
        assertFalse(dawn.likes.contains(mia.guid));
        Square.pullDown(hot);
        assertEquals("1", likes(hot));

        // liked meanwhile on another phone: the server keeps one like and the row shows its count
        dawn.likes.add(mia.guid);
        tapLike(hot);
        assertEquals("2", likes(hot));
        assertEquals(2, dawn.likes.size());
    }
}
