/*
 * Walks a guest, then a logged-in user, through the hot page against a store of 24 topics.
 * Twenty-three are Ann's and unliked, and one, sea, is Bob's with two likes, so sea leads a first
 * page of 20. Scrolling loads the other 4. A pull-down after party is added with three likes puts
 * it first and shows a single fresh page again. A guest's like sends him through the phone and
 * password screens; once he is logged in, a pull-down shows the follow buttons as Mia sees them.
 */
package com.dordavio.camera.ui.topic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.utils.MD5Util;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HotFeedTest {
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
     * Returns the text of the TextView with the given id inside a row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void guestBrowsesPagesAndRefreshesThenLogsIn() {
        Store.User ann = server.store.addUser("13800000011", MD5Util.md5("pw1"), "Ann");
        Store.User bob = server.store.addUser("13800000012", MD5Util.md5("pw2"), "Bob");
        Store.User mia = server.store.addUser("13800000013", MD5Util.md5("secret1"), "Mia");
        // Creates clip 0 to clip 22; with sea that makes 24 topics, 20 on the first page and 4 on
        // the second.
        for (int i = 0; i < 23; i++) {
            server.store.addTopic(ann, "clip " + i, "vod-" + i, server.url() + "/covers/" + i + ".jpg");
        }
        Store.Topic sea = server.store.addTopic(bob, "sea", "vod-sea", server.url() + "/covers/sea.jpg");
        sea.likes.add(ann.guid);
        sea.likes.add(mia.guid);
        // Mia's follow of Bob is written straight to the store and only matters once she logs in.
        server.store.followingOf(mia.guid).add(bob.guid);

        // a guest backs out of the login screen onto the square
        Square.locatedBefore();
        MainActivity main = (MainActivity) Host.startAsGuest();
        // The guest lands on the login screen; Host.follow returns the activity main started
        // within 2000 ms, and backing out of it leaves the square tab checked.
        Host.follow(main, 2000).onBackPressed();
        Host.settle(300);
        assertEquals(R.id.r_btn_square, ((RadioGroup) main.findViewById(R.id.nav_rd_group)).getCheckedRadioButtonId());

        // the hot page: a first page of 20, the most liked first
        RecyclerView hot = Square.feed(main, Square.HOT);
        assertTrue(Square.waitFor(() -> Square.topics(hot) > 0, 20000));
        // The first page holds 20 of the 24 topics.
        assertEquals(20, Square.topics(hot));
        View first = Square.row(hot, 0);
        assertEquals("sea", Square.subject(first));
        assertEquals("Bob", text(first, R.id.user_nick));
        assertEquals("2", text(first, R.id.like_count));
        assertEquals(View.VISIBLE, first.findViewById(R.id.follow_layout).getVisibility());
        // the followed page shows a guest the users who post
        List<String> followed = Host.texts(Square.feed(main, Square.FOLLOWED));
        assertTrue(followed.toString(), followed.contains("Ann") && followed.contains("Bob"));
        assertFalse(followed.contains("Mia"));

        // scrolling down to the end brings the second page
        for (int i = 0; i < 80 && Square.topics(hot) < 24; i++) {
            Host.drag(hot, -hot.getHeight());
            Host.pass(300);
        }
        assertEquals(24, Square.topics(hot));
        // Entry 23 is the last one; clip 0, Ann's oldest, ends the list after the newer unliked
        // clips.
        assertEquals("clip 0", Square.subject(Square.row(hot, 23)));

        // back at the top, pulling down shows what was posted meanwhile
        Store.Topic party = server.store.addTopic(bob, "party", "vod-party", server.url() + "/covers/party.jpg");
        party.likes.add(ann.guid);
        party.likes.add(bob.guid);
        party.likes.add(mia.guid);
        Square.pullDown(hot);
        assertEquals("party", Square.subject(Square.row(hot, 0)));
        // A refresh replaces the list with a fresh first page, so 25 topics on the server show as
        // 20.
        assertEquals(20, Square.topics(hot));

        // a guest's like leads to the login; logged in, a pull shows the feed as Mia sees it
        Square.row(hot, 0).findViewById(R.id.like_count).performClick();
        // The like opens the phone-number screen, and submitting it opens the password screen;
        // each is found as the activity its predecessor started within 2000 ms.
        Activity phone = Host.follow(main, 2000);
        ((TextView) phone.findViewById(R.id.edit_text)).setText(mia.username);
        phone.findViewById(R.id.btn).performClick();
        Activity psd = Host.follow(phone, 2000);
        ((TextView) psd.findViewById(R.id.edit_text)).setText("secret1");
        psd.findViewById(R.id.btn).performClick();
        Host.settle(1000);
        Square.pullDown(hot);
        View top = Square.row(hot, 0);
        assertEquals("party", Square.subject(top));
        // she follows Bob already, so his topics offer no follow button; Ann's do
        assertEquals(View.INVISIBLE, top.findViewById(R.id.follow_layout).getVisibility());
        assertEquals(View.VISIBLE, Square.row(hot, 2).findViewById(R.id.follow_layout).getVisibility());
        // Row 2 follows party with 3 likes and sea with 2 likes, and holds Ann's newest topic,
        // clip 22.
        assertEquals("clip 22", Square.subject(Square.row(hot, 2)));
    }
}
