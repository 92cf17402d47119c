/*
 * Defines how a bitmap load reports its result: the url that failed, or the loaded Bitmap.
 */
package com.dordavio.camera.net.imageload;

import android.graphics.Bitmap;

public interface BitmapCallBack {

    void error(String url);

    void success(Bitmap bitmap);

}
