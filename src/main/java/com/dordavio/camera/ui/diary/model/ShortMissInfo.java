/*
 * Pairs a text, set at construction, with a checked flag that starts false; unlike the two diary
 * beans it is not Serializable.
 */
package com.dordavio.camera.ui.diary.model;

public class ShortMissInfo {

    private boolean isChecked;
    private String misText;

    public ShortMissInfo(String str) {
        this.misText = str;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getMisText() {
        return misText;
    }

    public void setMisText(String misText) {
        this.misText = misText;
    }
}
