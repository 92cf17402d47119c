/*
 * Walks one signed-in owner through AlbumMapActivity: markers that merge or split with zoom, the
 * photos behind one marker, the timeline, renaming, choosing a cover and deleting the album.
 * ShadowAMap stands in for the map engine, so the test reads markers from it and taps them
 * directly. AlbumSteps moves between screens and passes results back with back(). Each change is
 * checked on the store's Store.Album and Store.Photo objects.
 */
package com.dordavio.camera.ui.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.dordavio.camera.R;
import com.dordavio.camera.ui.album.AlbumSteps;
import com.dordavio.camera.ui.album.ShadowAMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAMap.class, instrumentedPackages = "com.amap.api.maps")
public class BrowseAlbumTest {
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
    public void browseOnTheMapAndAsATimelineRenameSetTheCoverAndDelete() {
        Store st = server.store;
        Store.User ann = st.addUser("13900000101", "x", "Ann");
        Store.Album trip = st.addAlbum(ann, "Trip");
        // One day is 86,400,000 ms; the three photos are dated 0, 1 and 2 days after the same
        // start.
        long day = 24 * 3600_000L;
        // two photos 100 m apart on the Bund, one 30 km east in Chuansha, taken on three days
        Store.Photo bund1 = st.addPhoto(trip, ann, AlbumSteps.picture(server, ann, "bund1.png"),
                "31.2400", "121.4900", "Shanghai", "Shanghai", "Zhongshan Road", 1_700_000_000_000L);
        // This photo is 0.0009° of latitude north of bund1, about 100 m, with the same address
        // fields.
        Store.Photo bund2 = st.addPhoto(trip, ann, AlbumSteps.picture(server, ann, "bund2.png"),
                "31.2409", "121.4900", "Shanghai", "Shanghai", "Zhongshan Road", 1_700_000_000_000L + day);
        // This photo is 0.31° east of the Bund, about 29.5 km at this latitude, and the newest of
        // the three.
        Store.Photo farm = st.addPhoto(trip, ann, AlbumSteps.picture(server, ann, "farm.png"),
                "31.2400", "121.8000", "Shanghai", "Pudong", "Chuansha Road", 1_700_000_000_000L + 2 * day);
        AlbumSteps.signIn(server, ann);

        Activity map = AlbumSteps.open(AlbumMapActivity.class, trip);
        AMap aMap = ((MapView) map.findViewById(R.id.map)).getMap();
        // The class's Config shadows AMap with ShadowAMap, so Shadow.extract gives the object
        // holding the markers and taps.
        ShadowAMap engine = Shadow.extract(aMap);
        // at the starting zoom the Bund photos share one marker; Chuansha has its own
        List<Marker> markers = engine.markers();
        // By getScalePerPixel, a pixel spans more than 100 m at zoom 10 near either latitude used
        // here, and about half a metre at zoom 18.
        assertEquals(2, markers.size());
        // the user zooms in: now every place is a marker of its own
        aMap.animateCamera(CameraUpdateFactory.zoomTo(18));
        assertEquals(3, engine.markers().size());
        // Zooming back out merges the Bund photos again.
        aMap.animateCamera(CameraUpdateFactory.zoomTo(10));
        assertEquals(2, engine.markers().size());

        // tapping the Bund marker shows just its photos
        Marker bund = null;
        for (Marker m : engine.markers()) {
            // 121.6 lies between the Bund's longitude of 121.49 and Chuansha's 121.80.
            if (m.getPosition().longitude < 121.6) {
                bund = m;
            }
        }
        // True means the app handled the tap; the screen it started is checked next.
        assertTrue(engine.tap(bund));
        Activity bundPhotos = AlbumSteps.next(map);
        // The ids are compared sorted, so their order in the extra does not matter.
        assertEquals(Arrays.asList(bund1.guid, bund2.guid), sorted(bundPhotos.getIntent().getSerializableExtra("photo_ids")));
        List<String> texts = AlbumSteps.rows(bundPhotos.findViewById(R.id.listView));
        // Each row shows the three address fields joined by two tabs.
        assertTrue(texts.toString(), texts.contains("Shanghai\t\tShanghai\t\tZhongshan Road"));
        assertFalse(texts.toString(), texts.contains("Shanghai\t\tPudong\t\tChuansha Road"));
        AlbumSteps.back(map, bundPhotos);

        // the whole album as a timeline: newest place first
        AlbumSteps.tap(map, R.id.show_photo_list);
        Activity timeline = AlbumSteps.next(map);
        texts = AlbumSteps.rows(timeline.findViewById(R.id.listView));
        int chuansha = texts.indexOf("Shanghai\t\tPudong\t\tChuansha Road");
        // Chuansha, dated after both Bund photos, must come before them.
        assertTrue(texts.toString(), chuansha >= 0 && chuansha < texts.indexOf("Shanghai\t\tShanghai\t\tZhongshan Road"));
        AlbumSteps.back(map, timeline);

        // rename it
        AlbumSteps.tap(map, R.id.edit_icon);
        ((EditText) map.findViewById(R.id.album_name)).setText("Summer in Shanghai");
        AlbumSteps.tap(map, R.id.save_album);
        Host.settle(500);
        assertEquals("Summer in Shanghai", trip.albumname);

        // pick the Chuansha photo as the cover
        AlbumSteps.tap(map, R.id.title_right_image);
        // The menu opens as a popup window, so its items are tapped under that window's content
        // view.
        AlbumSteps.tap(shadowOf(map.getApplication()).getLatestPopupWindow().getContentView(), R.id.cover_setting);
        Activity cover = AlbumSteps.next(map);
        androidx.recyclerview.widget.RecyclerView grid = cover.findViewById(R.id.rv_photo_list);
        assertTrue(Host.texts(cover).contains("当前相册为《Summer in Shanghai》"));
        // the grid lists the photos newest first after its title row
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.photo_image).performClick();
        AlbumSteps.tap(cover, R.id.title_right_text);
        Host.settle(500);
        assertEquals(farm.photourl, trip.albumcover);
        // Time is moved on a second before the screen is expected to be closing.
        Host.pass(1000);
        assertTrue(cover.isFinishing());
        AlbumSteps.back(map, cover);

        // delete the album
        AlbumSteps.tap(map, R.id.title_right_image);
        AlbumSteps.tap(shadowOf(map.getApplication()).getLatestPopupWindow().getContentView(), R.id.delete_album);
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        Host.settle(500);
        assertTrue(trip.deleted);
        assertTrue(map.isFinishing());
        // Deleting closes the map screen with RESULT_OK for the screen that opened it.
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
    }

    private static List<String> sorted(Object ids) {
        @SuppressWarnings("unchecked")
        List<String> list = new ArrayList<>((List<String>) ids);
        // A null comparator sorts by natural order, and the copy leaves the intent's own list
        // unchanged.
        list.sort(null);
        return list;
    }
}
