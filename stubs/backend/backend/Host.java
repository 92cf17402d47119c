// Part of the host stand-in: runs the app's screens under Robolectric as Android's launcher and
// activity manager would, and reports what a screen shows.
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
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
        long start = System.currentTimeMillis();
        long end = start + ms;
        // on a busy machine, keep going while the server is still answering the app (up to 4x ms)
        long cap = start + Math.max(4 * ms, 2000);
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end
                || (System.currentTimeMillis() - BackendServer.lastReply < 300 && System.currentTimeMillis() < cap));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Pulls a pull-to-refresh list (XListView, XExpandableListView) down by dy px at its top, lets go, and settles. */
    public static void pullDown(android.widget.ListView list, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 30; y <= 10 + dy; y += 20) {
            list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 10, 10 + dy, 0));
        settle(1000);
    }

    /**
     * Lets ms of device time pass: the main looper's clock advances in 100 ms steps, running what
     * falls due at each, with a short real pause per step so network replies arrive.
     */
    public static void pass(long ms) {
        for (long t = 0; t < ms; t += 100) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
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

    /** Cold-starts the app logged out from its launcher; returns the main screen, which has started the login screen. */
    public static Activity startAsGuest() {
        grantPermissions();
        Activity launch = launch(new Intent(org.robolectric.RuntimeEnvironment.getApplication(), com.dordavio.camera.newui.LaunchActivity.class));
        return launch(nextStarted(launch));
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

    /** The texts shown under view, in layout order, with checked buttons marked [x]. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /** A finger drag over view: down, moving dy pixels (positive: downwards), up. */
    public static void drag(View view, float dy) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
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

    /**
     * Cold-starts the app logged out and logs in with phone and password on the app's own login
     * screens (phone number, then password), as a user would. Returns the main screen.
     */
    public static Activity startAndLogIn(String phone, String password) {
        Activity main = startAsGuest();
        Activity login = follow(main, 2000);
        ((TextView) login.findViewById(com.dordavio.camera.R.id.edit_text)).setText(phone);
        login.findViewById(com.dordavio.camera.R.id.btn).performClick();
        Activity psd = follow(login, 2000);
        ((TextView) psd.findViewById(com.dordavio.camera.R.id.edit_text)).setText(password);
        psd.findViewById(com.dordavio.camera.R.id.btn).performClick();
        settle(1000);
        return main;
    }

    /**
     * The app, in the foreground, receives the pushes the server has sent to user's device since
     * the last call, through the push handler it registered.
     */
    public static void receivePushes(BackendServer server, Store.User user) throws org.json.JSONException {
        java.util.List<Store.Push> pushes;
        synchronized (server.store) {
            pushes = server.store.pushes.remove(user.guid);
        }
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        for (Store.Push push : pushes == null ? new ArrayList<Store.Push>() : pushes) {
            org.json.JSONObject body = new org.json.JSONObject().put("title", push.title).put("text", push.text);
            org.json.JSONObject json = new org.json.JSONObject().put("body", body).put("extra", new org.json.JSONObject(push.extra));
            com.umeng.message.PushAgent.getInstance(app).getMessageHandler()
                    .getNotification(app, new com.umeng.message.entity.UMessage(json));
        }
        settle(500);
    }

    /** What another user's signed-in app does: posts the form params (name, value, ...) to path as user; returns the reply. */
    public static String call(BackendServer server, Store.User user, String path, String... params) throws IOException {
        synchronized (server.store) {
            if (user.token == null) {
                server.store.login(user);
            }
        }
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder().add("userid", user.guid).add("token", user.token);
        for (int i = 0; i < params.length; i += 2) {
            form.add(params[i], params[i + 1]);
        }
        okhttp3.Request request = new okhttp3.Request.Builder().url(server.url() + path).post(form.build()).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    /**
     * The device's gallery (MediaStore) holds these photos, newest first, and no videos: small PNG
     * pictures of different colours written under DCIM with the given names, taken when the files
     * were last modified. Returns the files.
     */
    public static List<File> gallery(String... names) throws IOException {
        List<File> photos = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            File photo = new File(android.os.Environment.getExternalStorageDirectory(), "DCIM/" + names[i]);
            photo.getParentFile().mkdirs();
            Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(0xFF000000 | (0x3355AA * (i + 1)));
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            photos.add(photo);
        }
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                if (uri.getPath().contains("/video/")) {
                    // no videos: an empty table with the columns video lists read
                    return new MatrixCursor(new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.TITLE,
                            MediaStore.Video.Media.ALBUM, MediaStore.Video.Media.ARTIST, MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE,
                            MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.LATITUDE, MediaStore.Video.Media.LONGITUDE});
                }
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.LATITUDE, MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media.DATE_TAKEN,
                        MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT});
                for (int i = 0; i < photos.size(); i++) {
                    c.addRow(new Object[]{i + 1, photos.get(i).getAbsolutePath(), null, null, photos.get(i).lastModified(), 16, 16});
                }
                return c;
            }

            @Override
            public String getType(Uri uri) {
                return "image/png";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        return photos;
    }

    /**
     * In the photo picker that from has just started, the user checks the photo at position and
     * confirms; from receives the picker's result.
     */
    public static void pickPhoto(Activity from, int position) {
        Intent pick = nextStarted(from);
        Activity picker = launch(pick);
        androidx.recyclerview.widget.RecyclerView list = picker.findViewById(com.talretix.photoselector.R.id.rv_photo_list);
        list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(com.talretix.photoselector.R.id.iv_photo_checked).performClick();
        picker.findViewById(com.talretix.photoselector.R.id.sure_text).performClick();
        shadowOf(from).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** child, which from started with intent for a result, has finished: its result goes back to from. */
    public static void returnResult(Activity from, Intent intent, Activity child) {
        shadowOf(from).receiveResult(intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle(500);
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
