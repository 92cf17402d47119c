/*
 * Runs one gallery photo through upload into an album and back down to external storage. After
 * each leg it checks the server's store and object map, the local PhotoDao records and the
 * transfer screen's lists. Location values saved to shared preferences before the upload become
 * the photo's latitude and street on the server. The uploaded object's key later gives the
 * downloaded file its name.
 */
package com.dordavio.camera.ui.album.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.database.album.PhotoDao;
import com.dordavio.camera.ui.album.AlbumSteps;
import com.dordavio.camera.ui.album.fragment.ProcessListFragment;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TransferQueuesTest {
    /**
     * Started once for the class; the test reads its store and object map directly.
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
    public void uploadAPhotoFromThePhoneThenDownloadIt() throws Exception {
        Store st = server.store;
        Store.User ann = st.addUser("13900000401", "x", "Ann");
        Store.Album trip = st.addAlbum(ann, "Hangzhou");
        AlbumSteps.signIn(server, ann);
        // the phone's last location fix, as the app saved it
        SharedPreferenceUtil.saveToSp("lat", "30.2590");
        SharedPreferenceUtil.saveToSp("lng", "120.1490");
        SharedPreferenceUtil.saveToSp("province", "Zhejiang");
        SharedPreferenceUtil.saveToSp("city", "Hangzhou");
        SharedPreferenceUtil.saveToSp("street", "Beishan Street");
        // Index 0 is the file made for lake.png, the only gallery entry here.
        File lake = Host.gallery("lake.png").get(0);

        // the empty album offers its upload; Ann picks the photo from her phone
        Activity timeline = AlbumSteps.open(AlbumDetailActivity.class, trip);
        // If the upload prompt is missing, the failure message lists every text on screen.
        assertTrue(Host.texts(timeline).toString(), Host.texts(timeline).contains("上传照片"));
        AlbumSteps.tap(timeline, R.id.upload_layout);
        Host.settle(200);
        // the picker lists the photos not yet uploaded under a title, then the phone's under another
        Host.pickPhoto(timeline, 2);
        Activity queue = AlbumSteps.next(timeline);
        // Polls for at most 50 rounds until the album holds a photo; if none arrives, the size
        // check below fails.
        for (int i = 0; i < 50 && trip.photos.isEmpty(); i++) {
            Host.settle(200);
        }
        Host.settle(500);
        // the picture went to object storage, then into the album where the phone was
        assertEquals(1, trip.photos.size());
        Store.Photo photo = trip.photos.get(0);
        assertEquals(ann.guid, photo.userid);
        assertEquals("30.2590", photo.latitude);
        assertEquals("Beishan Street", photo.street);
        // photourl is the server URL followed by the object key, so stripping the URL prefix
        // leaves the key used in st.objects.
        String key = photo.photourl.substring(server.url().length());
        assertTrue(key, key.startsWith("/bucket-oss-dordavio/album/" + ann.guid + "/lake"));
        // The bytes stored under the key equal the gallery file exactly.
        assertArrayEquals(Files.readAllBytes(lake.toPath()), st.objects.get(key));
        // Tab 0 is the upload list: nothing in progress and one finished.
        List<String> texts = AlbumSteps.rows(list(queue, 0));
        assertTrue(texts.toString(), texts.contains("上传中（0）"));
        assertTrue(texts.toString(), texts.contains("已完成（1）"));
        assertEquals(1, new PhotoDao(queue).queryBindClient().size());

        // back in the album the photo shows under its place
        AlbumSteps.tap(queue, R.id.title_back_image);
        AlbumSteps.back(timeline, queue);
        ExpandableListView photos = timeline.findViewById(R.id.listView);
        // Each place row joins province, city and street with two tabs between each.
        assertTrue(AlbumSteps.rows(photos).contains("Zhejiang\t\tHangzhou\t\tBeishan Street"));

        // Ann downloads it: download mode, check the photo, confirm
        AlbumSteps.tap(timeline, R.id.download_layout);
        Host.settle(600);
        AlbumSteps.rows(photos);
        AlbumSteps.tap(photos, R.id.checked_icon);
        // In download mode the upload_layout control confirms the checked photos and starts the
        // transfer screen.
        AlbumSteps.tap(timeline, R.id.upload_layout);
        Activity downloads = AlbumSteps.next(timeline);
        // The expected file sits under oss_record in external storage, named by the key's last
        // segment, which starts with lake.
        File saved = new File(Environment.getExternalStorageDirectory(), "oss_record" + key.substring(key.lastIndexOf('/')));
        // Polls until the file exists and is non-empty, at most 50 rounds.
        for (int i = 0; i < 50 && !(saved.exists() && saved.length() > 0); i++) {
            Host.settle(200);
        }
        Host.settle(500);
        assertArrayEquals(Files.readAllBytes(lake.toPath()), Files.readAllBytes(saved.toPath()));
        // Tab 1 is the download list, showing one finished.
        texts = AlbumSteps.rows(list(downloads, 1));
        assertTrue(texts.toString(), texts.contains("已完成（1）"));
    }

    /** The upload (0) or download (1) list of the transfer screen. */
    private static View list(Activity queue, int tab) {
        List<Fragment> fragments = ((FragmentActivity) queue).getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            if (f instanceof ProcessListFragment && fragments.indexOf(f) == tab) {
                return f.getView().findViewById(R.id.rv_photo_list);
            }
        }
        throw new AssertionError("no list " + tab);
    }
}
