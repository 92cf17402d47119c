/*
 * Publishes a clip from the device's media store as a diary entry, then deletes it. The clip is
 * first put into Robolectric's media store. It is then picked in the import dialog and passed
 * through the editor and topic screens. The composed video returns along that chain to the publish
 * screen. Each started activity is caught with Host.nextStarted and answered with
 * Host.returnResult, innermost first. The store's topics and the upload folder confirm what was
 * sent, and the diary list confirms the entry appears and then disappears after deletion.
 */
package com.dordavio.camera.ui.diary;

import static com.dordavio.camera.ui.diary.DiarySteps.entries;
import static com.dordavio.camera.ui.diary.DiarySteps.openDiary;
import static com.dordavio.camera.ui.diary.DiarySteps.row;
import static com.dordavio.camera.ui.diary.DiarySteps.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.main.fragment.LogListFragment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PublishDiaryTest {
    /**
     * Shared by the class's only test, started before it and stopped after it.
     */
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

    /** A clip of 8 s that the device's camera saved to its media store. */
    static File clip() throws Exception {
        // The metadata is what the picker shows, for example DURATION 8000 for the clip's length.
        // The bytes written to the file are only a short text.
        ContentValues v = new ContentValues();
        v.put(MediaStore.MediaColumns.DISPLAY_NAME, "picnic.mp4");
        v.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
        v.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/");
        v.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        // DATE_ADDED is in seconds while DATE_TAKEN is in milliseconds, as MediaStore expects.
        v.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        v.put(MediaStore.MediaColumns.WIDTH, 720);
        v.put(MediaStore.MediaColumns.HEIGHT, 1280);
        v.put(MediaStore.MediaColumns.DURATION, 8000);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        File file;
        // The resolver chooses the file path on insert; reading the DATA column of the new row is
        // how the test learns it. It assumes the query returns the one inserted row.
        try (Cursor c = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            file = new File(c.getString(0));
        }
        // The media store row does not create the file, so its directory and contents are written
        // here.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "a picnic clip".getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void importsAClipAndPublishesItAsADiaryEntry() throws Exception {
        Store.User mia = server.store.addUser("13800000041", "x", "Mia");
        Store.User leo = server.store.addUser("13800000042", "x", "Leo");
        server.store.bind(mia, leo);
        File clip = clip();
        LogListFragment diary = openDiary(server, mia);
        Activity main = diary.getActivity();

        Thread.sleep(1600);
        diary.getView().findViewById(R.id.diary_text).performClick();
        Intent publishIntent = Host.nextStarted(main);
        Activity publish = Host.launch(publishIntent);
        // The publish screen is given 500 ms to build its pager before page 0, the new entry's
        // page, is read.
        Host.settle(500);
        ViewPager pager = publish.findViewById(R.id.diary_viewpager);
        View page = pager.getChildAt(0);
        page.findViewById(R.id.update_vlog).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        Host.pass(500);
        RecyclerView grid = picker.findViewById(R.id.rv_folder_list);
        // the camera tile first, then the device's media: the clip (shown as a video, with its length) is checked
        for (int i = 1; i < grid.getAdapter().getItemCount(); i++) {
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            View tile = item.findViewById(R.id.cover_image);
            if (clip.getPath().equals(tile.getTag(R.id.cover_image))
                    && item.findViewById(R.id.duration_text).getVisibility() == View.VISIBLE) {
                tile.performClick();
            }
        }
        // The confirm button counts selected tiles, so exactly one tap gives a count of 1.
        assertEquals("导入(1)", text(picker.getWindow().getDecorView(), R.id.sure_text));
        picker.findViewById(R.id.sure_text).performClick();
        Intent importIntent = Host.nextStarted(publish);
        Activity editor = Host.launch(importIntent);
        Host.pass(1000);
        editor.findViewById(R.id.goto_next).performClick();
        Intent topicIntent = null;
        // The editor starts the topic screen only after some delay. This polls up to 100 times at
        // 200 ms, up to 20 s of passed time, and stops as soon as an intent appears.
        for (int i = 0; i < 100 && topicIntent == null; i++) {
            Host.pass(200);
            topicIntent = Host.nextStarted(editor);
        }
        Activity topic = Host.launch(topicIntent);
        Host.pass(500);
        topic.findViewById(R.id.goto_next).performClick();
        // Waits at most 50 × 200 ms for the topic screen to finish itself after its next tap.
        for (int i = 0; i < 50 && !topic.isFinishing(); i++) {
            Host.pass(200);
        }
        // Results go back innermost first: topic to editor, then editor to publish.
        Host.returnResult(editor, topicIntent, topic);
        Host.returnResult(publish, importIntent, editor);
        Host.pass(1500);
        // the new entry's page shows the clip
        page = pager.getChildAt(0);
        ((TextView) page.findViewById(R.id.title_edit)).setText("Our picnic");
        page.findViewById(R.id.publish_text).performClick();
        Host.returnResult(main, publishIntent, publish);
        Host.settle(1000);
        assertEquals("VLOG发布成功", ShadowToast.getTextOfLatestToast());
        Store.Topic entry = null;
        for (Store.Topic t : server.store.topics.values()) {
            // The last topic of type 1 in the store's iteration order is taken as the published
            // entry.
            entry = t.topictype == 1 ? t : entry;
        }
        assertEquals("Our picnic", entry.title);
        // the uploaded video is the one the editor composed
        File composed = new File(shadowOf(topic).getResultIntent().getStringExtra("video_path"));
        File uploaded = new File(System.getProperty("java.io.tmpdir") + "/sycamera-vod", entry.videourl);
        assertArrayEquals(Files.readAllBytes(composed.toPath()), Files.readAllBytes(uploaded.toPath()));
        Host.pass(3500);
        assertEquals(1, entries(diary));
        assertEquals("Our picnic", text(row(diary, 0), R.id.diary_title));

        row(diary, 0).findViewById(R.id.diary_delete_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        Host.settle(500);
        // Deleting marks the store's topic as deleted, and the diary then shows no entries.
        assertTrue(entry.deleted);
        assertEquals(0, entries(diary));
    }
}
