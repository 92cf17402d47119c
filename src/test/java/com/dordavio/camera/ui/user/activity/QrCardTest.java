/*
 * Checks the QR card screens: the signed-in user's own card, saving it as a picture, sharing it,
 * and another user's card reached from his page. Each code check decodes the shown or saved bitmap
 * with ZXing through scan, so content is compared as a scanner reads it: Hong/user/userid=
 * followed by the user's guid. Native graphics mode makes the views hold real pixels for that
 * decoding, and shown takes the bitmap out of an ImageView.
 */
package com.dordavio.camera.ui.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCardTest {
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

    /** What a scanner reads from the picture. */
    static String scan(Bitmap bitmap) throws Exception {
        // Copies the bitmap's ARGB pixels row by row into a width-times-height array. It wraps
        // them as a luminance source, binarizes with HybridBinarizer and lets MultiFormatReader
        // try its formats. decode throws when no code is found, which fails the test.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * Casts the ImageView's drawable to BitmapDrawable, so any other kind of drawable makes this
     * throw.
     */
    static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void myCardIsSavedAndSharedAndTheirsShowsTheirCode() throws Exception {
        Store.User me = server.store.addUser("13800000001", "x", "Mia");
        Store.User leo = server.store.addUser("13800000002", "y", "Leo");

        Activity main = Host.startLoggedIn(server, me);
        main.findViewById(R.id.r_btn_me).performClick();
        // The me tab's fragment is looked up by the tag string R.id.r_btn_me, and its qrcode_image
        // opens the card screen.
        Host.settle(1500);
        ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("R.id.r_btn_me").getView()
                .findViewById(R.id.qrcode_image).performClick();
        Activity card = Host.launch(Host.nextStarted(main));
        assertTrue(card instanceof UserQRCodeActivity);
        assertEquals("Mia", ((TextView) card.findViewById(R.id.user_name)).getText().toString());
        assertEquals("Hong/user/userid=" + me.guid, scan(shown(card, R.id.qrcode_image)));

        // save: a picture of the card, with my code, in the storage's Hong folder
        card.findViewById(R.id.save_qrcode).performClick();
        assertEquals("二维码保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Hong")
                .listFiles((dir, name) -> name.startsWith("save_"));
        // Only files named save_ followed by anything are counted, so exactly one is expected
        // after one save. It is then decoded as an image and scanned to show the saved picture
        // still carries the code.
        assertEquals(1, saved.length);
        byte[] jpeg = java.nio.file.Files.readAllBytes(saved[0].toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertNotNull(picture);
        assertEquals("Hong/user/userid=" + me.guid, scan(picture));

        // share: the platform picker, then WeChat, which isn't installed here
        card.findViewById(R.id.share_layout).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The picker lists four targets. Item 0 is chosen, and with no WeChat client present the
        // app answers with a toast.
        assertEquals(4, picker.getListView().getAdapter().getCount());
        picker.getListView().performItemClick(null, 0, 0);
        Host.settle(500);
        assertEquals("未安装微信客户端，请安装后再尝试", ShadowToast.getTextOfLatestToast());

        // another user's card, from his page
        Intent page = new Intent(RuntimeEnvironment.getApplication(), UserCenterActivity.class);
        // Leo's page is opened directly with a UserInfo holding only his guid and nickname under
        // UserCenterActivity.USER_INFO. There, settings_image leads to UserSelfQRCodeActivity, not
        // the own-card screen.
        UserInfo info = new UserInfo();
        info.setGuid(leo.guid);
        info.setNickname(leo.nickname);
        page.putExtra(UserCenterActivity.USER_INFO, info);
        Activity leoPage = Host.launch(page);
        Host.settle(1000);
        leoPage.findViewById(R.id.settings_image).performClick();
        Activity leoCard = Host.launch(Host.nextStarted(leoPage));
        assertTrue(leoCard instanceof UserSelfQRCodeActivity);
        assertEquals("Ta的二维码", ((TextView) leoCard.findViewById(R.id.qrcord_title)).getText().toString());
        assertEquals("Hong/user/userid=" + leo.guid, scan(shown(leoCard, R.id.qrcode_image)));
        // Sharing to QQ from Leo's card also ends in a not-installed toast.
        leoCard.findViewById(R.id.share_qq).performClick();
        Host.settle(500);
        assertEquals("未安装QQ客户端，请安装后再尝试", ShadowToast.getTextOfLatestToast());
    }
}
