/*
 * Walks through what the photo detail screen offers for one photo in a shared album. The test
 * reads a comment posted through the API, adds and replies to comments and deletes one by long
 * press. It then edits the description, opens the zoom view, starts a download and deletes the
 * photo. After each action it checks the store's Photo record and the visible page. Comment
 * indexes and counts depend on earlier additions and removals, so the steps must stay in order.
 * page finds the PhotoDetailFragment currently shown, since the screen hosts its pages in
 * fragments.
 */
package com.dordavio.camera.ui.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.album.AlbumSteps;
import com.dordavio.camera.ui.album.fragment.PhotoDetailFragment;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WorkWithPhotoTest {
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
    public void commentReplyDescribeZoomDownloadAndDeleteAPhoto() throws Exception {
        Store st = server.store;
        Store.User ann = st.addUser("13900000301", "x", "Ann");
        Store.User bo = st.addUser("13900000302", "x", "Bo");
        Store.Album garden = st.addAlbum(ann, "Garden");
        // Bo joins the shared set directly in the store, without the invite flow.
        garden.shared.add(bo.guid);
        Store.Photo rose = st.addPhoto(garden, ann, AlbumSteps.picture(server, ann, "rose.png"), "31.2400", "121.4900",
                "Shanghai", "Shanghai", "Yanan Road", 1_700_000_000_000L);
        // Values other than defaults let the description edit later show that size and font are
        // kept.
        rose.textsize = 3;
        rose.texttype = 1;
        // Bo's tulip remains after the rose is deleted, leaving the timeline one child at the end.
        st.addPhoto(garden, bo, AlbumSteps.picture(server, bo, "tulip.png"), "31.2400", "121.4900",
                "Shanghai", "Shanghai", "Yanan Road", 1_600_000_000_000L);
        // Posted as Bo through the API, this becomes rose.comments.get(0), the comment Ann replies
        // to later.
        Host.call(server, bo, "/comment/add", "photoid", rose.guid, "replytype", "0", "replycontent", "Lovely colour");
        AlbumSteps.signIn(server, ann);

        // in the album's timeline, Ann taps the rose
        Activity timeline = AlbumSteps.open(AlbumDetailActivity.class, garden);
        android.widget.ExpandableListView photos = timeline.findViewById(R.id.listView);
        AlbumSteps.rows(photos);
        // Tapping checked_image opens the rose, as the photo_id extra confirms.
        AlbumSteps.tap(photos, R.id.checked_image);
        Activity detail = AlbumSteps.next(timeline);
        assertEquals(rose.guid, detail.getIntent().getStringExtra("photo_id"));
        View page = page(detail);
        ListView comments = page.findViewById(R.id.listView);
        assertTrue(AlbumSteps.rows(comments).contains("Lovely colour"));

        // a comment of her own, then a reply to Bo's
        AlbumSteps.tap(page, R.id.recomment_photo);
        ((EditText) page.findViewById(R.id.input_layout).findViewById(R.id.recommend_text)).setText("Smells sweet");
        AlbumSteps.tap(page, R.id.send_recommend);
        Host.settle(800);
        List<String> texts = AlbumSteps.rows(comments);
        assertTrue(texts.toString(), texts.contains("Smells sweet"));
        // Bo's comment plus Ann's make two.
        assertEquals(2, rose.comments.size());
        // The stored reply's replyid is Bo's comment guid, so list row 1 is Bo's comment, with
        // Ann's newer one at row 0.
        comments.getChildAt(1).findViewById(R.id.reply_text).performClick();
        ((EditText) page.findViewById(R.id.input_layout).findViewById(R.id.recommend_text)).setText("Thank you");
        AlbumSteps.tap(page, R.id.send_recommend);
        Host.settle(800);
        texts = AlbumSteps.rows(comments);
        assertTrue(texts.toString(), texts.contains("回复Bo"));
        assertEquals(rose.comments.get(0).guid, rose.comments.get(2).replyid);

        // she removes her own comment with a long press
        comments.getChildAt(2).findViewById(R.id.parent_layout).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        Host.settle(500);
        assertFalse(AlbumSteps.rows(comments).contains("Smells sweet"));
        assertEquals(2, rose.comments.size());

        // she describes the photo
        AlbumSteps.tap(page, R.id.update_content);
        Activity describe = AlbumSteps.next(detail);
        ((EditText) describe.findViewById(R.id.photo_content)).setText("First bloom of the year");
        AlbumSteps.tap(describe, R.id.update_sure);
        Host.settle(500);
        // Saving changes only the text: photocontent takes the new value while textsize 3 and
        // texttype 1 set above stay.
        assertEquals("First bloom of the year", rose.photocontent);
        // the text's size and font stay as they were
        assertEquals(3, rose.textsize);
        assertEquals(1, rose.texttype);
        AlbumSteps.back(detail, describe);
        // Back on the page, the new description shows without reopening the photo.
        assertEquals("First bloom of the year", ((TextView) page.findViewById(R.id.photo_content)).getText().toString());

        // she zooms into the picture
        AlbumSteps.tap(page, R.id.photo_image_v);
        Activity zoom = AlbumSteps.next(detail);
        // The zoom screen receives the same URL the store holds.
        assertEquals(rose.photourl, zoom.getIntent().getStringExtra("photo_url"));
        Host.settle(1500);
        // the 8-pixel picture object storage holds, not a placeholder
        assertEquals(8, ((BitmapDrawable) ((ImageView) zoom.findViewById(R.id.photo_view)).getDrawable()).getBitmap().getWidth());
        AlbumSteps.back(detail, zoom);

        // the photo's menu offers its download
        AlbumSteps.tap(page, R.id.settings_text);
        AlbumSteps.tap(shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView(), R.id.download_layout);
        // The download item is not run here. The test takes the started intent and checks that it
        // targets ProcessListActivity with res_index 1, the download tab in TransferQueuesTest,
        // and the rose's URL first in toload_images.
        Intent download = Host.nextStarted(detail);
        assertEquals(ProcessListActivity.class.getName(), download.getComponent().getClassName());
        assertEquals(1, download.getIntExtra("res_index", 0));
        assertEquals(rose.photourl, ((AlbumPhotoInfo) ((List<?>) download.getSerializableExtra("toload_images")).get(0)).getPhotourl());

        // and its deletion
        AlbumSteps.tap(page, R.id.settings_text);
        AlbumSteps.tap(shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView(), R.id.delete_layout);
        // Confirming the delete marks the store's photo deleted; the detail screen finishes after
        // Host.pass(1000).
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        Host.settle(500);
        assertTrue(rose.deleted);
        Host.pass(1000);
        assertTrue(detail.isFinishing());
        AlbumSteps.back(timeline, detail);
        // only Bo's tulip is left in the timeline
        texts = AlbumSteps.rows(photos);
        assertFalse(texts.toString(), texts.contains("Ann"));
        assertEquals(1, photos.getExpandableListAdapter().getChildrenCount(0));
    }

    /** The page the photo screen shows now. */
    private static View page(Activity detail) {
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) detail).getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoDetailFragment && f.isResumed() && f.getUserVisibleHint()) {
                return f.getView();
            }
        }
        throw new AssertionError("no photo page shown");
    }
}
