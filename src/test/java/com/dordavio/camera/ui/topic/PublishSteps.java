package com.dordavio.camera.ui.topic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.app.APPConfigs;
import com.dordavio.camera.newui.MainActivity;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Steps the publish tests share: a trial member's way from the "+" button to the editor. */
final class PublishSteps {

    private PublishSteps() {
    }

    /** Cold-starts logged in as user (usertype 0) and takes the free trial the app offers. */
    static MainActivity startAsMember(BackendServer server, Store.User user) {
        Activity main = Host.startLoggedIn(server, user);
        Dialog trial = ShadowDialog.getLatestDialog();
        trial.findViewById(R.id.start_app).performClick();
        for (int i = 0; i < 50 && APPConfigs.Variables.loginModel.usertype != APPConfigs.Constants.USER_TYPE_FREE; i++) {
            Host.settle(100);
        }
        return (MainActivity) main;
    }

    /** A photo and a clip of ms saved to the device's pictures (its MediaStore); the clip is the newer. */
    static File[] photoAndClip(long ms) throws IOException {
        long now = System.currentTimeMillis();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File photo = save(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "beach.png", "image/png", png.toByteArray(), now - 60_000, 400, 300, 0);
        File clip = save(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "waves.mp4", "video/mp4",
                "a clip of waves".getBytes(StandardCharsets.UTF_8), now, 720, 1280, ms);
        return new File[]{photo, clip};
    }

    /** Saves a file into the device's media store as a camera app would; returns the file. */
    static File save(Uri table, String name, String mime, byte[] data, long takenMs, int width, int height, long durationMs) throws IOException {
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        v.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/");
        v.put(MediaStore.MediaColumns.DATE_TAKEN, takenMs);
        v.put(MediaStore.MediaColumns.DATE_ADDED, takenMs / 1000);
        v.put(MediaStore.MediaColumns.WIDTH, width);
        v.put(MediaStore.MediaColumns.HEIGHT, height);
        v.put(MediaStore.MediaColumns.DURATION, durationMs);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(table, v);
        File file;
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(0));
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    /** "+", import, then in the picker the photo and the clip of the device, imported into the editor. */
    static Activity importPhotoAndClip(MainActivity main, File photo, File clip) {
        main.findViewById(R.id.btn_publish).performClick();
        Activity choice = Host.launch(Host.nextStarted(main));
        choice.findViewById(R.id.btn_import).performClick();
        Activity editor = Host.launch(Host.nextStarted(choice));
        editor.findViewById(R.id.record_icon).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        Host.pass(500);
        tile(picker, photo, false).performClick();
        tile(picker, clip, true).performClick();
        picker.findViewById(R.id.sure_text).performClick();
        Host.pass(1000);
        return editor;
    }

    /** The picker's tile that shows file, as a video (with its length) or as a picture. */
    static View tile(Dialog picker, File file, boolean video) {
        RecyclerView grid = picker.findViewById(R.id.rv_folder_list);
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            View cover = item.findViewById(R.id.cover_image);
            if (file.getPath().equals(cover.getTag(R.id.cover_image))
                    && video == (item.findViewById(R.id.duration_text).getVisibility() == View.VISIBLE)) {
                return cover;
            }
        }
        throw new AssertionError("no tile for " + file);
    }

    /** "Next" in the editor: crops and joins the items, then opens the new topic's screen. */
    static Activity compose(Activity editor) {
        editor.findViewById(R.id.goto_next).performClick();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Host.pass(200);
            next = Host.nextStarted(editor);
        }
        Activity topic = Host.launch(next);
        Host.pass(500);
        return topic;
    }

    /**
     * The device side of what the app's libraries leave to Android: the download service that
     * FileDownloader binds to runs in the app's process, and the media player plays any file as
     * a piece of 30 s.
     */
    static void deviceServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent)
                .create().get().onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30_000, 100));
    }

    /** The view under root that shows text. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks the clickable view that shows text, under root. */
    static boolean click(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            for (View v = root; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (click(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The result the finished screen gave back, delivered to the screen that asked for it. */
    static void returnResult(Activity from, Activity to, Intent started) {
        Host.returnResult(to, started, from);
    }
}
