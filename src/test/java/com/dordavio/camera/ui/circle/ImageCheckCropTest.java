/*
 * Exercises the photo picker in two modes chosen by its RES_INDEX extra. Mode 2 picks one photo
 * and passes it through the crop screen; mode 3 reads a QR code from the tapped photo. The QR
 * image comes from the app's own user QR code screen and is written over a gallery file, so the
 * scan reads what the app itself generated. The crop result is checked by decoding the saved file
 * and comparing its centre pixel with the source.
 */
package com.dordavio.camera.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;
import backend.Host;
import backend.Store;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.user.activity.UserQRCodeActivity;
import com.dordavio.camera.ui.user.model.UserInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * NATIVE graphics mode gives real bitmap pixels, which the crop and QR checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCheckCropTest {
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

    /**
     * Launches the picker in the given mode and calls Host.settle(200) before returning it.
     */
    static Activity pictures(int resIndex) {
        Activity screen = Host.launch(new Intent(RuntimeEnvironment.getApplication(), ImageCheckActivity.class)
                .putExtra(ImageCheckActivity.RES_INDEX, resIndex));
        Host.settle(200);
        return screen;
    }

    /** Taps the photo at position in the grid. */
    static void tap(Activity screen, int position) {
        RecyclerView grid = screen.findViewById(R.id.rv_folder_list);
        // Uses the view holder the grid has already bound at position.
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_photo_thumb).performClick();
    }

    /**
     * Reads the whole file and decodes it; BitmapFactory returns null if the bytes are not an
     * image.
     */
    static Bitmap decode(String path) throws java.io.IOException {
        byte[] bytes = java.nio.file.Files.readAllBytes(new File(path).toPath());
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    @Test
    public void cropAPhotoAndReadAUserCardFromAnother() throws Exception {
        Store.User leo = server.store.addUser("13800000002", "x", "Leo");
        // Permissions are granted before the gallery is read.
        Host.grantPermissions();
        List<File> gallery = Host.gallery("sky.png", "card.png");
        // The source bitmap is kept so the crop's centre pixel can be compared with it.
        Bitmap sky = decode(gallery.get(0).getPath());

        // Leo's card, as his QR code page saves it to the gallery
        UserInfo card = new UserInfo();
        card.setGuid(leo.guid);
        Activity leosCard = Host.launch(new Intent(RuntimeEnvironment.getApplication(), UserQRCodeActivity.class)
                .putExtra("user_info", card));
        // The QR bitmap is taken from the image view and written as PNG at quality 100 over
        // card.png's file, replacing its content.
        Bitmap code = ((BitmapDrawable) ((ImageView) leosCard.findViewById(R.id.qrcode_image)).getDrawable()).getBitmap();
        try (FileOutputStream out = new FileOutputStream(gallery.get(1))) {
            code.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // picking one photo and cropping it: the square inside the frame is saved and handed back
        Activity pick = pictures(2);
        tap(pick, 0);
        assertEquals("1张照片", ((TextView) pick.findViewById(R.id.checked_count)).getText().toString());
        pick.findViewById(R.id.sure_text).performClick();
        // The crop intent is launched by hand here, and later its result is handed back to pick.
        Intent openCrop = Host.nextStarted(pick);
        Activity crop = Host.launch(openCrop);
        // Waits at most 30 rounds for the crop view to receive its image before confirming.
        for (int i = 0; i < 30 && ((ImageView) crop.findViewById(R.id.crop_image_view)).getDrawable() == null; i++) {
            Host.settle(100);
        }
        crop.findViewById(R.id.sure_text).performClick();
        // After the crop's result is delivered, pick finishes with CROP_RESULT_PATH in its result
        // intent.
        Host.returnResult(pick, openCrop, crop);
        assertTrue(pick.isFinishing());
        String path = shadowOf(pick).getResultIntent().getStringExtra(ImageCheckActivity.CROP_RESULT_PATH);
        Bitmap cropped = decode(path);
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // Compares the crop's centre with source pixel (8, 8) on the two lowest colour bytes, blue
        // and green in ARGB, allowing a difference under 8 each: blue 120 against 126 passes, 120
        // against 130 fails.
        int centre = cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2);
        int expected = sky.getPixel(8, 8);
        assertTrue(Integer.toHexString(centre), Math.abs((centre & 0xff) - (expected & 0xff)) < 8
                && Math.abs((centre >> 8 & 0xff) - (expected >> 8 & 0xff)) < 8);

        // reading a QR code: a photo without one is refused, Leo's card opens his page
        Activity scan = pictures(3);
        tap(scan, 0);
        // Index 0 is sky.png, which holds no code, so the picker shows its failure toast.
        assertEquals("二维码识别失败", ShadowToast.getTextOfLatestToast());
        // Tapping card.png starts UserCenterActivity with Leo's guid in its user_info extra.
        tap(scan, 1);
        Intent page = Host.nextStarted(scan);
        assertEquals(UserCenterActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(leo.guid, ((UserInfo) page.getSerializableExtra("user_info")).getGuid());
    }
}
