/*
 * Checks the day-vlog slot screen. The next button is disabled until photos are picked. One
 * gallery photo goes to morning, and two go to noon, in the order 2 then 1. The slot texts show
 * the counts. Tapping next starts ImportResActivity with the paths ordered by time of day, then by
 * pick order within a slot, and finishes the slot screen. The import screen shows each of the
 * three photos as a "2s" clip. The pick helper drives each slot's picker dialog.
 */
package com.dordavio.camera.newui.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.main.ImportResActivity;
import com.talretix.photoselector.models.CheckedPhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DayVlogSlotsTest {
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
    public void photosPickedPerTimeOfDayGoOnToTheImport() throws Exception {
        Store.User mia = server.store.addUser("13800000001", "x", "Mia");
        // The three files fill gallery positions 0, 1 and 2 in this order, which the expected path
        // order relies on.
        List<File> photos = Host.gallery("dawn.png", "lunch.png", "dusk.png");
        Host.startLoggedIn(server, mia);
        // nothing in the app opens the screen: the host does
        Activity slots = Host.launch(new Intent(RuntimeEnvironment.getApplication(), DiaryIntervalActivity.class));
        View next = slots.findViewById(R.id.btn_next);
        // Disabled while every slot is empty.
        assertFalse(next.isEnabled());

        pick(slots, R.id.btn_morning, 0);
        // Picked in reverse order to show that pick order, not gallery order, decides the order
        // within a slot.
        pick(slots, R.id.btn_noon, 2, 1);
        assertEquals(Arrays.asList("Morning", "1 items", "Forenoon", "0 items", "Noon", "2 items", "Afternoon", "0 items",
                "Night", "0 items", "Before sleep", "0 items", "Next"), Host.texts(slots));
        assertTrue(next.isEnabled());

        next.performClick();
        Intent importing = Host.nextStarted(slots);
        assertEquals(ImportResActivity.class.getName(), importing.getComponent().getClassName());
        List<String> paths = new ArrayList<>();
        for (CheckedPhotoInfo info : (List<CheckedPhotoInfo>) importing.getSerializableExtra("checked_res")) {
            paths.add(info.getPath());
        }
        // in the order of the day, and within a slot in the order picked
        assertEquals(Arrays.asList(photos.get(0).getPath(), photos.get(2).getPath(), photos.get(1).getPath()), paths);
        assertTrue(slots.isFinishing());
        // the import screen lays the three photos out as 2 s clips
        Activity imported = Host.launch(importing);
        // Three "2s" labels, one per imported photo.
        assertEquals(3, Collections.frequency(Host.texts(imported), "2s"));
    }

    /** Opens the slot's picker, checks the gallery items at the positions and confirms. */
    private static void pick(Activity slots, int slot, int... positions) {
        slots.findViewById(slot).performClick();
        // Lets the slot's picker dialog open before it is fetched as the latest dialog.
        Host.pass(200);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView grid = picker.findViewById(R.id.rv_folder_list);
        for (int position : positions) {
            // findViewHolderForAdapterPosition returns null for a row not laid out, which would
            // throw here.
            grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cover_image).performClick();
        }
        // Confirming closes the picker; the settle lets the slot's count update before the next
        // step.
        picker.findViewById(R.id.sure_text).performClick();
        Host.settle(300);
    }
}
