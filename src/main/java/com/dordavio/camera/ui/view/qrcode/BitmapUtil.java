package com.dordavio.camera.ui.view.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap loading for QR code scanning from the gallery.
 */
public class BitmapUtil {

    private BitmapUtil() {
    }

    /**
     * Decodes an image from a content or file Uri, subsampled by a power of two so it is no larger
     * than needed for maxWidth x maxHeight. A 4000x3000 photo asked at 500x500 decodes at
     * 1000x750 (sample size 4).
     *
     * @return the bitmap, or null when the Uri cannot be read or decoded
     */
    public static Bitmap decodeUri(Context context, Uri uri, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
