// Stand-in for the Tencent IM SDK v4 TIMImage: one size of an image, fetched by copying a local file.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class TIMImage {
    private final TIMImageType type;
    private final String uuid;
    private final String sourcePath;

    /** sourcePath is the local file this image is "downloaded" from. */
    public TIMImage(TIMImageType type, String uuid, String sourcePath) {
        this.type = type;
        this.uuid = uuid;
        this.sourcePath = sourcePath;
    }

    public TIMImageType getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    /** Copies the image to path, then calls back on the main looper. */
    public void getImage(String path, TIMCallBack callback) {
        String error = null;
        try {
            File dest = new File(path);
            if (dest.getParentFile() != null) {
                dest.getParentFile().mkdirs();
            }
            Files.copy(new File(sourcePath).toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException | RuntimeException e) {
            error = String.valueOf(e);
        }
        final String err = error;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (err == null) {
                callback.onSuccess();
            } else {
                callback.onError(-1, err);
            }
        });
    }
}
