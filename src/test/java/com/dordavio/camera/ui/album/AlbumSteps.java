package com.dordavio.camera.ui.album;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.ui.album.model.AlbumInfo;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Steps the album tests share: the session the older app keeps, and opening its album screens. */
public final class AlbumSteps {

    private static final Map<Activity, ActivityController<? extends Activity>> SCREENS = new HashMap<>();
    private static final Map<Activity, Intent> STARTED_FOR_RESULT = new HashMap<>();

    private AlbumSteps() {
    }

    /** Leaves the session a login by user left in the older app's preferences. */
    public static void signIn(BackendServer server, Store.User user) {
        synchronized (server.store) {
            server.store.login(user);
        }
        SharedPreferenceUtil.saveToSp("is_login", true);
        SharedPreferenceUtil.saveToSp("token", user.token);
        SharedPreferenceUtil.saveToSp("user_id", user.guid);
        SharedPreferenceUtil.saveToSp("username", user.username);
        SharedPreferenceUtil.saveToSp("nickname", user.nickname);
        Host.grantPermissions();
    }

    /**
     * The album as the older album list hands it to the album screens, seen by the signed-in user:
     * type 1 shown or 2 hidden (the owner's own albumtype and secret, a shared user's shareType and
     * shareSecret).
     */
    public static AlbumInfo info(Store.Album album) {
        String viewer = SharedPreferenceUtil.getStringFromSp("user_id");
        AlbumInfo info = new AlbumInfo();
        info.setGuid(album.guid);
        info.setUserid(album.userid);
        info.setAlbumname(album.albumname);
        info.setAlbumcover(album.albumcover);
        info.setPhotocount(album.photos.size());
        int type = album.hiddenBy.containsKey(viewer) ? AlbumInfo.ALBUM_TYPE_HIDDEN : AlbumInfo.ALBUM_TYPE_SHOW;
        if (viewer.equals(album.userid)) {
            info.setAlbumtype(type);
            info.setSecret(album.hiddenBy.get(viewer));
        } else {
            info.setShareType(type);
            info.setShareSecret(album.hiddenBy.get(viewer));
        }
        return info;
    }

    /** Taps the view with id on screen, which must be shown. */
    public static void tap(Activity screen, int id) {
        tap(screen.getWindow().getDecorView(), id);
    }

    /** Taps the view with id under root, which must be shown. */
    public static void tap(View root, int id) {
        View view = root.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
    }

    /** Starts screen with album's info under "album_info", as the album list does. */
    public static Activity open(Class<? extends Activity> screen, Store.Album album) {
        return launch(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("album_info", info(album)));
    }

    /** Creates, starts and resumes the screen intent names, and lets its first replies arrive. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
            SCREENS.put(controller.get(), controller);
            Host.settle(500);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The screen from has just started comes up over it, as the system does: from pauses and stops. */
    public static Activity next(Activity from) {
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        Intent intent = Host.nextStarted(from);
        SCREENS.get(from).pause().stop();
        Activity child = launch(intent);
        if (forResult != null && forResult.intent.filterEquals(intent)) {
            STARTED_FOR_RESULT.put(child, intent);
        }
        return child;
    }

    /** child closes (finishing itself if it has not) and the user is back on from, which gets child's result. */
    public static void back(Activity from, Activity child) {
        if (!child.isFinishing()) {
            child.finish();
        }
        SCREENS.get(child).pause().stop().destroy();
        Intent started = STARTED_FOR_RESULT.get(child);
        if (started != null) {
            shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        }
        SCREENS.get(from).restart().resume();
        Host.settle(500);
    }

    /** The texts of every row of list, laid out tall enough to show them all. */
    public static List<String> rows(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return Host.texts(list);
    }

    /** The url object storage serves name under the album folder of user, with a small picture stored there. */
    public static String picture(BackendServer server, Store.User user, String name) {
        String path = "/bucket-oss-dordavio/album/" + user.guid + "/" + name;
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000 | name.hashCode());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        synchronized (server.store) {
            server.store.objects.put(path, png.toByteArray());
        }
        return server.url() + path;
    }
}
