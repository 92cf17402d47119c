/*
 * Stores the frame, source video and texture sizes, the texture's scroll offsets, and a start and
 * end time as independent fields. Nothing relates or checks them, so callers must keep them
 * consistent, and each one is 0 until set.
 */
package com.talretix.photoselector.models;

import java.io.Serializable;

/**
 * Where a video was trimmed and panned in the square crop frame. Sizes are pixels, scroll
 * offsets are the texture view's scroll inside the frame, and times are milliseconds.
 */
public class VideoCropInfos implements Serializable {
    private int frameWidth;
    private int frameHeight;
    private int videoWidth;
    private int videoHeight;
    private int textureWidth;
    private int textureHeight;
    private int mScrollX;
    private int mScrollY;
    /**
     * Both are 0 until set, and nothing checks that the start comes before the end.
     */
    private long mStartTime;
    private long mEndTime;

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public int getFrameHeight() {
        return frameHeight;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public int getTextureWidth() {
        return textureWidth;
    }

    public void setTextureWidth(int textureWidth) {
        this.textureWidth = textureWidth;
    }

    public int getTextureHeight() {
        return textureHeight;
    }

    public void setTextureHeight(int textureHeight) {
        this.textureHeight = textureHeight;
    }

    public int getmScrollX() {
        return mScrollX;
    }

    public void setmScrollX(int mScrollX) {
        this.mScrollX = mScrollX;
    }

    public int getmScrollY() {
        return mScrollY;
    }

    public void setmScrollY(int mScrollY) {
        this.mScrollY = mScrollY;
    }

    public long getmStartTime() {
        return mStartTime;
    }

    public void setmStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public long getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    @Override
    public String toString() {
        // Example: frame 1080x1080, video 1920x1080, texture 1920x1080, scroll 420,0 and times 0
        // to 15000 print as VideoCropInfos{frame=1080x1080, video=1920x1080, texture=1920x1080,
        // scroll=(420,0), time=0-15000}.
        return "VideoCropInfos{frame=" + frameWidth + "x" + frameHeight + ", video=" + videoWidth + "x" + videoHeight
                + ", texture=" + textureWidth + "x" + textureHeight + ", scroll=(" + mScrollX + "," + mScrollY
                + "), time=" + mStartTime + "-" + mEndTime + "}";
    }
}
