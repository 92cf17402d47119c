// Stand-in for the Aliyun short-video SDK's AliyunICrop (not served): "crops" by copying the input
// file to the output path, then reports progress and completion on the main looper.
package com.aliyun.crop.supply;

import android.os.Handler;
import android.os.Looper;

import com.aliyun.crop.struct.CropParam;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class AliyunICrop {

    /** Returned by startCrop when the parameters name no readable input or no output. */
    private static final int ERROR_PARAM = -1;
    /** Reported through onError when the output cannot be written. */
    private static final int ERROR_WRITE = -2;

    private final Handler main = new Handler(Looper.getMainLooper());
    private CropParam param;
    private CropCallback callback;

    public void setCropParam(CropParam param) {
        this.param = param;
    }

    public void setCropCallback(CropCallback callback) {
        this.callback = callback;
    }

    /** Returns 0 when the crop has started, else a negative code and no callback follows. */
    public int startCrop() {
        if (param == null || param.getInputPath() == null || param.getOutputPath() == null
                || !new File(param.getInputPath()).isFile()) {
            return ERROR_PARAM;
        }
        try {
            Files.copy(new File(param.getInputPath()).toPath(), new File(param.getOutputPath()).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            main.post(() -> callback.onError(ERROR_WRITE));
            return 0;
        }
        long duration = param.getEndTime() - param.getStartTime();
        main.post(() -> {
            callback.onProgress(100);
            callback.onComplete(duration);
        });
        return 0;
    }
}
