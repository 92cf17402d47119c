/*
 * Declares the five callbacks of a file download: start, byte progress, the finished File, an
 * xUtils failure with message, and cancellation.
 */
package com.dordavio.camera.net.filedownload;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import java.io.File;

public interface IImageDownloadCallBack {
    void onLoading(long total, long current, boolean isUploading);
    void onSuccess(ResponseInfo<File> response);
    void onFailure(HttpException error, String msg);
    void onCancelled();
    void onStart();
}
