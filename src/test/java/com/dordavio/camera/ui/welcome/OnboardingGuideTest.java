/*
 * Checks the first-run flow against a local BackendServer started once for the class. On its first
 * start LauncherActivity opens GuideActivity and finishes. The guide has three pages and shows its
 * enter button only on the last one. Tapping enter stores the app's version code under
 * "splash_version" and moves on to MainActivity, and a second launch of the same launcher intent
 * then goes straight to MainActivity.
 */
package com.dordavio.camera.ui.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import backend.BackendServer;
import backend.Host;

import com.dordavio.camera.R;
import com.dordavio.camera.app.AppUtil;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnboardingGuideTest {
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
    public void theGuideShowsOnceAfterInstallThenTheLauncherGoesStraightOn() {
        Host.grantPermissions();
        Intent launcher = new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        Activity start = Host.launch(launcher);
        Host.settle(200);
        Intent next = Host.nextStarted(start);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // three pages; the way in is only on the last
        Activity guide = Host.launch(next);
        ViewPager pages = guide.findViewById(R.id.guide_vp);
        View enter = guide.findViewById(R.id.enter);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(View.GONE, enter.getVisibility());
        // Page index 1 is the middle page, so enter stays hidden; index 2 is the last of the three
        // pages, and only there does enter become visible.
        pages.setCurrentItem(1);
        assertEquals(View.GONE, enter.getVisibility());
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        // This stored version code is what the second launch below reads to skip the guide; shared
        // preferences persist across both starts within this test.
        assertEquals(AppUtil.getVersionCode(guide), SharedPreferenceUtil.getIntFromSp("splash_version"));
        assertEquals(MainActivity.class.getName(), Host.nextStarted(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // the next start skips the guide
        start = Host.launch(launcher);
        Host.settle(200);
        assertEquals(MainActivity.class.getName(), Host.nextStarted(start).getComponent().getClassName());
    }
}
