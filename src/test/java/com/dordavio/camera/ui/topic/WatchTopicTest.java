/*
 * Follows a feed topic to its author's page and from her newest video into the detail pager. It
 * checks that the shown video plays, that its play count on the server rises, and that the player
 * received the topic's VOD id and STS credentials issued by the server. Swiping to the next page
 * switches playback to the older topic and stops the first. The player helper walks the pager's
 * attached pages to find the player for a given topic guid.
 */
package com.dordavio.camera.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.aliyun.player.source.VidSts;
import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.topic.fragment.Square;
import com.dordavio.camera.ui.topic.view.PlayerViewForFollow;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WatchTopicTest {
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

    /** The player on the detail page of the topic. */
    static PlayerViewForFollow player(TopicVDetailActivity detail, String topic) {
        ViewPager pager = detail.findViewById(R.id.viewpage);
        for (int i = 0; i < pager.getChildCount(); i++) {
            ViewGroup players = pager.getChildAt(i).findViewById(R.id.player_layout);
            for (int j = 0; j < players.getChildCount(); j++) {
                View v = players.getChildAt(j);
                if (v instanceof PlayerViewForFollow && ((PlayerViewForFollow) v).getTopicInfo().getGuid().equals(topic)) {
                    return (PlayerViewForFollow) v;
                }
            }
        }
        throw new AssertionError("no page shows " + topic);
    }

    @Test
    public void aTopicFromTheFeedPlaysInTheDetailPager() {
        Store.User mia = server.store.addUser("13800000081", "x", "Mia");
        Store.User ann = server.store.addUser("13800000082", "y", "Ann");
        Store.Topic hills = server.store.addTopic(ann, "hills", "vod-hills", server.url() + "/covers/1.jpg");
        Store.Topic sea = server.store.addTopic(ann, "sea", "vod-sea", server.url() + "/covers/2.jpg");
        sea.likes.add(ann.guid);

        Square.locatedBefore();
        MainActivity main = (MainActivity) Host.startLoggedIn(server, mia);
        RecyclerView hot = Square.feed(main, Square.HOT);
        // waitFor polls the feed for up to 10000 ms, and a false result fails the test here rather
        // than leaving later lookups on an empty list.
        assertTrue(Square.waitFor(() -> Square.topics(hot) > 0, 10000));

        // from Ann's avatar to her page, and from her first video to the detail pager
        Square.row(hot, 0).findViewById(R.id.user_photo_bg).performClick();
        Activity page = Host.launch(Host.nextStarted(main));
        Host.settle(1500);
        ExpandableListView topics = page.findViewById(R.id.listView);
        // The child view is built straight from the adapter; child 0 of group 0 is the newest
        // topic, sea, as the selected guid below confirms.
        topics.getExpandableListAdapter().getChildView(0, 0, false, null, topics).findViewById(R.id.left_image).performClick();
        // The play count is read before launching so that a rise can be checked once the video
        // plays.
        int seaPlays = sea.playSum;
        TopicVDetailActivity detail = (TopicVDetailActivity) Host.launch(Host.nextStarted(page));
        Host.pass(1500);

        // the page shows the topic as the server has it, and its video plays
        View shown = detail.findViewById(R.id.viewpage);
        assertEquals(sea.guid, detail.getSelectTopicGuid());
        List<String> texts = Host.texts(shown);
        // The strings must match exactly, and the subject is shown with a trailing space; the
        // failure message carries the collected texts.
        assertTrue(texts.toString(), texts.contains("Ann") && texts.contains("sea ") && texts.contains("1次"));
        PlayerViewForFollow seaPlayer = player(detail, sea.guid);
        assertTrue(seaPlayer.isPlay());
        assertTrue(sea.playSum > seaPlays);
        // fed the topic's VOD id and the STS credentials the server handed out
        VidSts source = ReflectionHelpers.getField(ReflectionHelpers.getField(seaPlayer, "aliyunVodPlayer"), "source");
        assertEquals("vod-sea", ReflectionHelpers.getField(source, "vid"));
        assertTrue(source.getAccessKeyId().startsWith("STS."));
        assertFalse(source.getSecurityToken().isEmpty());

        // swiping on to her older video plays that one instead
        int hillsPlays = hills.playSum;
        ((ViewPager) detail.findViewById(R.id.viewpage)).setCurrentItem(1);
        Host.pass(1000);
        assertEquals(hills.guid, detail.getSelectTopicGuid());
        assertTrue(player(detail, hills.guid).isPlay());
        assertFalse(seaPlayer.isPlay());
        assertTrue(hills.playSum > hillsPlays);
    }
}
