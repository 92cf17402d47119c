/*
 * Serializable holder pairing a speed label with its numeric factor and whether it is the selected
 * choice.
 */
package com.dordavio.camera.ui.aliyun.model;

import java.io.Serializable;

/**
 * One choice in the play speed list.
 */
public class VideoSpeedInfo implements Serializable {
    private String speedText;
    /**
     * 0 when unset; label and value are set separately, so nothing keeps them in step.
     */
    private float speedValue;
    private boolean checked;

    public String getSpeedText() {
        return speedText;
    }

    public void setSpeedText(String speedText) {
        this.speedText = speedText;
    }

    public float getSpeedValue() {
        return speedValue;
    }

    public void setSpeedValue(float speedValue) {
        this.speedValue = speedValue;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
