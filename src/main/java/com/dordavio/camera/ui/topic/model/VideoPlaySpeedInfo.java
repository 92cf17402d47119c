/*
 * Serializable bean for one speed segment of the edited video: a start and an end time and the
 * speed applied between them. It stores the values as given and checks none of them.
 */
package com.dordavio.camera.ui.topic.model;

import java.io.Serializable;

/**
 * Play speed of one stretch of the edited video; times in ms.
 */
public class VideoPlaySpeedInfo implements Serializable {
    private int startTime;
    private int endTime;
    /**
     * No default is set, so an instance whose speed was never set reports 0.
     */
    private float playSpeed;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    public void setPlaySpeed(float playSpeed) {
        this.playSpeed = playSpeed;
    }
}
