/*
 * Runs one search text through each tab of the topic search screen, checks what each tab's
 * fragment shows, then opens topic lists from a profession and a tag. Users, professions and
 * topics with JSON tag arrays are seeded before login, and the search screen is reached from the
 * square tab's search_topic button. page finds a tab's fragment in the activity's fragment
 * manager, and texts gathers the visible non-empty TextView texts under its view. A tab's content
 * therefore counts only once it is laid out and visible. SearchPlacesTest uses page and texts as
 * well.
 */
package com.dordavio.camera.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.search.fragment.TopicSearchAllFragment;
import com.dordavio.camera.ui.search.fragment.TopicSearchProfessionFragment;
import com.dordavio.camera.ui.search.fragment.TopicSearchTagFragment;
import com.dordavio.camera.ui.search.fragment.TopicSearchUserFragment;
import com.dordavio.camera.ui.search.fragment.TopicSearchVideoFragment;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTabsTest {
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
    public void searchEachTabAndOpenMatchingTopics() {
        Store st = server.store;
        Store.User mia = st.addUser("13800000001", "x", "Mia");
        Store.User sunny = st.addUser("13800000002", "x", "Sunny");
        sunny.profession = "sunscreen tester";
        Store.User leo = st.addUser("13800000003", "x", "Leo");
        leo.profession = "baker";
        // Tags are stored as a JSON array string; plays sets playSum, which the topic lists add up
        // per query.
        topic(st, sunny, "Sunset walk", "[\"sunset\",\"travel\"]", 5);
        topic(st, sunny, "Morning tea", "[\"tea\"]", 7);
        topic(st, leo, "Bread at dawn", "[\"sunset\"]", 11);

        // the search entry on the square tab
        Activity main = Host.startLoggedIn(server, mia);
        Fragment square = ((MainActivity) main).getSupportFragmentManager().getFragments().get(0);
        square.getView().findViewById(R.id.search_topic).performClick();
        Activity search = Host.launch(Host.nextStarted(main));
        assertTrue(search instanceof TopicSearchActivity);

        // "all": users, videos, professions and tags that hold the text, whatever its case
        ((EditText) search.findViewById(R.id.search_key)).setText("sun");
        search.findViewById(R.id.search_text).performClick();
        Host.settle(500);
        List<String> all = texts(search, TopicSearchAllFragment.class);
        assertTrue(all.toString(), all.contains("Sunny"));
        // Leo's creator line appears for "sun" although his subject and profession lack it, since
        // among his fields only his sunset tag holds the text.
        assertTrue(all.toString(), all.contains("创作者:Sunny") && all.contains("创作者:Leo"));
        assertTrue(all.toString(), all.contains("sunscreen tester"));
        // the tags row lies below the screen's end: scroll to it
        ((RecyclerView) page(search, TopicSearchAllFragment.class).findViewById(R.id.recyclerview)).scrollToPosition(3);
        Host.settle(200);
        all = texts(search, TopicSearchAllFragment.class);
        assertTrue(all.toString(), all.contains("#sunset"));
        // Neither Leo as a user nor his profession baker matches, and neither does Sunny's tea
        // tag.
        assertFalse(all.toString(), all.contains("Leo") || all.contains("baker") || all.contains("#tea"));

        search.findViewById(R.id.search_user_text).performClick();
        Host.settle(500);
        List<String> users = texts(search, TopicSearchUserFragment.class);
        assertTrue(users.toString(), users.contains("Sunny") && !users.contains("Leo") && !users.contains("Mia"));

        search.findViewById(R.id.search_vedio_text).performClick();
        Host.settle(500);
        List<String> videos = texts(search, TopicSearchVideoFragment.class);
        assertTrue(videos.toString(), videos.contains("Sunny") && videos.contains("Leo"));

        // a profession opens the topics of the users who have it
        search.findViewById(R.id.search_profession_text).performClick();
        Host.settle(500);
        assertTrue(texts(search, TopicSearchProfessionFragment.class).contains("sunscreen tester"));
        page(search, TopicSearchProfessionFragment.class).findViewById(R.id.parent_layout).performClick();
        Activity byProfession = Host.follow(search, 500);
        assertTrue(byProfession instanceof SearchTopicActivity);
        List<String> shown = Host.texts(byProfession);
        // 12 plays is the sum over Sunny's two topics, 5 + 7; Leo's 11 is left out because his
        // profession differs.
        assertTrue(shown.toString(), shown.contains("sunscreen tester") && shown.contains("播放量：12次") && !shown.contains("Leo"));

        // a tag opens the topics that carry it
        search.findViewById(R.id.search_topics_text).performClick();
        Host.settle(500);
        List<String> tags = texts(search, TopicSearchTagFragment.class);
        assertTrue(tags.toString(), tags.contains("sunset") && !tags.contains("tea"));
        page(search, TopicSearchTagFragment.class).findViewById(R.id.parent_layout).performClick();
        Activity byTag = Host.follow(search, 500);
        shown = Host.texts(byTag);
        // 16 plays is 5 + 11, the two topics tagged sunset, one from each owner; Morning tea is
        // left out.
        assertTrue(shown.toString(), shown.contains("sunset") && shown.contains("播放量：16次")
                && shown.contains("Sunny") && shown.contains("Leo"));

        // a text that matches nothing shows the empty view
        ((EditText) search.findViewById(R.id.search_key)).setText("zzz");
        search.findViewById(R.id.search_text).performClick();
        Host.settle(500);
        // After the new search the tag tab is checked for its empty message and for sunset having
        // gone.
        TextView none = page(search, TopicSearchTagFragment.class).findViewById(R.id.search_nodata);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("暂无搜索记录", none.getText().toString());
        assertFalse(texts(search, TopicSearchTagFragment.class).contains("sunset"));
    }

    /**
     * Creates a topic with an empty video and cover, then sets its tag JSON and play count.
     */
    static void topic(Store st, Store.User owner, String subject, String tags, int plays) {
        Store.Topic t = st.addTopic(owner, subject, "", "");
        t.tag = tags;
        t.playSum = plays;
    }

    /**
     * The first fragment that is an instance of tab is used; its getView is null if that fragment
     * has no view yet.
     */
    static View page(Activity search, Class<? extends Fragment> tab) {
        for (Fragment f : ((TopicSearchActivity) search).getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    static List<String> texts(Activity search, Class<? extends Fragment> tab) {
        List<String> out = new java.util.ArrayList<>();
        collect(page(search, tab), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // A hidden or gone view stops the walk, so nothing under it is collected, not even visible
        // children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews are skipped, so labels without text add no entries.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
