// Part of the host stand-in: runs the app's screens under Robolectric as Android's launcher and
// activity manager would, and reports what a screen shows.
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class Host {

    /** Lets posted work and network replies arrive on the main thread, for up to ms. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user answers the app's permission requests with "allow". */
    public static void grantPermissions() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO",
                "android.permission.READ_CONTACTS", "android.permission.READ_PHONE_STATE");
    }

    /** Cold-starts the app from the launcher, as a user who allows its permissions; returns the screen it settles on. */
    public static Activity startApp() {
        grantPermissions();
        Intent launch = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.dordavio.camera.newui.LaunchActivity.class);
        return follow(launch(launch), 2000);
    }

    /** Creates, starts and resumes the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The next activity that from started, skipping the system's permission dialogs; null if none. */
    public static Intent nextStarted(Activity from) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(from.getPackageName())) {
                return next;
            }
        }
        return null;
    }

    /** Follows the screens that each started in turn, waiting up to ms for each, and returns the last. */
    public static Activity follow(Activity activity, long ms) {
        while (true) {
            Intent next = null;
            long end = System.currentTimeMillis() + ms;
            while (next == null && System.currentTimeMillis() < end) {
                settle(50);
                next = nextStarted(activity);
            }
            if (next == null) {
                return activity;
            }
            activity = launch(next);
        }
    }

    /** The texts on screen, in layout order, with checked buttons marked [x]. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                boolean checked = v instanceof CompoundButton && ((CompoundButton) v).isChecked();
                out.add((checked ? "[x] " : "") + t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /**
     * Leaves the app as a previous login by user left it (the session the app keeps in its
     * preferences), then cold-starts it from the launcher; the app logs in again with the stored
     * token. Returns the screen it settles on.
     */
    public static Activity startLoggedIn(BackendServer server, Store.User user) {
        synchronized (server.store) {
            server.store.login(user);
        }
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        app.getSharedPreferences("sycamera_sp", android.content.Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true)
                .putString("token", user.token)
                .putString("user_id", user.guid)
                .commit();
        return startApp();
    }

    /** Draws the activity's window into a PNG file. */
    public static void snapshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
