/*
 * Drives the video-from-photos flow end to end against a local backend: a user with three dated
 * gallery photos picks a day from the day list, records a clip on the picker's record tile, checks
 * photos until the total is long enough, and posts the composed topic. Each stage launches the
 * next screen from the intent the previous one started or returned, so the steps only work in this
 * order. The server is shared by every test in the class, started once before them and stopped
 * after them all.
 */
package com.dordavio.camera.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.main.SdkImagesListActivity;
import com.talretix.photoselector.models.CheckedPhotoInfo;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class VideoFromPhotosTest {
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
    public void recordsAClipThenMakesAVideoOfThreePhotos() throws Exception {
        // The user and the saved location are set before login, so the screens launched below can
        // read them.
        Store.User mia = server.store.addUser("13800000073", "x", "Mia");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<File> photos = Host.gallery("tea.png", "lake.png", "boat.png");
        // The modification times put one photo alone on a later day and two on an earlier day,
        // which gives the two month groups and two day rows the list asserts.
        photos.get(0).setLastModified(day.parse("2024-06-10 09:00").getTime());
        photos.get(1).setLastModified(day.parse("2024-05-01 18:00").getTime());
        photos.get(2).setLastModified(day.parse("2024-05-01 08:00").getTime());
        // commit writes synchronously, so the province and city are stored before any screen reads
        // them; they come back as the watermark and as the posted topic's city.
        RuntimeEnvironment.getApplication().getSharedPreferences("sycamera_sp", Context.MODE_PRIVATE).edit()
                .putString("province", "Zhejiang").putString("city", "Hangzhou").commit();
        Host.startLoggedIn(server, mia);

        // the gallery by day, newest first; the user picks a day
        Activity days = Host.launch(new Intent(RuntimeEnvironment.getApplication(), SdkImagesListActivity.class));
        Host.pass(1000);
        assertEquals(List.of("导入", "2024年06月", "视频0 照片1", "06月10日", "2024年05月", "视频0 照片2", "05月01日"), Host.texts(days));
        RecyclerView dayList = days.findViewById(R.id.recyclerview);
        // Position 3 is the row for the day holding two photos; the result carries that day's
        // midnight, not a photo's own time.
        dayList.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.parent_layout).performClick();
        days.findViewById(R.id.title_right_text2).performClick();
        assertTrue(days.isFinishing());
        assertEquals(day.parse("2024-05-01 00:00").getTime(), shadowOf(days).getResultIntent().getLongExtra(SdkImagesListActivity.PARAM_CHECKED_DATE, 0));

        Activity pick = Host.launch(new Intent(RuntimeEnvironment.getApplication(), TopicCheckImageActivity.class));
        Host.pass(1000);
        RecyclerView grid = pick.findViewById(R.id.rv_folder_list);
        // the record tile, then the device's three photos
        assertEquals(4, grid.getAdapter().getItemCount());

        // the record tile: a clip held down for six seconds; the ring fills frame by frame, as the display draws it
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_photo_thumb).performClick();
        // The record tile starts the recorder for a result, and the same intent is handed back
        // through returnResult so the picker receives the clip.
        Intent recordIntent = Host.nextStarted(pick);
        Activity recorder = Host.launch(recordIntent);
        View button = recorder.findViewById(R.id.record_view);
        // With the choreographer paused, frame callbacks run only as the clock advances, so the
        // 6500 ms hold draws the ring frame by frame; it is unpaused once the recorder has
        // finished so later screens draw as usual.
        ShadowChoreographer.setPaused(true);
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Host.pass(6500);
        // Down at 0 ms and up at 6500 ms make a hold of six and a half seconds, which the grid
        // shows as 00:06.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 6500, MotionEvent.ACTION_UP, 10, 10, 0));
        Host.pass(1000);
        ShadowChoreographer.setPaused(false);
        assertTrue(recorder.isFinishing());
        Host.returnResult(pick, recordIntent, recorder);
        Host.pass(500);
        // the new clip comes first, with its length
        assertEquals(5, grid.getAdapter().getItemCount());
        assertEquals(List.of("00:06"), Host.texts(grid.findViewHolderForAdapterPosition(1).itemView));

        // two photos are too short for a video, three will do
        check(grid, 2);
        check(grid, 3);
        // The real-time pause keeps this tap apart from the last check, since the screen ignores
        // rapid taps.
        Thread.sleep(600);
        pick.findViewById(R.id.title_right_image).performClick();
        assertEquals("视频总长度短于5S", ShadowToast.getTextOfLatestToast());
        check(grid, 4);
        assertEquals("已选取6s/60s", ((TextView) pick.findViewById(R.id.title_text)).getText().toString());
        Thread.sleep(600);
        pick.findViewById(R.id.title_right_image).performClick();
        Intent createIntent = null;
        // Composition finishes asynchronously, so the loop polls up to 50 times at 200 ms each; if
        // no intent appears, createIntent stays null and the next statement fails with a
        // NullPointerException.
        for (int i = 0; i < 50 && createIntent == null; i++) {
            Host.pass(200);
            createIntent = Host.nextStarted(pick);
        }
        // the photos in the order checked, the first shown 2 s and the others 3 s
        JSONArray clips = new JSONObject(new String(Files.readAllBytes(new File(createIntent.getStringExtra("video_path")).toPath()), "UTF-8"))
                .getJSONArray("clips");
        // The video_path extra names a JSON file whose clips array holds one entry per checked
        // photo; with the grid newest first, position 4 holds the oldest photo, so the last clip's
        // source ends with boat.png.
        assertEquals(3, clips.length());
        assertEquals(2000, clips.getJSONObject(0).getLong("duration"));
        assertTrue(clips.getJSONObject(2).getString("source").endsWith("boat.png"));

        // the new topic's screen: the watermark tells when and where; "Next" composes and posts it
        Activity create = Host.launch(createIntent);
        Host.pass(1000);
        assertTrue(Host.texts(create).contains("Zhejiang·Hangzhou"));
        create.findViewById(R.id.goto_next).performClick();
        // Posting runs in the background, so the loop waits up to 30 rounds for the server to
        // store a topic, and the next line takes the first one stored.
        for (int i = 0; i < 30 && server.store.topics.isEmpty(); i++) {
            Host.pass(300);
            Host.settle(100);
        }
        Store.Topic topic = server.store.topics.values().iterator().next();
        assertEquals(mia.guid, topic.userid);
        // The subject is a fixed default, and the city is the preference written at the start.
        assertEquals("视频日志", topic.subject);
        assertEquals("Hangzhou", topic.city);

        // opened again with the lake photo checked: it alone is shown in the attacher
        ArrayList<CheckedPhotoInfo> checked = new ArrayList<>(List.of(new CheckedPhotoInfo(photos.get(1).getPath())));
        // When the picker is relaunched with one path in PARAM_CHECKED_PHOTOS, the checked state
        // is read from each thumbnail's background: a ColorDrawable at position 1 and none at
        // position 2.
        grid = Host.launch(new Intent(RuntimeEnvironment.getApplication(), TopicCheckImageActivity.class)
                .putExtra(TopicCheckImageActivity.PARAM_CHECKED_PHOTOS, checked)).findViewById(R.id.rv_folder_list);
        Host.pass(1000);
        assertTrue(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_photo_thumb).getBackground() instanceof ColorDrawable);
        assertFalse(grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_photo_thumb).getBackground() instanceof ColorDrawable);
    }

    /** Checks the grid's item at position (taps apart, as the screen ignores rapid ones). */
    static void check(RecyclerView grid, int position) throws InterruptedException {
        // The 600 ms sleep is real time and separates taps the screen would otherwise drop; the
        // 300 ms pass after the click lets the caller's next assertion see its effect.
        Thread.sleep(600);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.photo_checked_layout).performClick();
        Host.pass(300);
    }
}
