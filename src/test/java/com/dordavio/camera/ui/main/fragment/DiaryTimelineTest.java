/*
 * Drives the partner diary screen against an in-process backend, acting through the UI and then
 * checking both the widgets and the records in server.store. Users, the couple binding and topics
 * are put into the Store before openDiary, so the diary's first load sees them. Host.settle
 * follows each tap so the app's requests finish before assertions read state. The single test runs
 * its steps in order, and each step relies on the rows the previous one left.
 */
package com.dordavio.camera.ui.main.fragment;

import static com.dordavio.camera.ui.diary.DiarySteps.entries;
import static com.dordavio.camera.ui.diary.DiarySteps.openDiary;
import static com.dordavio.camera.ui.diary.DiarySteps.row;
import static com.dordavio.camera.ui.diary.DiarySteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.topic.ReportTopicActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiaryTimelineTest {
    /**
     * Shared by the whole class: started once before the test and stopped after it.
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
    public void partnersDiaryShowsTheirVideosAndTakesLikesSharesReportsAndDeletes() throws Exception {
        Store.User mia = server.store.addUser("13800000011", "x", "Mia");
        Store.User leo = server.store.addUser("13800000012", "x", "Leo");
        server.store.bind(mia, leo);
        Store.Topic trip = server.store.addTopic(leo, "视频日志", "vod1", server.url() + "/vod/cover1");
        trip.topictype = 1;
        trip.title = "Our first trip";
        Store.Topic secret = server.store.addTopic(leo, "视频日志", "vod2", "");
        secret.topictype = 1;
        secret.title = "Only mine";
        // publishtype 1 keeps this topic out of Mia's diary, which is why the diary counts one
        // entry although Leo owns two diary topics.
        secret.publishtype = 1;

        LogListFragment diary = openDiary(server, mia);
        View entry = row(diary, 0);
        assertEquals("Our first trip", text(entry, R.id.diary_title));
        assertEquals(1, entries(diary));

        // The like control is the count text itself; after the request the row is fetched again,
        // because its shown count changes to "1".
        entry.findViewById(R.id.like_count).performClick();
        Host.settle(500);
        assertTrue(trip.likes.contains(mia.guid));
        assertEquals("1", text(row(diary, 0), R.id.like_count));

        row(diary, 0).findViewById(R.id.share_count).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_wechat).performClick();
        Host.settle(500);
        // The share is counted on the backend even though the client check fails and only the
        // toast appears.
        assertEquals(1, trip.shareSum);
        assertEquals("未安装微信客户端，请安装后再尝试", ShadowToast.getTextOfLatestToast());

        row(diary, 0).findViewById(R.id.share_count).performClick();
        // In this dialog the save_qrcode item starts another activity; Robolectric only records
        // started intents, so the intent is taken and launched by hand.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_qrcode).performClick();
        Intent reportIntent = Host.nextStarted(diary.getActivity());
        Activity report = Host.launch(reportIntent);
        assertTrue(report instanceof ReportTopicActivity);
        // a report reason, then send
        android.widget.ListView reasons = report.findViewById(R.id.listView);
        shadowOf(reasons).populateItems();
        // Tapping the reason at child index 1 and sending stores "2" for Mia, one more than the
        // list position.
        reasons.getChildAt(1).findViewById(R.id.parent_layout).performClick();
        report.findViewById(R.id.report_text).performClick();
        Host.settle(500);
        assertEquals("2", trip.reports.get(mia.guid));

        // Leo misses Mia: the push shows the banner, and tapping it reloads the diary with his note
        Host.call(server, leo, "/topic/send/miss", "content", "Thinking of you");
        Host.receivePushes(server, mia);
        View banner = diary.getView().findViewById(R.id.tips_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("你的另一半想你了", ((TextView) diary.getView().findViewById(R.id.tips_layout_text)).getText().toString());
        Thread.sleep(1600);
        banner.performClick();
        Host.settle(1000);
        assertEquals(View.GONE, banner.getVisibility());
        // After the reload the miss note is row 0, which pushes the trip entry down to row 1.
        assertEquals("Thinking of you", text(row(diary, 0), R.id.miss_noreplay_title));

        row(diary, 1).findViewById(R.id.diary_delete_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        Host.settle(500);
        // Deleting a partner's entry only hides it for Mia through hiddenBy; the count drops back
        // to 1 because the note row remains.
        assertTrue(trip.hiddenBy.contains(mia.guid));
        assertEquals(1, entries(diary));
    }
}
