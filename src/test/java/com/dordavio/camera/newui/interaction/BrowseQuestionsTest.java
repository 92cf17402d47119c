/*
 * Checks the interaction tab's question clouds and the cloud wall for a trial member. Six
 * questions are stored: three open ones from others, one deleted, one with commentstatus 1, and
 * one by Mia herself. Tapping the first cloud that appears opens CloudDetailActivity with only the
 * three open questions, in descending order of addQuestion's second argument. The wall lists the
 * same three. Opening one plays it and raises its playSum once. Paging to another question plays
 * that one without counting the first again.
 */
package com.dordavio.camera.newui.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.model.StrangerPostModel;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.newui.widget.CloudView;
import com.dordavio.camera.newui.widget.refresh.SwipedRefreshRecyclerView;
import com.dordavio.camera.newui.widget.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseQuestionsTest {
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
    public void strangersQuestionsFloatOnTheWallAndPlay() {
        Store st = server.store;
        Store.User mia = st.addUser("13800000001", "x", "Mia");
        Store.User leo = st.addUser("13800000002", "x", "Leo");
        Store.User ana = st.addUser("13800000003", "x", "Ana");
        Store.Question travel = st.addQuestion(leo, 1, "Where?", "v1", "");
        Store.Question food = st.addQuestion(leo, 2, "Which dish?", "v2", "");
        Store.Question music = st.addQuestion(ana, 3, "Which song?", "v3", "");
        // Marked deleted, so it must not appear in the clouds or on the wall.
        st.addQuestion(ana, 4, "Which film?", "v4", "").deleted = true;
        // Excluded because commentstatus is 1.
        st.addQuestion(leo, 5, "How?", "v5", "").commentstatus = 1;
        // Mia's own question; she is the viewer, so it is left out.
        st.addQuestion(mia, 6, "My pet?", "v6", "");

        MainActivity main = InteractionHost.startMember(server, mia);
        main.findViewById(R.id.r_btn_interaction).performClick();
        Host.pass(100);
        // the open questions of others float by as clouds; the user taps the next one that comes
        // into view, which opens the wall's videos at it
        ViewGroup sky = main.findViewById(R.id.constraint_parent);
        List<View> tapped = new ArrayList<>();
        // The listener fires when a view joins the container, so the test can click a cloud as
        // soon as it is added instead of searching for it.
        sky.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // The isEmpty check lets only the first cloud be clicked, so exactly one detail
                // screen is started.
                if (child instanceof CloudView && tapped.isEmpty()) {
                    tapped.add(child);
                    child.performClick();
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // Waits at most 100 steps of 100 ms (10 s) for a cloud to appear and be tapped.
        for (int i = 0; i < 100 && tapped.isEmpty(); i++) {
            Host.settle(100);
        }
        Intent det = Host.nextStarted(main);
        assertEquals(CloudDetailActivity.class.getName(), det.getComponent().getClassName());
        // The list holds music (3), food (2) and travel (1), so the order follows that argument
        // from high to low.
        assertEquals(Arrays.asList(music.guid, food.guid, travel.guid), guids(det));

        main.findViewById(R.id.btn_cloud_wall).performClick();
        Activity wall = Host.launch(Host.nextStarted(main));
        RecyclerView grid = ((SwipedRefreshRecyclerView) wall.findViewById(R.id.swipe_view)).getRecyclerView();
        // Waits for the three rows before reading their texts.
        InteractionHost.await(() -> grid.getChildCount() == 3);
        assertEquals(Arrays.asList("Music", "Food", "Travel"), Host.texts(wall));

        // Position 1 is the food question, in the wall's order.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity detail = Host.launch(Host.nextStarted(wall));
        Host.settle(500);
        // The play count is awaited only after the detail's TextureViews have been given surfaces.
        InteractionHost.showTextures(detail.getWindow().getDecorView());
        InteractionHost.await(() -> food.playSum == 1);
        // the tapped question plays, and the play is counted
        assertEquals(1, food.playSum);
        assertEquals(0, travel.playSum);

        ((ViewPager2) detail.findViewById(R.id.view_pager)).setCurrentItem(2);
        Host.settle(1000);
        InteractionHost.showTextures(detail.getWindow().getDecorView());
        InteractionHost.await(() -> travel.playSum == 1);
        assertEquals(1, travel.playSum);
        // Food stays at 1, so paging away does not count its play again.
        assertEquals(1, food.playSum);
        assertTrue(Host.texts(detail).contains("Travel"));
    }

    @SuppressWarnings("unchecked")
    private static List<String> guids(Intent intent) {
        List<String> out = new ArrayList<>();
        // Reads the "data" extra as a list of StrangerPostModel; a missing extra throws a
        // NullPointerException in the loop.
        for (StrangerPostModel m : (List<StrangerPostModel>) intent.getSerializableExtra("data")) {
            out.add(m.guid);
        }
        return out;
    }
}
