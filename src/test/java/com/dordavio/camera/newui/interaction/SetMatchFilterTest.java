/*
 * Sets Mia's match filter on the filter screen and checks the result three ways. The choices are
 * male, the channel hiking and the tag Travel. The test checks the saved Store.Filter, the wall
 * that the filter yields, and the filter screen opened a second time. The seed gives each asker a
 * gender and gives Leo and Ana the hiking channel. Of the four questions, only Leo's travel
 * question matches all three choices. open waits for the saved filter to load, and tag finds a tag
 * cell by its text.
 */
package com.dordavio.camera.newui.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.newui.widget.CheckableTextView;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetMatchFilterTest {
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
    public void theFilterPicksWhoseQuestionsTheWallShows() {
        Store st = server.store;
        Store.User mia = st.addUser("13800000001", "x", "Mia");
        Store.User leo = st.addUser("13800000002", "x", "Leo");
        // Leo and Bob are seeded with gender 1 and Ana with 2; the filter saved below holds 2 for
        // the male button, so the two fields are not compared number for number.
        leo.gender = 1;
        Store.User bob = st.addUser("13800000003", "x", "Bob");
        bob.gender = 1;
        Store.User ana = st.addUser("13800000004", "x", "Ana");
        ana.gender = 2;
        // Leo and Ana have set the channel "hiking" in their own filters
        st.filters.computeIfAbsent(leo.guid, k -> new Store.Filter()).channel = "hiking";
        st.filters.computeIfAbsent(ana.guid, k -> new Store.Filter()).channel = "hiking";
        st.addQuestion(leo, 1, "Where?", "v1", "");
        st.addQuestion(leo, 2, "Which dish?", "v2", "");
        st.addQuestion(bob, 1, "Where to?", "v3", "");
        st.addQuestion(ana, 1, "Where now?", "v4", "");

        MainActivity main = InteractionHost.openTab(server, mia);
        Activity filter = open(main);
        // no filter yet: any gender, no channel, any tag
        assertTrue(((CompoundButton) filter.findViewById(R.id.rb_no_limit)).isChecked());
        assertTrue(tag(filter, "Any").isChecked());

        filter.findViewById(R.id.rb_male).performClick();
        ((TextView) filter.findViewById(R.id.channel_edit_text)).setText("hiking");
        // The count is 2 because Leo and Ana both set hiking, even though Ana does not match the
        // male choice.
        InteractionHost.await(() -> Host.texts(filter).contains("Channel hiking: 2 people"));
        assertTrue(Host.texts(filter).contains("Channel hiking: 2 people"));
        tag(filter, "Travel").performClick();
        Host.settle(300);
        // Picking a tag clears Any.
        assertFalse(tag(filter, "Any").isChecked());
        filter.findViewById(R.id.btn_save).performClick();
        InteractionHost.await(filter::isFinishing);
        assertTrue(filter.isFinishing());
        Store.Filter saved = st.filters.get(mia.guid);
        assertEquals(2, saved.gender);
        // Travel is saved as tagtype 1, the tag of the Where questions.
        assertEquals(1, saved.tagtype);
        assertEquals("hiking", saved.channel);

        // the wall now shows men of the channel asking under Travel: Leo's travel question only
        main.findViewById(R.id.btn_cloud_wall).performClick();
        Activity wall = Host.launch(Host.nextStarted(main));
        InteractionHost.await(() -> !Host.texts(wall).isEmpty());
        // Only Travel remains: Bob is not in the channel, Ana is not male, and Leo's dish question
        // is under tag 2.
        assertEquals(Arrays.asList("Travel"), Host.texts(wall));

        // opened again, the filter shows what was saved
        Activity again = open(main);
        assertTrue(((CompoundButton) again.findViewById(R.id.rb_male)).isChecked());
        assertEquals("hiking", ((TextView) again.findViewById(R.id.channel_edit_text)).getText().toString());
        assertTrue(tag(again, "Travel").isChecked());
    }

    /** Opens the filter from the tab and waits for the saved filter to show (Save turns on with the tag). */
    private static Activity open(MainActivity main) {
        main.findViewById(R.id.btn_filter).performClick();
        Activity filter = Host.launch(Host.nextStarted(main));
        // Save turns on only once the saved filter has loaded and a tag is checked, so the test
        // waits on it before reading any control.
        InteractionHost.await(() -> filter.findViewById(R.id.btn_save).isEnabled());
        return filter;
    }

    private static CheckableTextView tag(Activity filter, String name) {
        RecyclerView tags = filter.findViewById(R.id.recycler_view);
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (name.equals(((TextView) tags.getChildAt(i)).getText().toString())) {
                return (CheckableTextView) tags.getChildAt(i);
            }
        }
        // Null when no visible cell has that text; the callers then fail on the null.
        return null;
    }
}
