/*
 * Checks the limit of three pending timed video reminders, from the app and from the server, and
 * checks that withdrawing one frees a place. Two reminders are posted straight to the server, and
 * the third is recorded and sent through the app's record and send screens. The diary's counter
 * text, the store's topics and the list rows are compared after each step. Leo then sends an
 * immediate reminder, and the test checks that it reaches Mia as a banner and a video player
 * dialog.
 */
package com.dordavio.camera.ui.diary;

import static com.dordavio.camera.ui.diary.DiarySteps.click;
import static com.dordavio.camera.ui.diary.DiarySteps.openDiary;
import static com.dordavio.camera.ui.diary.DiarySteps.recordClip;
import static com.dordavio.camera.ui.diary.DiarySteps.row;
import static com.dordavio.camera.ui.diary.DiarySteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.diary.dialog.DiaryVideoPlayerDialog;
import com.dordavio.camera.ui.main.fragment.LogListFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideoReminderTest {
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

    /** A timed reminder as an app sends it, due in minutes. */
    static String remind(Store.User from, int minutes) throws Exception {
        // The due time is formatted in the default time zone. minutes * 60_000L is computed as a
        // long: for 90 minutes that is 5,400,000 ms ahead. The response body is returned raw so
        // callers can search it for an error code.
        String at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + minutes * 60_000L));
        return Host.call(server, from, "/topic/send/remind", "subject", "视频日志", "videourl", "vod-r" + minutes,
                "cover", server.url() + "/vod/cover", "sendType", "1", "remindtime", at);
    }

    @Test
    public void sendsTimedRemindersUpToThreeAndWithdrawsOne() throws Exception {
        Store.User mia = server.store.addUser("13800000051", "x", "Mia");
        Store.User leo = server.store.addUser("13800000052", "x", "Leo");
        server.store.bind(mia, leo);
        remind(mia, 60);
        remind(mia, 90);
        LogListFragment diary = openDiary(server, mia);
        Activity main = diary.getActivity();
        View tips = diary.getView().findViewById(R.id.tips_text);
        // Two reminders are pending out of a limit of three.
        assertEquals("提醒2/3", text(diary.getView(), R.id.tips_text));

        // the third: recorded now, sent at the first time the wheel offers
        Thread.sleep(1600);
        tips.performClick();
        Intent recordIntent = Host.nextStarted(main);
        Activity record = Host.launch(recordIntent);
        // a clip under 5 s is refused, and the user records again
        assertNull(recordClip(record, 3000));
        assertEquals("视频录制小于最小时长", ShadowToast.getTextOfLatestToast());
        Intent sendIntent = recordClip(record, 6000);
        Activity send = Host.launch(sendIntent);
        send.findViewById(R.id.delivery_time_layout).performClick();
        // Confirms the time wheel without turning it, so its first offered time is used.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        send.findViewById(R.id.publish_text).performClick();
        Host.returnResult(record, sendIntent, send);
        Host.returnResult(main, recordIntent, record);
        Host.settle(1000);
        Store.Topic third = null;
        for (Store.Topic t : server.store.topics.values()) {
            // The last topic of type 3 is the reminder just sent through the app.
            third = t.topictype == 3 ? t : third;
        }
        long due = third.remindtime - System.currentTimeMillis();
        // The first offered time is accepted if it falls strictly between 3 and 6 minutes from
        // now.
        assertTrue(due > 3 * 60_000 && due < 6 * 60_000);
        assertEquals(leo.guid, third.reminduser);
        assertEquals("提醒3/3", text(diary.getView(), R.id.tips_text));

        // a fourth is refused, by the app and by the server
        Thread.sleep(1600);
        tips.performClick();
        assertEquals("同为待发送的提醒最多设置3个", ShadowToast.getTextOfLatestToast());
        // After the app's refusal, no record screen was started.
        assertNull(Host.nextStarted(main));
        // The server refuses a fourth reminder on its own, with errcode 17005 in the JSON body.
        assertTrue(remind(mia, 120).contains("\"errcode\":17005"));

        // the list shows the waiting reminders (soonest last); withdrawing one frees a place
        Host.pass(3500);
        // The reminders are due in about 60 min, about 90 min and a few minutes, and are listed
        // soonest last, so row 2 is the one sent through the app; third.deleted below confirms it.
        View soonest = row(diary, 2);
        assertEquals("撤回", text(soonest, R.id.cancel_tips_text));
        soonest.findViewById(R.id.cancel_tips_text).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        Host.settle(500);
        assertTrue(third.deleted);
        assertEquals("提醒2/3", text(diary.getView(), R.id.tips_text));

        // Leo's reminder sent at once reaches Mia: the banner and its video
        Host.call(server, leo, "/topic/send/remind", "subject", "视频日志", "videourl", "vod-leo",
                "cover", server.url() + "/vod/cover", "sendType", "0", "remindtime", "");
        // Delivers the pushes the server holds for Mia to her app, which shows the banner and
        // opens the player dialog.
        Host.receivePushes(server, mia);
        assertEquals("你有一条新的提醒", text(diary.getView(), R.id.tips_layout_text));
        assertTrue(ShadowDialog.getLatestDialog() instanceof DiaryVideoPlayerDialog);
    }
}
