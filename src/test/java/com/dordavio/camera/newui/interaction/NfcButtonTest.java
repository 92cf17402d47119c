/*
 * Checks the three answers the main tab's NFC button gives, driven by the device NFC state that
 * Robolectric shadows expose. The same button is clicked three times, and the shadowed state is
 * changed before each click. First the device has no NFC feature and a toast is expected. Next NFC
 * exists but is switched off, and a dialog leads to the NFC settings action. Last NFC is on, and a
 * dialog explains that touching the card is enough. The order matters, because the feature and the
 * hardware are declared only after the first click.
 */
package com.dordavio.camera.newui.interaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.provider.Settings;
import android.view.View;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NfcButtonTest {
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
    public void theNfcButtonAnswersByTheDevicesNfc() {
        Store.User mia = server.store.addUser("13800000001", "x", "Mia");
        MainActivity main = InteractionHost.openTab(server, mia);
        View nfc = main.findViewById(R.id.btn_nfc);

        // a phone without NFC
        nfc.performClick();
        assertEquals("手机不支持nfc功能哦~", ShadowToast.getTextOfLatestToast());

        // NFC switched off: the app offers the settings
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(main);
        shadowOf(adapter).setEnabled(false);
        // Lets pending work run and time pass before the button is clicked a second time.
        Host.settle(600);
        nfc.performClick();
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("需要在设置中开启NFC功能"));
        InteractionHost.answer(DialogInterface.BUTTON_POSITIVE);
        // The positive answer must start an activity with the system NFC settings action; the test
        // reads it from the main activity's shadow, not through Host.
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // NFC on: touching the card is all it takes
        shadowOf(adapter).setEnabled(true);
        Host.settle(600);
        // Clicked with NFC on, the button shows a dialog whose text is checked through the latest
        // dialog's decor view.
        nfc.performClick();
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("开启NFC功能后无需点击此按钮，只需将手机背面接触小云感应卡即可触发应用"));
    }
}
