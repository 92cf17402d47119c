/*
 * Wraps an Android Bitmap in a reference-counted shareable. When the last reference is dropped,
 * the wrapper goes back to its recycler, or, with no recycler, the bitmap is recycled directly.
 */
package com.dordavio.camera.ui.aliyun.adapter;

import android.graphics.Bitmap;

import com.aliyun.common.buffer.AbstractAtomicShareable;
import com.aliyun.common.buffer.Recycler;

public class ShareableBitmap extends AbstractAtomicShareable<ShareableBitmap> {
    private final Bitmap mData;
    private boolean isDataUsed;

    public ShareableBitmap(Recycler<ShareableBitmap> recycler, int width, int height) {
        super(recycler);
        // ARGB_4444 stores two bytes per pixel, so a 100x100 buffer takes 20,000 bytes.
        this.mData = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
    }

    /**
     * No recycler is passed here, so onLastRef recycles this bitmap itself.
     */
    public ShareableBitmap(Bitmap bitmap) {
        super(null);
        this.mData = bitmap;
    }

    public boolean isDataUsed() {
        return isDataUsed;
    }

    public void setDataUsed(boolean dataUsed) {
        isDataUsed = dataUsed;
    }

    @Override
    protected void onLastRef() {
        if (this.mRecycler != null) {
            this.mRecycler.recycle(this);
        } else if (!this.mData.isRecycled()) {
            this.mData.recycle();
        }

    }

    public Bitmap getData() {
        // Every read of the bitmap marks the data as used.
        isDataUsed = true;
        return this.mData;
    }
}
