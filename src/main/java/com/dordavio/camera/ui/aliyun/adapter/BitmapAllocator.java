/*
 * Supplies fixed-size ShareableBitmap buffers to a Recycler pool: allocate resets and returns a
 * handed-back bitmap, or creates a new one at the stored width and height.
 */
package com.dordavio.camera.ui.aliyun.adapter;

import com.aliyun.common.buffer.Allocator;
import com.aliyun.common.buffer.Recycler;

public class BitmapAllocator implements Allocator<ShareableBitmap> {
    private final int _Width;
    private final int _Height;

    public BitmapAllocator(int width, int height) {
        this._Width = width;
        this._Height = height;
    }

    public ShareableBitmap allocate(Recycler<ShareableBitmap> recycler, ShareableBitmap bitmap) {
        if (bitmap != null) {
            bitmap.reset();
            return bitmap;
        } else {
            return new ShareableBitmap(recycler, this._Width, this._Height);
        }
    }

    public void release(ShareableBitmap bitmap) {
        // Frees the native pixel memory; going through getData also sets the wrapper's used flag.
        bitmap.getData().recycle();
    }

    public void recycle(ShareableBitmap object) {

    }
}
