/*
 * Takes a trial member from the publish button through importing a photo and a clip, speeding up
 * and trimming the clip, and composing both. The new topic is then dressed with background music
 * downloaded from the server, a recorded voice, a title, two tags, a searched place and diary-only
 * privacy. The server store, a one-entry place file and a last known location are seeded first,
 * and the media are saved to the MediaStore so the picker can list them. Each child screen is
 * launched from the intent its parent started and its result is returned by hand, so the steps
 * must run in this order.
 */
package com.dordavio.camera.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.app.APPConfigs;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.topic.model.VideoPlaySpeedInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ImportAndEditVideoTest {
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

    /**
     * Reads a view's text; the id must name a TextView in that activity or the cast fails.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void importTrimComposeAndDress() throws Exception {
        Store.User eve = server.store.addUser("13800000019", "x", "Eve");
        Store.User ann = server.store.addUser("13800000020", "x", "Ann");
        // A topic tagged beach, stored as a JSON array string, gives the tag search a hit for part
        // of the name.
        server.store.addTopic(ann, "at the beach", "vod-1", "").tag = "[\"beach\"]";
        server.store.addMusic("Old Song", "Ann", "history", "old".getBytes(StandardCharsets.UTF_8));
        // The second track's bytes are compared later with the downloaded file.
        server.store.addMusic("Sea Breeze", "Bob", "calmness", "la la la".getBytes(StandardCharsets.UTF_8));
        File places = File.createTempFile("places", ".txt");
        Files.write(places.toPath(), "Pier 39\tCalifornia\tSan Francisco\t0415\tNorth Beach\tWharf\t37.8087\t-122.4098\n"
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("amap.places", places.getPath());
        // where the app's last location fix left the device
        RuntimeEnvironment.getApplication().getSharedPreferences("sycamera_sp", Context.MODE_PRIVATE).edit()
                .putString("lat", "37.80").putString("lng", "-122.41").putString("citycode", "0415")
                .putString("city", "San Francisco").putString("province", "California").putString("poiName", "Bay St").commit();
        // The in-process download service lets the music download finish, and the media player
        // reports 30 s for any source.
        PublishSteps.deviceServices();
        // A 12 s clip, saved as newer than the photo.
        File[] media = PublishSteps.photoAndClip(12_000);

        MainActivity main = PublishSteps.startAsMember(server, eve);
        Activity editor = PublishSteps.importPhotoAndClip(main, media[0], media[1]);
        // 14 s is the photo's 2 s (its duration in the composed clips below) plus the 12 s clip.
        assertEquals("已选取14s/60s", text(editor, R.id.image_count));

        // the clip: faster, and its last quarter trimmed off
        RecyclerView items = editor.findViewById(R.id.res_recycler);
        // Position 1 is the clip, after the photo; tapping it opens its speed and trim controls.
        items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cover_image).performClick();
        Host.pass(1000);
        assertTrue(PublishSteps.click(editor.findViewById(R.id.speed_check_list), "快速"));
        View bar = editor.findViewById(R.id.aliyun_seek_bar);
        float w = bar.getWidth();
        // A drag from 5 px inside the right edge to three quarters of the bar's width trims off
        // the end of the clip.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, w - 5, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, w * 0.75f, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, w * 0.75f, 5, 0));
        // 12 s trimmed to three quarters is 9 s, and 9 s played at 1.5x is 6 s.
        assertEquals("6.0s", text(editor, R.id.crop_duration));
        // 8 s is the photo's 2 s plus the clip's 6 s.
        assertEquals("已选取8s/60s", text(editor, R.id.image_count));

        // composed: the photo, then the clip cut to 9 s at 1.5x, and the preview plays
        Activity topic = PublishSteps.compose(editor);
        // The composed path names a JSON file that lists the clips, not an encoded video.
        JSONArray clips = new JSONObject(new String(Files.readAllBytes(new File(topic.getIntent().getStringExtra("video_path")).toPath()),
                StandardCharsets.UTF_8)).getJSONArray("clips");
        assertEquals(2, clips.length());
        assertEquals(2000, clips.getJSONObject(0).getLong("duration"));
        // The clip's entry keeps its 9 s of source time; its speed is carried separately, in
        // speed_infos.
        assertEquals(9000, clips.getJSONObject(1).getLong("duration"));
        File cut = new File(clips.getJSONObject(1).getString("source"));
        // The trimmed part is written to its own non-empty file ending in _crop.mp4.
        assertTrue(cut.getName().endsWith("_crop.mp4"));
        assertTrue(Files.readAllBytes(cut.toPath()).length > 0);
        List<VideoPlaySpeedInfo> speeds = (ArrayList<VideoPlaySpeedInfo>) topic.getIntent().getSerializableExtra("speed_infos");
        assertEquals(1.5f, speeds.get(1).getPlaySpeed(), 0.001);
        assertEquals(View.VISIBLE, topic.findViewById(R.id.play_process_layout).getVisibility());

        // music: the server's list, the piece downloaded from it, heard and used
        topic.findViewById(R.id.music_checked_icon).performClick();
        Intent pick = Host.nextStarted(topic);
        Activity bgm = Host.launch(pick);
        // Lets the music list arrive from the server.
        Host.settle(1000);
        assertTrue(PublishSteps.click(bgm.getWindow().getDecorView(), "Sea Breeze"));
        // Ten rounds of 300 ms settling and 200 ms passing time give the download room to finish.
        for (int i = 0; i < 10; i++) {
            Host.settle(300);
            Host.pass(200);
        }
        // The track's title sits directly in its row, so the title's parent holds the use button.
        View row = (View) PublishSteps.find(bgm.getWindow().getDecorView(), "Sea Breeze").getParent();
        row.findViewById(R.id.use_bgm).performClick();
        Host.returnResult(topic, pick, bgm);
        assertEquals("Sea Breeze", text(topic, R.id.music_name));
        // The download is saved under BGM_PATH, named by the track's title, with the seeded bytes.
        assertEquals("la la la", new String(Files.readAllBytes(new File(APPConfigs.Constants.BGM_PATH + "Sea Breeze").toPath()),
                StandardCharsets.UTF_8));

        // dubbing: a countdown, the voice recorded while the video plays once, then kept
        topic.findViewById(R.id.sound_recording).performClick();
        Host.pass(500);
        // Half a second in, the countdown shows 3.
        assertEquals("3", text(topic, R.id.prepare_tips));
        // 16 s more covers the rest of the countdown and one play of the composed video.
        Host.pass(16000);
        assertTrue(PublishSteps.click(topic.getWindow().getDecorView(), "Save"));
        Host.pass(500);
        assertEquals("录音已完成，点击按钮可修改", text(topic, R.id.tips_text));
        // The screen records that a voice has been kept.
        assertTrue(((CreateNewTopicActivity) topic).isHasSetRecord());

        // the title
        topic.findViewById(R.id.template_text).performClick();
        Host.pass(300);
        ((TextView) topic.findViewById(R.id.vlog_title)).setText("Sea day");
        // The typed title is what the screen returns as its video tag.
        assertEquals("Sea day", ((CreateNewTopicActivity) topic).getVideoTag());

        // tags: one the square has, found by part of its name, and a new one
        topic.findViewById(R.id.tag_layout).performClick();
        Host.pass(300);
        topic.findViewById(R.id.join_topics_layout).performClick();
        Intent tags = Host.nextStarted(topic);
        Activity tagScreen = Host.launch(tags);
        ((TextView) tagScreen.findViewById(R.id.search_key)).setText("bea");
        // Lets the tag search answer.
        Host.settle(800);
        assertTrue(PublishSteps.click(tagScreen.getWindow().getDecorView(), "beach"));
        Host.returnResult(topic, tags, tagScreen);
        Host.settle(600);
        topic.findViewById(R.id.join_topics_layout).performClick();
        tags = Host.nextStarted(topic);
        tagScreen = Host.launch(tags);
        ((TextView) tagScreen.findViewById(R.id.search_key)).setText("sunset");
        Host.settle(800);
        // With no existing match, the list offers to create the typed tag, and picking it adds the
        // tag on the server.
        assertTrue(PublishSteps.click(tagScreen.getWindow().getDecorView(), "创建新话题：sunset"));
        Host.settle(800);
        Host.returnResult(topic, tags, tagScreen);
        assertTrue(server.store.tags.contains("sunset"));
        List<String> shown = Host.texts(topic.findViewById(R.id.seleced_tags));
        // Both tags show, in the order they were picked.
        assertEquals("[beach, sunset]", shown.toString());

        // the place, found by name on the map's search
        Host.settle(600);
        topic.findViewById(R.id.publish_location_layout).performClick();
        Intent place = Host.nextStarted(topic);
        Activity map = Host.launch(place);
        map.findViewById(R.id.search_image).performClick();
        Intent search = Host.nextStarted(map);
        Activity geo = Host.launch(search);
        // the searched word ends the title
        ((TextView) geo.findViewById(R.id.search_text)).setText("39");
        // The place search answers within 300 ms of passing time.
        Host.pass(300);
        assertTrue(PublishSteps.click(geo.getWindow().getDecorView(), "Pier 39"));
        // The picked result goes back to the map, which shows its name as the street.
        Host.returnResult(map, search, geo);
        assertEquals("Pier 39", text(map, R.id.street_name));
        map.findViewById(R.id.title_right_text).performClick();
        Host.returnResult(topic, place, map);
        // The topic screen shows the city and the POI name with no separator.
        assertEquals("San FranciscoPier 39", text(topic, R.id.publish_location_text));

        // who may see it: only the author
        Host.settle(600);
        topic.findViewById(R.id.privacy_layout).performClick();
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.privacy_diary).performClick();
        // The chosen privacy shows on the topic screen.
        assertEquals("仅自己可见", text(topic, R.id.privacy_text));
    }
}
