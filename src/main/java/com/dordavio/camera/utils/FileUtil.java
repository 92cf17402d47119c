package com.dordavio.camera.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's folders on external storage and the name parts of the files written there. Files
 * whose name holds getTemporaryPath() are intermediate results, kept out of the photo lists.
 */
public class FileUtil {

    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Hong";

    public static String getDirVideo() {
        return ROOT + File.separator + "video";
    }

    public static String getDirAudio() {
        return ROOT + File.separator + "audio";
    }

    private static String getDirImage() {
        return ROOT + File.separator + "image";
    }

    public static String getTemporaryPath() {
        return "hong_temp_";
    }

    public static String getVideoPathHead() {
        return "hong_video_";
    }

    public static String getVideoSynthesis() {
        return "_synthesis.mp4";
    }

    public static String getVideoCropSuffix() {
        return "_crop.mp4";
    }

    /**
     * Creates the video, audio and image folders; needs the storage permission.
     */
    public static void initPath() {
        new File(getDirVideo()).mkdirs();
        new File(getDirAudio()).mkdirs();
        new File(getDirImage()).mkdirs();
    }

    /**
     * Writes the bitmap as PNG (keeping transparency, which watermarks need) into the image folder
     * and returns its path, or "" when the bitmap is null or the write fails. A temporary file's
     * name starts with getTemporaryPath().
     */
    public static String saveBitmap(Bitmap bitmap, boolean isTemporary) {
        if (bitmap == null) {
            return "";
        }
        File dir = new File(getDirImage());
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        File file = new File(dir, (isTemporary ? getTemporaryPath() : "hong_image_") + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
