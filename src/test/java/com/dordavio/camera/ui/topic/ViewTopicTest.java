/*
 * Exercises topic viewing against a local backend: the hot-topics pager with follow and like, the
 * detail screen opened with the topics around one, liking and commenting there, the comments page,
 * and sharing from both a detail screen and a hot-topic page. The first test seeds three topics,
 * two a thousandth of a degree apart in each coordinate and one far off, so only the near one
 * appears beside the opened topic. Store objects are read after each UI action to confirm what
 * reached the server, and the server is started once for the class.
 */
package com.dordavio.camera.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.topic.fragment.HotTopicFragment;
import com.dordavio.camera.ui.topic.fragment.HotTopicPageFragment;
import com.dordavio.camera.ui.topic.adapter.HostTopicPageAdapter;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.utils.DateUtils;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewTopicTest {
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
     * Builds a topic through the store with a vod id made from the subject and an empty cover,
     * then sets content, coordinates and city directly; the coordinates are strings, as the store
     * fields take them.
     */
    static Store.Topic topic(Store.User user, String subject, String lat, String lng) {
        Store.Topic t = server.store.addTopic(user, subject, "vod-" + subject, "");
        t.content = subject;
        t.latitude = lat;
        t.longitude = lng;
        t.city = "Hangzhou";
        return t;
    }

    @Test
    public void browsesHotTopicsOpensOneWithItsNeighboursLikesAndComments() throws Exception {
        Store.User mia = server.store.addUser("13800000076", "x", "Mia");
        Store.User ann = server.store.addUser("13800000077", "x", "Ann");
        Store.User bob = server.store.addUser("13800000078", "x", "Bob");
        Store.Topic lake = topic(ann, "by the lake", "30.2500", "120.1500");
        topic(bob, "in Beijing", "39.9000", "116.4000");
        Store.Topic tea = topic(bob, "tea house", "30.2510", "120.1510");
        // This single like puts the lake topic first among the hot pages, and it is why the count
        // reads 2 after the user likes it too.
        lake.likes.add(bob.guid);
        Host.startLoggedIn(server, mia);

        // the hot topics, a page each, most liked first, as a screen holding HotTopicFragment shows them
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        HotTopicFragment hot = new HotTopicFragment();
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, hot).commitNow();
        Host.settle(800);
        ViewPager pager = hot.getView().findViewById(R.id.viewpager);
        // There is one page per seeded topic, and the current fragment's view is the first,
        // most-liked topic.
        assertEquals(3, pager.getAdapter().getCount());
        View first = ((HostTopicPageAdapter) pager.getAdapter()).getCurrentFragment().getView();
        assertTrue(Host.texts(first).containsAll(List.of("@Ann", "关注", "by the lake", "刚刚 发布")));
        // following the author from her page
        Thread.sleep(600);
        first.findViewById(R.id.follow_user).performClick();
        Host.pass(2500);
        assertTrue(server.store.follows(mia.guid, ann.guid));
        assertFalse(Host.texts(first).contains("关注"));
        // a like on her page shows in its count at once
        View page = ((HostTopicPageAdapter) pager.getAdapter()).getCurrentFragment().getView();
        Thread.sleep(600);
        page.findViewById(R.id.liked_count).performClick();
        Host.settle(500);
        assertEquals("2", ((TextView) page.findViewById(R.id.liked_count)).getText().toString());

        // Ann's topic, opened with the topics taken around it: the tea house, not Beijing
        Activity detail = Host.launch(new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra(TopicDetailActivity.PAREM_TOPIC_ID, lake.guid)
                .putExtra(TopicDetailActivity.PAREM_RES_INDEX, TopicDetailActivity.RES_SHOW_AROUD));
        Host.settle(500);
        assertTrue(Host.texts(detail).containsAll(List.of("@Ann", "by the lake", "刚刚  发布",
                "拍摄时间: " + DateUtils.getDay(System.currentTimeMillis()))));
        Host.pass(500);
        Host.settle(500);
        // The neighbours appear in a gallery inside a dialog, with 4 entries: a loader, the newer
        // tea-house topic, the lake topic at position 2, and a loader. The Beijing topic is left
        // out by distance, and clicking position 1 switches the screen to the tea house.
        AdapterView<?> gallery = ShadowDialog.getLatestDialog().findViewById(R.id.myGallery);
        // newest first between the two loaders at the ends, Ann's own selected
        assertEquals(4, gallery.getAdapter().getCount());
        assertEquals(2, gallery.getSelectedItemPosition());
        gallery.performItemClick(null, 1, 0);
        Host.settle(500);
        assertTrue(Host.texts(detail).containsAll(List.of("@Bob", "tea house")));

        // a like and a comment on the tea house
        detail.findViewById(R.id.liked_count).performClick();
        Host.settle(500);
        assertEquals("1", text(detail, R.id.liked_count));
        assertTrue(tea.likes.contains(mia.guid));
        detail.findViewById(R.id.comment_count).performClick();
        Dialog comments = ShadowDialog.getLatestDialog();
        ((TextView) comments.findViewById(R.id.comment_text)).setText("Lovely tea");
        comments.findViewById(R.id.send_text).performClick();
        Host.settle(500);
        comments.findViewById(R.id.close_dialog).performClick();
        Host.settle(500);
        assertEquals("1", text(detail, R.id.comment_count));
        assertEquals("Lovely tea", tea.comments.get(0).content);

        // its comments page: the list, and one more at the top
        Activity list = Host.launch(new Intent(RuntimeEnvironment.getApplication(), TopicCommentActivity.class)
                .putExtra(TopicCommentActivity.PARAM_TOPIC_ID, tea.guid)
                .putExtra(TopicCommentActivity.PARAM_RES_INDEX, TopicCommentActivity.RES_MSG));
        Host.settle(800);
        assertTrue(Host.texts(list).containsAll(List.of("评论(1)", "Lovely tea")));
        list.findViewById(R.id.bottom_layout).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((TextView) reply.findViewById(R.id.reply_content)).setText("Which one?");
        reply.findViewById(R.id.send_reply).performClick();
        Host.settle(800);
        List<String> shown = Host.texts(list);
        assertTrue(shown.contains("评论(2)"));
        assertTrue(shown.indexOf("Which one?") < shown.indexOf("Lovely tea"));
        assertEquals(2, tea.comments.size());
    }

    @Test
    public void sharesTheTopicPhotoFromItsPageAndItsDetail() throws Exception {
        // The TopicInfo is built locally with only a photo path, so no server lookup is involved;
        // the share button draws the photo into the shared area, hides it again and opens the
        // share board.
        TopicInfo lake = new TopicInfo();
        lake.setPhotourl(Host.gallery("lake.png").get(0).getPath());
        Activity detail = Host.launch(new Intent(RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra(TopicDetailActivity.PAREM_TOPIC_INFO, lake));
        detail.findViewById(R.id.share_topic).performClick();
        Host.settle(800);
        // the photo is drawn into the share picture and the share board opens
        assertEquals(View.GONE, detail.findViewById(R.id.shared_area).getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The same TopicInfo feeds a hot-topic page built by getInstance with a null third
        // argument, and its share button likewise leaves the shared area hidden.
        HotTopicPageFragment page = HotTopicPageFragment.getInstance(screen, lake, null);
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.getView().findViewById(R.id.share_topic).performClick();
        Host.settle(800);
        assertEquals(View.GONE, page.getView().findViewById(R.id.shared_area).getVisibility());
    }

    /**
     * Reads the text of a TextView by id from the activity; a view of any other type fails the
     * cast.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
