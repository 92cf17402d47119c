/*
 * Checks a cold start with a stored login against a BackendServer that runs once for the whole
 * class. A user is added to the server's store, and the app is brought up logged in as that user.
 * The test then checks that the main screen opens and that the user's guid and nickname reach the
 * in-memory login model and the preferences. It also checks that a user without VIP starts on the
 * square tab, with a TopicPageFragment as the first fragment.
 */
package com.dordavio.camera.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioGroup;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.app.APPConfigs;
import com.dordavio.camera.ui.topic.fragment.TopicPageFragment;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartLoggedInTest {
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
    public void coldStartLogsInWithStoredTokenAndOpensSquare() {
        // The nickname given here is the value the preference check below compares against.
        Store.User user = server.store.addUser("13800000001", "x", "Mia");
        Activity main = Host.startLoggedIn(server, user);
        assertTrue(main instanceof MainActivity);
        // the session the server confirmed is stored again, in memory and in preferences
        assertEquals(user.guid, APPConfigs.Variables.loginModel.userinfo.guid);
        assertEquals("Mia", SharedPreferenceUtil.getStringFromSp("nickname"));
        // a member without VIP (usertype 0) lands on the square tab
        RadioGroup tabs = main.findViewById(R.id.nav_rd_group);
        assertEquals(R.id.r_btn_square, tabs.getCheckedRadioButtonId());
        // Index 0 assumes the square's fragment is the first one the support fragment manager
        // holds.
        assertTrue(((MainActivity) main).getSupportFragmentManager().getFragments().get(0) instanceof TopicPageFragment);
    }
}
