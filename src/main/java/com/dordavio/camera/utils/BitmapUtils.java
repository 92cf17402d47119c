package com.dordavio.camera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap helpers for sharing.
 */
public class BitmapUtils {

    /**
     * Re-encodes the bitmap as JPEG, lowering the quality in steps of 10 until the data is at most
     * maxKb kilobytes (or the quality reaches 10), and decodes the result.
     */
    public static Bitmap compressImage(Bitmap bitmap, long maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
