/*
 * Publishes a composed video while the video service cannot store it, then checks the failure
 * popup and toast. It then retries once storage works and checks the post on the server and in the
 * square's hot feed. Location permissions are denied before composing, so the post carries no
 * city. The upload location is read from the sycamera.vod.dir system property, which the test
 * first points at an unusable path and then at a real directory.
 */
package com.dordavio.camera.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.topic.fragment.Square;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PostVideoTest {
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
    public void postWithProgressAndRetryAfterFailedUpload() throws Exception {
        Store.User eve = server.store.addUser("13800000021", "x", "Eve");
        Store.User ann = server.store.addUser("13800000022", "x", "Ann");
        // One existing topic, so the hot feed must show two once the post is in.
        server.store.addTopic(ann, "morning run", "vod-1", "");
        // An 8 s clip.
        File[] media = PublishSteps.photoAndClip(8_000);
        MainActivity main = PublishSteps.startAsMember(server, eve);
        // she doesn't share her location, so the app has no place for the post
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION");
        // Imports the photo and the clip and composes them, landing on the new topic's screen.
        Activity topic = PublishSteps.compose(PublishSteps.importPhotoAndClip(main, media[0], media[1]));
        topic.findViewById(R.id.template_text).performClick();
        Host.pass(300);
        ((TextView) topic.findViewById(R.id.vlog_title)).setText("Sunny walk");

        // the video service can't store the upload: the progress popup offers to retry
        File vod = Files.createTempDirectory("vod").toFile();
        // The upload directory lies under a path named full, which the next line creates as an
        // empty regular file, so the directory cannot be made and the upload fails.
        System.setProperty("sycamera.vod.dir", new File(new File(vod, "full"), "videos").getPath());
        Files.write(new File(vod, "full").toPath(), new byte[0]);
        topic.findViewById(R.id.goto_next).performClick();
        Host.pass(1000);
        Host.settle(1000);
        // The topic screen finishes while the upload carries on in a popup.
        assertTrue(topic.isFinishing());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("[Publish failed, Retry, Cancel]", Host.texts(popup.getContentView()).toString());
        assertEquals("VLOG上传失败", ShadowToast.getTextOfLatestToast());
        // Still only the seeded topic on the server.
        assertEquals(1, server.store.liveTopics().size());

        // once it can, the retry uploads and posts
        System.setProperty("sycamera.vod.dir", vod.getPath());
        // Retry uploads again, with the property now pointing at the real directory.
        popup.getContentView().findViewById(R.id.republish_text).performClick();
        Host.settle(1500);
        assertEquals("[发布成功]", Host.texts(popup.getContentView()).toString());
        // The progress bar ends at 100.
        assertEquals(100, ((ProgressBar) popup.getContentView().findViewById(R.id.upload_precess)).getProgress());
        Store.Topic posted = server.store.liveTopics().get(0);
        assertEquals(eve.guid, posted.userid);
        assertEquals("Sunny walk", posted.subject);
        // 0 is what the default privacy stores in visible.
        assertEquals(0, posted.visible);
        // No city, since location was denied.
        assertEquals("", posted.city);
        // the video the service stored under the id the post names
        assertTrue(new File(vod, posted.videourl).isFile());
        // The cover is a local file: URI.
        assertTrue(posted.cover.startsWith("file:"));

        // the square's hot list, pulled down, shows it
        main.findViewById(R.id.r_btn_square).performClick();
        Host.pass(500);
        RecyclerView hot = Square.feed(main, Square.HOT);
        // Dragging the list's parent down by the list's height pulls to refresh.
        Host.drag((View) hot.getParent(), hot.getHeight());
        // Waits up to 20 s for both topics to show.
        assertTrue(Square.waitFor(() -> Square.topics(hot) == 2, 20000));
        // The new post is first in the hot feed.
        assertEquals("Sunny walk", Square.subject(Square.row(hot, 0)));
    }
}
