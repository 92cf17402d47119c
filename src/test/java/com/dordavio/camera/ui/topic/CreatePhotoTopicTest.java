/*
 * Walks the photo-topic flow from the create screen to a finished result. The picked photos' times
 * are shown, along with the place resolved from the first photo's coordinates. A custom time is
 * chosen on a screen of wheel-picker dialogs, one photo's place is copied to the topic, and the
 * range screen lists the user's circles from the server and returns the chosen one. Circles and a
 * one-entry place file are set up before login, so both lookups have data. The wheel dialogs are
 * driven by finding each NumberPicker in their view tree and setting it, then confirming.
 */
package com.dordavio.camera.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.alibaba.fastjson.JSONArray;
import com.dordavio.camera.R;
import com.dordavio.camera.ui.topic.model.LocationInfo;
import com.talretix.photoselector.models.CheckedPhotoInfo;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The qualifiers below give every opened activity a fixed screen of 360 by 800 dp.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class CreatePhotoTopicTest {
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
    public void choosesTimePlaceAndCircleForPhotos() throws Exception {
        Store.User mia = server.store.addUser("13800000071", "x", "Mia");
        Store.User ann = server.store.addUser("13800000072", "x", "Ann");
        // Three circles: one the logged-in user owns, one owned by the other user with her added
        // as a member, and one she does not belong to, which the range screen must leave out.
        server.store.addCircle(mia, "Family");
        Store.Circle hiking = server.store.addCircle(ann, "Hiking club");
        hiking.members.add(mia.guid);
        server.store.addCircle(ann, "Ann's friends");
        // A single tab-separated place record, found through the amap.places system property, is
        // the only place the address lookup can return; the first photo's coordinates lie next to
        // it.
        File places = File.createTempFile("places", ".txt");
        Files.write(places.toPath(), "West Lake\tZhejiang\tHangzhou\t0571\tXihu\tLakeside\t30.2450\t120.1500\n".getBytes("UTF-8"));
        System.setProperty("amap.places", places.getPath());
        Host.startLoggedIn(server, mia);

        // two photos of one afternoon, the first taken by the lake
        long taken = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-05-01 15:20").getTime();
        List<File> files = Host.gallery("lake.png", "tea.png");
        ArrayList<CheckedPhotoInfo> photos = new ArrayList<>();
        // Only the first photo has coordinates; the second's are empty strings, so just one
        // address row appears below.
        photos.add(new CheckedPhotoInfo(files.get(0).getPath(), taken, "30.2451", "120.1501"));
        // Taken 3,600,000 ms (one hour) after the first, so its shown time is one hour later.
        photos.add(new CheckedPhotoInfo(files.get(1).getPath(), taken + 3_600_000L, "", ""));
        Activity create = Host.launch(new Intent(RuntimeEnvironment.getApplication(), CreateTopicActivity.class)
                .putExtra(CreateTopicActivity.PAREM_CHECKED_IMAGE, photos));
        Host.settle(300);
        // the photos in a pager, and what the photos tell: when they were taken, and where
        assertEquals(2, ((ViewPager) create.findViewById(R.id.viewpager)).getAdapter().getCount());
        List<String> times = Host.texts(create.findViewById(R.id.photo_time));
        assertEquals(List.of("2024年05月01日 15:20", "2024年05月01日 16:20"), times);
        assertEquals(List.of("Hangzhou·West Lake"), Host.texts(create.findViewById(R.id.photo_address)));

        // without a time the next step is refused
        create.findViewById(R.id.title_right_text).performClick();
        // With no topic time set, the next step shows this toast.
        assertEquals("请选择发布时间", ShadowToast.getTextOfLatestToast());

        // a time of the user's own: 14 March of last year, 09:30
        create.findViewById(R.id.settime_text).performClick();
        Intent timeIntent = Host.nextStarted(create);
        Activity setTime = Host.launch(timeIntent);
        setTime.findViewById(R.id.date_text).performClick();
        // Wheel values 1, 2 and 13 come out as last year, month 03, day 14 per the assertion
        // below, so the month and day shown are each one more than the value set.
        pick(ShadowDialog.getLatestDialog(), 1, 2, 13);
        setTime.findViewById(R.id.time_text).performClick();
        // Hour 9 and minute 30 give 09:30.
        pick(ShadowDialog.getLatestDialog(), 9, 30);
        setTime.findViewById(R.id.title_right_text).performClick();
        Host.returnResult(create, timeIntent, setTime);
        // The expected year is taken from the clock, so the check holds whatever the current year
        // is.
        int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
        assertEquals(year + "年03月14日 09:30", ((TextView) create.findViewById(R.id.topic_time)).getText().toString());

        // the place where the first photo was taken
        ((ViewGroup) create.findViewById(R.id.photo_address)).getChildAt(0).findViewById(R.id.content_text).performClick();
        // Tapping the first photo's address row copied that address to the topic's place.
        assertEquals("Hangzhou·West Lake", ((TextView) create.findViewById(R.id.topic_address)).getText().toString());
        ((TextView) create.findViewById(R.id.content_text)).setText("Tea by the lake");
        create.findViewById(R.id.title_right_text).performClick();
        Intent rangeIntent = Host.nextStarted(create);
        // The time travels as a string of epoch milliseconds, compared here with the same wall
        // time parsed in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(year + "-03-14 09:30").getTime(),
                Long.parseLong(rangeIntent.getStringExtra("topic_time")));
        LocationInfo place = (LocationInfo) rangeIntent.getSerializableExtra("location_info");
        assertEquals("Hangzhou", place.getCity());
        assertEquals("Tea by the lake", rangeIntent.getStringExtra("topic_content"));

        // where to publish: the user's circles from the server, own first
        Activity range = Host.launch(rangeIntent);
        // Lets the circle list arrive from the server before the shown texts are read.
        Host.settle(800);
        List<String> shown = Host.texts(range);
        // The list itself is the failure message, so a missing entry shows what was on screen
        // instead.
        assertTrue(shown.toString(), shown.containsAll(List.of("公开", "Circle", "Family", "Hiking club")));
        // The user's own circle is listed before the one she joined.
        assertTrue(shown.indexOf("Family") < shown.indexOf("Hiking club"));
        assertTrue(!shown.contains("Ann's friends"));
        range.findViewById(R.id.title_right_text).performClick();
        // Confirming with nothing chosen is refused with a toast.
        assertEquals("请选择发布到哪里", ShadowToast.getTextOfLatestToast());
        assertTrue(PublishSteps.click(range.getWindow().getDecorView(), "Hiking club"));
        range.findViewById(R.id.title_right_text).performClick();
        assertTrue(range.isFinishing());
        Intent chosen = shadowOf(range).getResultIntent();
        assertEquals(1, chosen.getIntExtra("publish_type", -1));
        // The chosen circles come back as a fastjson array of circle guids, the joined circle's
        // guid first.
        assertEquals(hiking.guid, ((JSONArray) chosen.getSerializableExtra("checked_circles")).getString(0));
        Host.returnResult(create, rangeIntent, range);
        // Returning the range screen's result finishes the create screen with RESULT_OK.
        assertTrue(create.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
    }

    /** In an open wheel picker, picks the item at each index, column by column, and confirms. */
    static void pick(Dialog picker, int... indexes) {
        // Wheels are gathered in depth-first order of the dialog's view tree, so indexes[i] is set
        // on the i-th NumberPicker found; passing more indexes than there are wheels throws
        // IndexOutOfBoundsException.
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(picker.getWindow().getDecorView(), wheels);
        for (int i = 0; i < indexes.length; i++) {
            wheels.get(i).setValue(indexes[i]);
        }
        // Confirms by the button's text; whether a click really happened is not checked.
        PublishSteps.click(picker.getWindow().getDecorView(), "确定");
    }

    /**
     * Pre-order walk that adds each NumberPicker it meets and does not look inside one.
     */
    static void wheels(View v, List<NumberPicker> out) {
        if (v instanceof NumberPicker) {
            out.add((NumberPicker) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                wheels(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
