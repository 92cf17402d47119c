// Stand-in for the Aliyun short-video SDK's CropCallback (not served): crop progress and result.
package com.aliyun.crop.supply;

public interface CropCallback {

    void onProgress(int percent);

    void onError(int code);

    void onComplete(long duration);

    void onCancelComplete();
}
