/*
 * Declares two no-argument callbacks for upload and download status changes.
 */
package com.dordavio.camera.net.imageload;

public interface IImageUploadCallback {
    public void onUploadStatusChange();
    public void onDownloadStatusChange();
}
