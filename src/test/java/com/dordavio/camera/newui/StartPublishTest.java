/*
 * Walks the publish flow for a logged-in user without VIP. The first tap on "+" goes to the VIP
 * purchase screen. After the free trial is claimed from the dialog shown at start, "+" opens the
 * publish choice screen. From there, recording a six-second take reaches ImportResActivity with
 * one clip of at least five seconds. Importing from the device instead reaches an empty editor
 * that offers a picker. Each screen is started by hand from the intent the previous one fired.
 */
package com.dordavio.camera.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.app.APPConfigs;
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.dordavio.camera.newui.interaction.TakeFilmActivity;
import com.dordavio.camera.ui.main.ImportResActivity;
import com.dordavio.camera.ui.user.activity.BuyVipActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartPublishTest {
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
    public void plusButtonOffersRecordingAndImport() {
        Store.User user = server.store.addUser("13800000018", "x", "Ada");
        Activity main = Host.startLoggedIn(server, user);
        // Taken right after start, before any click, so that it is the trial offer and not a
        // dialog opened later.
        Dialog trial = ShadowDialog.getLatestDialog();

        // without VIP the "+" button leads to the VIP offer
        main.findViewById(R.id.btn_publish).performClick();
        assertEquals(BuyVipActivity.class.getName(), Host.nextStarted(main).getComponent().getClassName());

        trial.findViewById(R.id.start_app).performClick();
        // Polls at most 50 times with 100 ms steps (about 5 s) until the app's login model reports
        // USER_TYPE_FREE.
        for (int i = 0; i < 50 && APPConfigs.Variables.loginModel.usertype != APPConfigs.Constants.USER_TYPE_FREE; i++) {
            Host.settle(100);
        }
        // Checks the server-side user record as well, not just the app's copy.
        assertEquals(APPConfigs.Constants.USER_TYPE_FREE, user.usertype);
        // (a second tap within half a second of the first is ignored)
        Host.settle(600);
        main.findViewById(R.id.btn_publish).performClick();
        Intent publish = Host.nextStarted(main);
        assertEquals(PublishActivity.class.getName(), publish.getComponent().getClassName());

        // The publish intent is kept so that a second choice screen can be launched from it
        // further down.
        Activity choice = Host.launch(publish);
        choice.findViewById(R.id.btn_record).performClick();
        Intent record = Host.nextStarted(choice);
        assertEquals(TakeFilmActivity.class.getName(), record.getComponent().getClassName());
        // The default of -1 makes a missing "type" extra fail the comparison instead of passing
        // silently.
        assertEquals(TakeFilmActivity.Type.PUBLISH, record.getIntExtra("type", -1));
        assertTrue(choice.isFinishing());

        // the record button held for six seconds: the take is kept and goes to the editor
        Activity camera = Host.launch(record);
        View film = camera.findViewById(R.id.btn_film);
        film.performLongClick();
        // Six rounds, each calling settle and pass with 1000 ms, so both together advance six
        // seconds in total.
        for (int i = 0; i < 6; i++) {
            Host.settle(1000);
            Host.pass(1000);
        }
        // Lifting the finger at (10, 10) ends the long press that started the recording.
        film.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        Host.pass(500);
        // The click after release confirms the take; only then does the camera screen fire the
        // editor intent.
        film.performClick();
        Intent edit = Host.nextStarted(camera);
        assertEquals(ImportResActivity.class.getName(), edit.getComponent().getClassName());
        ArrayList<CheckedPhotoInfo> clips = (ArrayList<CheckedPhotoInfo>) edit.getSerializableExtra(ImportResActivity.CHECKED_RES);
        assertEquals(1, clips.size());
        assertTrue(new File(clips.get(0).getPath()).isFile());
        // At least 5000 ms, which leaves slack under the six seconds held.
        assertTrue(clips.get(0).getDuration() >= 5000);
        Activity editor = Host.launch(edit);
        Host.pass(1000);
        // the editor counts the take's length
        assertTrue(Host.texts(editor).contains("已选取" + clips.get(0).getDuration() / 1000 + "s/60s"));

        // A fresh choice screen from the same intent, used to test the import branch.
        choice = Host.launch(publish);
        choice.findViewById(R.id.btn_import).performClick();
        Intent importRes = Host.nextStarted(choice);
        assertEquals(ImportResActivity.class.getName(), importRes.getComponent().getClassName());
        editor = Host.launch(importRes);
        // nothing picked yet: the editor offers to pick from the device
        assertTrue(editor.findViewById(R.id.record_icon).isShown());
    }
}
