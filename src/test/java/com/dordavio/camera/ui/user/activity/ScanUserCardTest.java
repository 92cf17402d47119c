/*
 * Checks that the scanner reached from the search screen refuses codes that are not user cards and
 * opens the matching user's page for one that is. Results go straight into
 * CaptureActivity.barcodeResult and not through a camera. The first is a plain web address; the
 * second is the decoded content of the code that UserQRCodeActivity draws for Leo. The scanner is
 * thus tested against the same format the app produces.
 */
package com.dordavio.camera.ui.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanUserCardTest {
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
    public void scanningAUserCardOpensThatUsersPage() throws Exception {
        Store.User mia = server.store.addUser("13800000001", "x", "Mia");
        Store.User leo = server.store.addUser("13800000002", "x", "Leo");

        // the scan button on the search screen opens the scanner
        Activity main = Host.startLoggedIn(server, mia);
        // The first fragment of MainActivity holds the search entry that leads to the scanner.
        Fragment square = ((MainActivity) main).getSupportFragmentManager().getFragments().get(0);
        square.getView().findViewById(R.id.search_topic).performClick();
        Activity search = Host.launch(Host.nextStarted(main));
        search.findViewById(R.id.qr_image).performClick();
        Activity scanner = Host.launch(Host.nextStarted(search));
        assertTrue(scanner instanceof CaptureActivity);

        // a code that is no user card is refused and scanning goes on
        ((CaptureActivity) scanner).barcodeResult(new BarcodeResult(
                new Result("https://example.com/x", null, null, BarcodeFormat.QR_CODE), null));
        // An unrecognized code only shows a toast. It starts no activity and leaves the scanner
        // open so scanning can go on.
        Host.settle(100);
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());
        assertNull(Host.nextStarted(scanner));
        assertFalse(scanner.isFinishing());

        // Leo's card as his QR code page draws it, read as the camera would
        UserInfo card = new UserInfo();
        card.setGuid(leo.guid);
        card.setNickname(leo.nickname);
        // Leo's card screen gets a UserInfo under the user_info extra, and its drawn bitmap is
        // decoded with QRCodeReader into the Result passed to the scanner.
        Activity leosCard = Host.launch(new Intent(RuntimeEnvironment.getApplication(), UserQRCodeActivity.class)
                .putExtra("user_info", card));
        Bitmap code = ((BitmapDrawable) ((ImageView) leosCard.findViewById(R.id.qrcode_image)).getDrawable()).getBitmap();
        // getPixels fills width-times-height ARGB values in row order, the layout
        // RGBLuminanceSource expects.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        Result read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))));

        ((CaptureActivity) scanner).barcodeResult(new BarcodeResult(read, null));
        // A user card makes the scanner start UserCenterActivity with a UserInfo carrying Leo's
        // guid, and then finish.
        Intent page = Host.nextStarted(scanner);
        assertEquals(UserCenterActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(leo.guid, ((UserInfo) page.getSerializableExtra(UserCenterActivity.USER_INFO)).getGuid());
        assertTrue(scanner.isFinishing());
        Activity leosPage = Host.launch(page);
        Host.settle(500);
        // The launched page shows Leo's name once it has settled.
        assertTrue(Host.texts(leosPage).toString(), Host.texts(leosPage).contains("Leo"));
    }
}
