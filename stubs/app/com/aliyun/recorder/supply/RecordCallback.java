// Stand-in for the Aliyun short-video SDK's RecordCallback (not served): recorder events.
package com.aliyun.recorder.supply;

import android.graphics.Bitmap;

public interface RecordCallback {

    void onComplete(boolean validClip, long clipDuration);

    void onFinish(String outputPath);

    void onMaxDuration();

    void onError(int errorCode);

    void onInitReady();

    void onDrawReady();

    void onPictureBack(Bitmap bitmap);

    void onPictureDataBack(byte[] data);

    void onProgress(long duration);
}
