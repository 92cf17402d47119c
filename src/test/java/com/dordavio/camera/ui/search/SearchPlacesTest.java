/*
 * Checks that place search keeps to the city saved in preferences and that a found place opens the
 * topics posted at it. startServer also writes a tab-separated list of places to a temporary file
 * and points Places.PROPERTY at it, so the map search reads its places from there. stopServer
 * clears the property before stopping the backend. The test reuses the page and texts helpers of
 * SearchTabsTest, which read only the visible text of one tab's fragment.
 */
package com.dordavio.camera.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.amap.api.services.core.Places;
import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.search.fragment.TopicSearchAllFragment;
import com.dordavio.camera.ui.search.fragment.TopicSearchLocationFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchPlacesTest {
    static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer();
        server.start();
        // the places the map service knows: two in Hangzhou (0571), one in Fuzhou (0591)
        File places = File.createTempFile("places", ".tsv");
        places.deleteOnExit();
        // Each line holds a name, province, city and city code, a district, two more place fields
        // and two coordinates; one file line is one known place.
        Files.write(places.toPath(), Arrays.asList(
                "西湖\t浙江省\t杭州市\t0571\t西湖区\t北山\t30.2460\t120.1500",
                "西湖文化广场\t浙江省\t杭州市\t0571\t下城区\t武林\t30.2775\t120.1660",
                "西湖公园\t福建省\t福州市\t0591\t鼓楼区\t西湖\t26.0900\t119.2900"), StandardCharsets.UTF_8);
        System.setProperty(Places.PROPERTY, places.getPath());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        System.clearProperty(Places.PROPERTY);
        server.stop();
    }

    @Test
    public void searchPlacesInSavedCityAndOpenTheirTopics() {
        Store st = server.store;
        Store.User mia = st.addUser("13800000001", "x", "Mia");
        Store.User sunny = st.addUser("13800000002", "x", "Sunny");
        Store.User leo = st.addUser("13800000003", "x", "Leo");
        Store.Topic lake = st.addTopic(sunny, "Boats", "", "");
        // Only topics whose street equals the place name 西湖 should appear for that place; the
        // temple topic is the negative case.
        lake.street = "西湖";
        lake.playSum = 9;
        st.addTopic(leo, "Temple", "", "").street = "灵隐寺";
        // the city a previous location fix saved
        RuntimeEnvironment.getApplication().getSharedPreferences("sycamera_sp", Context.MODE_PRIVATE).edit()
                .putString("citycode", "0571").putString("city", "杭州市").commit();

        Activity main = Host.startLoggedIn(server, mia);
        Fragment square = ((MainActivity) main).getSupportFragmentManager().getFragments().get(0);
        square.getView().findViewById(R.id.search_topic).performClick();
        Activity search = Host.launch(Host.nextStarted(main));

        // "all" shows the first two places in the saved city
        ((EditText) search.findViewById(R.id.search_key)).setText("西湖");
        search.findViewById(R.id.search_text).performClick();
        Host.settle(500);
        List<String> all = SearchTabsTest.texts(search, TopicSearchAllFragment.class);
        // A place is shown as province, city and name joined, e.g. 浙江省 + 杭州市 + 西湖 gives 浙江省杭州市西湖.
        assertTrue(all.toString(), all.contains("浙江省杭州市西湖") && all.contains("浙江省杭州市西湖文化广场"));
        assertFalse(all.toString(), all.contains("福建省福州市西湖公园"));

        search.findViewById(R.id.search_location_text).performClick();
        Host.settle(500);
        List<String> places = SearchTabsTest.texts(search, TopicSearchLocationFragment.class);
        assertTrue(places.toString(), places.contains("浙江省杭州市西湖") && places.contains("浙江省杭州市西湖文化广场"));
        assertFalse(places.toString(), places.contains("福建省福州市西湖公园"));

        // a place opens the topics posted there
        SearchTabsTest.page(search, TopicSearchLocationFragment.class).findViewById(R.id.parent_layout).performClick();
        Activity here = Host.follow(search, 500);
        assertTrue(here instanceof SearchTopicActivity);
        List<String> shown = Host.texts(here);
        // The place's topic shows its street, its owner Sunny and the play count 9 from playSum.
        assertTrue(shown.toString(), shown.contains("西湖") && shown.contains("Sunny") && shown.contains("播放量：9次"));
        assertFalse(shown.toString(), shown.contains("Leo"));

        // a place the service doesn't know
        ((EditText) search.findViewById(R.id.search_key)).setText("故宫");
        search.findViewById(R.id.search_text).performClick();
        Host.settle(500);
        TextView none = SearchTabsTest.page(search, TopicSearchLocationFragment.class).findViewById(R.id.search_nodata);
        // The unknown name 故宫 finds no place, so the location tab's empty view shows with its own
        // message, which differs from the one on the tag tab.
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("找不到该地址", none.getText().toString());
    }
}
