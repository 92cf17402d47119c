// Stand-in for Umeng share UMImage (not served): an image to share; see BaseMediaObject.
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage extends BaseMediaObject {

    public CompressStyle compressStyle;

    public UMImage(Context context, Bitmap bitmap) {
    }

    public UMImage(Context context, String url) {
    }

    public UMImage(Context context, int resId) {
    }

    public enum CompressStyle {
        SCALE
    }
}
