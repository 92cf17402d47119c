/*
 * Covers two cold starts from LaunchActivity against a shared BackendServer. In the first,
 * permissions are granted and the user is logged out. Following the started MainActivity for 2000
 * ms must end on LoginInputPhoneNumActivity. In the second, permissions are not granted.
 * LaunchActivity must start MainActivity exactly once, with the "_login" extra.
 */
package com.dordavio.camera.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.utils.SharedPreferenceUtil;

import com.dordavio.camera.newui.login.LoginInputPhoneNumActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
    public void coldStartLoggedOutOpensLogin() {
        // Only this test grants permissions; the other test relies on not calling this.
        Host.grantPermissions();
        Activity launch = Host.launch(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        Intent main = Host.nextStarted(launch);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Follows the chain of screens started from main for up to 2000 ms and returns the last
        // one.
        Activity last = Host.follow(Host.launch(main), 2000);
        assertTrue(last instanceof LoginInputPhoneNumActivity);
    }

    @Test
    public void deniedPermissionsOpenTheMainScreenOnce() {
        // the user answers the permission requests with "deny"
        Activity launch = Host.launch(new Intent(RuntimeEnvironment.getApplication(), LaunchActivity.class));
        Intent main = Host.nextStarted(launch);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Only the presence of the extra is checked, not its value.
        assertTrue(main.hasExtra("_login"));
        // A null second result means LaunchActivity started no further screen after MainActivity.
        assertNull(Host.nextStarted(launch));
    }
}
