/*
 * Drives the diary's miss-note flow end to end under Robolectric, against a BackendServer started
 * once for the class. Mia picks her own words for a note and sends it, then answers Leo's earlier
 * note with a video recorded on the spot. The app's requests are checked by reading the server's
 * store directly: misses, topics, recorded pushes and the uploaded file. The app starts other
 * activities, and each is caught with Host.nextStarted and opened with Host.launch. Results go
 * back innermost first with Host.returnResult, so each parent sees its child's result before the
 * assertions that follow.
 */
package com.dordavio.camera.ui.diary;

import static com.dordavio.camera.ui.diary.DiarySteps.entries;
import static com.dordavio.camera.ui.diary.DiarySteps.openDiary;
import static com.dordavio.camera.ui.diary.DiarySteps.recordClip;
import static com.dordavio.camera.ui.diary.DiarySteps.row;
import static com.dordavio.camera.ui.diary.DiarySteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.main.fragment.LogListFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MissNoteTest {
    /**
     * Shared by the class's only test: it is started before the test and stopped after it, so
     * every user, note and push made here stays in one store.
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

    /** The resource of the check icon the note list shows in row i. */
    static int icon(ListView lines, int i) {
        // Asks the Robolectric shadow of the row's drawable which resource it was inflated from.
        // It works only after populateItems has built the rows, and i counts child views, not
        // adapter positions.
        return shadowOf(((ImageView) lines.getChildAt(i).findViewById(R.id.checked_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void sendsANoteAndAnswersThePartnersWithAVideo() throws Exception {
        Store.User mia = server.store.addUser("13800000061", "x", "Mia");
        Store.User leo = server.store.addUser("13800000062", "x", "Leo");
        server.store.bind(mia, leo);
        // Leo's note exists before Mia opens the diary, so the diary's first load already includes
        // it; it appears as row 1 once Mia's own note is added on top.
        Host.call(server, leo, "/topic/send/miss", "content", "Miss you, Mia");
        LogListFragment diary = openDiary(server, mia);
        Activity main = diary.getActivity();

        // a note of her own words
        Thread.sleep(1600);
        diary.getView().findViewById(R.id.miss_text).performClick();
        Intent started = Host.nextStarted(main);
        Activity notes = Host.launch(started);
        ListView lines = notes.findViewById(R.id.listView);
        // Robolectric does not lay out a ListView by itself; populateItems creates the child rows
        // so getChildAt and icon can reach them.
        shadowOf(lines).populateItems();
        assertEquals(R.mipmap.diary_short_miss_nochecked, icon(lines, 0));
        // The last row is the one for the user's own words; tapping it opens the input dialog
        // filled in below.
        lines.getChildAt(lines.getChildCount() - 1).findViewById(R.id.parent_layout).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.miss_input)).setText("See you tonight");
        ShadowDialog.getLatestDialog().findViewById(R.id.complete_text).performClick();
        // The rows are built again to read the icons after the dialog closes: only the last row
        // turns checked and the first stays unchecked, so a single line is selected.
        shadowOf(lines).populateItems();
        assertEquals(R.mipmap.diary_short_miss_checked, icon(lines, lines.getChildCount() - 1));
        assertEquals(R.mipmap.diary_short_miss_nochecked, icon(lines, 0));
        notes.findViewById(R.id.send_miss_image).performClick();
        // The notes screen's result is handed to the main activity before the toast and the store
        // are checked.
        Host.returnResult(main, started, notes);
        assertEquals("发布想念成功", ShadowToast.getTextOfLatestToast());
        Store.Miss sent = null;
        // Keeps the last Miss in the store's iteration order whose userid is Mia's; sent stays
        // null if she has none.
        for (Store.Miss m : server.store.misses.values()) {
            sent = m.userid.equals(mia.guid) ? m : sent;
        }
        assertEquals("See you tonight", sent.content);
        // The push the server recorded for Leo is checked by its pushType extra; the answer later
        // in the test adds a second push at index 1.
        assertEquals("16", server.store.pushes.get(leo.guid).get(0).extra.get("pushType"));
        // Two entries: Mia's note just sent at row 0 and Leo's older note at row 1.
        assertEquals(2, entries(diary));
        assertEquals("See you tonight", text(row(diary, 0), R.id.miss_noreplay_title));

        // Leo's note, answered with a video recorded now
        assertEquals("Miss you, Mia", text(row(diary, 1), R.id.miss_noreplay_title));
        row(diary, 1).findViewById(R.id.miss_replay_text).performClick();
        Intent recordIntent = Host.nextStarted(main);
        Activity record = Host.launch(recordIntent);
        // recordClip stands for a 6000 ms recording and returns the intent for the send screen;
        // VideoReminderTest shows 3000 ms returning null.
        Intent sendIntent = recordClip(record, 6000);
        Activity send = Host.launch(sendIntent);
        assertEquals("回复想念", text(send.getWindow().getDecorView(), R.id.send_title));
        send.findViewById(R.id.send_immediately_layout).performClick();
        // The send screen returns to the record screen first, and then the record screen returns
        // to main.
        Host.returnResult(record, sendIntent, send);
        Host.returnResult(main, recordIntent, record);
        Host.settle(1000);
        assertEquals("VLOG发布成功", ShadowToast.getTextOfLatestToast());
        Store.Miss leos = null;
        for (Store.Miss m : server.store.misses.values()) {
            leos = m.userid.equals(leo.guid) ? m : leos;
        }
        // The reply field of Leo's Miss holds the key of the topic created for the answer.
        Store.Topic answer = server.store.topics.get(leos.reply);
        // the uploaded video is the clip just recorded
        File uploaded = new File(System.getProperty("java.io.tmpdir") + "/sycamera-vod", answer.videourl);
        assertArrayEquals(Files.readAllBytes(new File(sendIntent.getStringExtra("video_path")).toPath()),
                Files.readAllBytes(uploaded.toPath()));
        assertEquals("17", server.store.pushes.get(leo.guid).get(1).extra.get("pushType"));
        // the diary reloads: Leo's note now shows as answered
        Host.pass(3500);
        assertEquals(View.VISIBLE, row(diary, 1).findViewById(R.id.replayed_layout).getVisibility());
        assertEquals("Miss you, Mia", text(row(diary, 1), R.id.replayed_title));
    }
}
