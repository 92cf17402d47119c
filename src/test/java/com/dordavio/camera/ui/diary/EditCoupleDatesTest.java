/*
 * Checks the couple-dates screen that a bound pair reach from the diary. Mia opens it through her
 * avatar, sets the love date and her birthday to the first of the current month, saves, and later
 * unbinds. openDates and pickDay drive the screen and its wheel dialog. Each save is checked in
 * the store for both users. Host.returnResult hands the screen's result back so the diary's views
 * can be checked afterwards.
 */
package com.dordavio.camera.ui.diary;

import static com.dordavio.camera.ui.diary.DiarySteps.click;
import static com.dordavio.camera.ui.diary.DiarySteps.openDiary;
import static com.dordavio.camera.ui.diary.DiarySteps.text;
import static com.dordavio.camera.ui.diary.DiarySteps.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.NumberPicker;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.app.APPConfigs;
import com.dordavio.camera.ui.main.fragment.LogListFragment;
import com.dordavio.camera.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditCoupleDatesTest {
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

    /** Taps the own avatar of the diary, which opens the couple's dates; returns the screen and what started it. */
    static Activity openDates(LogListFragment diary, Intent[] started) throws InterruptedException {
        Thread.sleep(1600);
        diary.getView().findViewById(R.id.self_photo).performClick();
        started[0] = Host.nextStarted(diary.getActivity());
        return Host.launch(started[0]);
    }

    /** In the date wheel that field opens, turns the day wheel to day (the wheels start at today) and confirms. */
    static void pickDay(Activity dates, int field, int day) {
        dates.findViewById(field).performClick();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        for (View v : views(sheet)) {
            if (v instanceof NumberPicker) {
                wheels.add((NumberPicker) v);
            }
        }
        wheels.get(2).setValue(day - 1);
        // Clicks every view in the sheet whose text is the confirm label.
        click(sheet, "确定");
    }

    @Test
    public void coupleSetsTheirDatesThenUnbinds() throws Exception {
        Store.User mia = server.store.addUser("13800000031", "x", "Mia");
        Store.User leo = server.store.addUser("13800000032", "x", "Leo");
        // The pair is bound in the store before login, so the diary opens bound, with the fill-in
        // layout visible.
        server.store.bind(mia, leo);
        LogListFragment diary = openDiary(server, mia);
        View fillIn = diary.getView().findViewById(R.id.nobind_days_layout);
        assertEquals(View.VISIBLE, fillIn.getVisibility());

        Intent[] started = new Intent[1];
        Activity dates = openDates(diary, started);
        assertTrue(dates instanceof UpdateBindInfosActivity);
        assertTrue(text(dates.getWindow().getDecorView(), R.id.love_date).isEmpty());
        pickDay(dates, R.id.love_date, 1);
        pickDay(dates, R.id.self_birthday, 1);
        // Keeps the first eight characters of today's day string and appends 01; this must equal
        // what picking day 1 shows.
        String firstOfMonth = DateUtils.getDay(System.currentTimeMillis()).substring(0, 8) + "01";
        assertEquals(firstOfMonth, text(dates.getWindow().getDecorView(), R.id.love_date));
        dates.findViewById(R.id.sure_text).performClick();
        Host.settle(500);
        // The server stores the day's timestamp as a string. commemoration is set for both users,
        // birthday only for Mia; Leo's stays empty.
        String stamp = String.valueOf(DateUtils.dateToStampDayLong(firstOfMonth));
        assertEquals(stamp, mia.commemoration);
        assertEquals(stamp, leo.commemoration);
        assertEquals(stamp, mia.birthday);
        assertEquals("", leo.birthday);
        Host.returnResult(diary.getActivity(), started[0], dates);
        // Once the result is returned, the fill-in layout hides.
        assertEquals(View.GONE, fillIn.getVisibility());

        // the dates come back into the screen; unbinding ends the couple for both
        dates = openDates(diary, started);
        assertEquals(firstOfMonth, text(dates.getWindow().getDecorView(), R.id.love_date));
        dates.findViewById(R.id.unbind_text).performClick();
        // Confirming the unbind clears both partner links and sends Leo a push whose pushType
        // extra is 15.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_text).performClick();
        Host.settle(500);
        assertEquals("解除绑定成功", ShadowToast.getTextOfLatestToast());
        assertNull(mia.partner);
        assertNull(leo.partner);
        assertEquals("15", server.store.pushes.get(leo.guid).get(0).extra.get("pushType"));
        Host.returnResult(diary.getActivity(), started[0], dates);
        // The login model now holds UNBIND, and the miss text is hidden.
        assertEquals(APPConfigs.Constants.UNBIND, APPConfigs.Variables.loginModel.bindingstatus);
        assertEquals(View.GONE, diary.getView().findViewById(R.id.miss_text).getVisibility());
    }
}
