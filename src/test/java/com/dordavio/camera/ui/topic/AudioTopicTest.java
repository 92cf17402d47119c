/*
 * Drives the dubbing screen through to a finished publish, under Robolectric, against a backend
 * server that runs in the test's own process. First a voice is recorded over a small clip file.
 * Then the publish screen is launched from the intent the dubbing screen starts, and a searched
 * tag, the last known place and diary-only privacy are chosen there, each on a child screen whose
 * result is handed back by hand. The steps must run in this order: each screen comes from the
 * intent its parent started, and the final result travels from the publish screen back through the
 * dubbing screen, whose result intent is then checked extra by extra.
 */
package com.dordavio.camera.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.main.AudioRecordActivity;
import com.dordavio.camera.ui.topic.model.LocationInfo;
import com.dordavio.camera.ui.topic.model.TagsInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AudioTopicTest {
    /**
     * Created and started once before any test and stopped after all of them, so every test in the
     * class shares one store.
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

    @Test
    @SuppressWarnings("unchecked")
    public void dubsAClipThenChoosesTagPlaceAndPrivacy() throws Exception {
        Store.User mia = server.store.addUser("13800000074", "x", "Mia");
        Store.User ann = server.store.addUser("13800000075", "x", "Ann");
        // The other user's topic carries the tag as a JSON array string, so the later search for
        // part of its name has a match.
        server.store.addTopic(ann, "waves", "vod-1", "").tag = "[\"beach\"]";
        // Binds the download service in this process and makes the shadow media player report
        // every source as 30 s long, so the clip's playback during recording has a length to end
        // on.
        PublishSteps.deviceServices();
        // A last known location saved where the app keeps it; the map screen confirms it
        // unchanged, and the publish screen later shows its city and POI name.
        RuntimeEnvironment.getApplication().getSharedPreferences("sycamera_sp", Context.MODE_PRIVATE).edit()
                .putString("lat", "30.25").putString("lng", "120.15").putString("city", "Hangzhou")
                .putString("province", "Zhejiang").putString("poiName", "West Lake").commit();
        Host.startLoggedIn(server, mia);
        File clip = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "waves.mp4");
        // The clip holds only a short text, so its bytes can later prove that the same file was
        // passed along.
        Files.write(clip.toPath(), "a clip of waves".getBytes("UTF-8"));

        // a voice over the clip: a countdown, then the voice is taken while the clip plays once
        Activity dub = Host.launch(new Intent(RuntimeEnvironment.getApplication(), AudioRecordActivity.class)
                .putExtra("video_path", clip.getPath()));
        dub.findViewById(R.id.audio_start).performClick();
        // After 1.5 s the countdown is over and recording has begun.
        Host.pass(1500);
        assertTrue(Host.texts(dub).contains("Recording..."));
        // 8 more seconds let the clip finish its one play, after which the recording stops and
        // offers to save or record again.
        Host.pass(8000);
        assertTrue(Host.texts(dub).containsAll(List.of("Save", "Record again")));
        dub.findViewById(R.id.save_text).performClick();
        Host.pass(500);
        assertEquals(List.of("Done"), Host.texts(dub));

        // the dubbed clip goes to the publish screen
        dub.findViewById(R.id.title_right_image).performClick();
        Host.pass(500);
        Intent publishIntent = Host.nextStarted(dub);
        // The path handed to the publish screen names a file with exactly the source clip's bytes.
        assertEquals("a clip of waves", new String(Files.readAllBytes(new File(publishIntent.getStringExtra("video_path")).toPath()), "UTF-8"));
        Activity publish = Host.launch(publishIntent);
        Host.pass(500);
        // no place chosen yet: publishing waits
        assertFalse(publish.findViewById(R.id.publish_text).isEnabled());

        // a tag the square has
        Thread.sleep(600);
        publish.findViewById(R.id.join_topics_layout).performClick();
        Intent tags = Host.nextStarted(publish);
        Activity tagScreen = Host.launch(tags);
        ((TextView) tagScreen.findViewById(R.id.search_key)).setText("bea");
        // Gives the search request time to answer before the matching row is looked for.
        Host.settle(800);
        assertTrue(PublishSteps.click(tagScreen.getWindow().getDecorView(), "beach"));
        PublishSteps.returnResult(tagScreen, publish, tags);

        // the place where the user is, and only in the diary
        Thread.sleep(600);
        publish.findViewById(R.id.publish_location_layout).performClick();
        Intent place = Host.nextStarted(publish);
        Activity map = Host.launch(place);
        // Confirming the map without searching keeps the location seeded in the preferences.
        map.findViewById(R.id.title_right_text).performClick();
        PublishSteps.returnResult(map, publish, place);
        Thread.sleep(600);
        publish.findViewById(R.id.privacy_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_diary).performClick();
        // The place shows as the city and the POI name run together with no separator.
        assertTrue(Host.texts(publish).containsAll(List.of("beach", "HangzhouWest Lake", "仅自己可见")));

        // publishing hands clip, tag, place and privacy back through the dubbing screen
        Thread.sleep(600);
        publish.findViewById(R.id.publish_text).performClick();
        // The publish screen's result goes to the dubbing screen, which must then finish with a
        // result of its own.
        Host.returnResult(dub, publishIntent, publish);
        assertTrue(dub.isFinishing());
        Intent result = shadowOf(dub).getResultIntent();
        assertEquals(PublishTopicActivity.OPERATION_PUBLISH, result.getIntExtra(PublishTopicActivity.PARAM_OPERATION_TYPE, -1));
        assertEquals(1, result.getIntExtra("publish_type", -1));
        assertEquals("West Lake", ((LocationInfo) result.getSerializableExtra("publish_location")).getPoiTitle());
        assertEquals("beach", ((List<TagsInfo>) result.getSerializableExtra("checked_infos")).get(0).getTagName());
        assertEquals(publishIntent.getStringExtra("video_path"), result.getStringExtra("video_path"));
    }
}
