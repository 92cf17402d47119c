// The start command's entry (see README): starts the backend stand-in, launches the app's launcher
// activity (or the activity named by -Dactivity=...) under Robolectric, follows the screens it
// starts, prints what the last one shows and saves a PNG of it under target/.
package backend;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    static BackendServer server;

    /** Before the app is created, so that it reads the stand-in's address as its host. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer();
        System.out.println("backend stand-in: " + server.start());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void run() throws Exception {
        String name = System.getProperty("activity", "com.dordavio.camera.newui.LaunchActivity");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
        Host.grantPermissions();
        Activity activity = Host.follow(Host.launch(intent), 3000);
        Host.settle(1000);
        System.out.println("screen: " + activity.getClass().getName());
        for (String text : Host.texts(activity)) {
            System.out.println("  " + text);
        }
        File png = new File("target/screen.png");
        Host.snapshot(activity, png);
        System.out.println("picture: " + png.getAbsolutePath());
    }
}
