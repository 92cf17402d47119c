/*
 * Serializable holder for one focal point's x and y and one scale value, each stored as a float
 * and read or written through plain getters and setters with no range checks.
 */
package com.talretix.photoselector.models;

import java.io.Serializable;

public class PhotoCropInfos implements Serializable {

    private float lastFocalX;

    private float lastFocalY;

    /**
     * Like the two focal fields, this stays 0 until its setter is called.
     */
    private float lastScale;

    public float getLastFocalX() {
        return lastFocalX;
    }

    public void setLastFocalX(float lastFocalX) {
        this.lastFocalX = lastFocalX;
    }

    public float getLastFocalY() {
        return lastFocalY;
    }

    public void setLastFocalY(float lastFocalY) {
        this.lastFocalY = lastFocalY;
    }

    public float getLastScale() {
        return lastScale;
    }

    public void setLastScale(float lastScale) {
        this.lastScale = lastScale;
    }
}
