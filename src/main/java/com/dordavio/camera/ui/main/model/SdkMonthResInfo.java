/*
 * A plain, mutable holder for one row of a media list that can be either a month row or a date
 * row. It keeps the row kind, video and photo counts, a long timestamp in dateMillions, a checked
 * flag and a first path. The getters and setters only read and write these fields, and toString
 * prints all six.
 */
package com.dordavio.camera.ui.main.model;

public class SdkMonthResInfo {
    /**
     * These are the values meant for type. Nothing here checks that type holds one of them, and a
     * type that was never set stays 0, which matches neither.
     */
    public static final int TYPE_MONTH_ITEM=1;
    public static final int TYPE_DATE_ITEM=2;
    private int type;
    private int videoCount;
    private int photoCount;
    private long dateMillions;
    /**
     * This starts false. The setter below is named setChecked and writes this field.
     */
    private boolean isChecked;
    /**
     * This stays null until setFirstPath is called.
     */
    private String firstPath;

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public long getDateMillions() {
        return dateMillions;
    }

    public void setDateMillions(long dateMillions) {
        this.dateMillions = dateMillions;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getFirstPath() {
        return firstPath;
    }

    public void setFirstPath(String firstPath) {
        this.firstPath = firstPath;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // A null firstPath prints as 'null' inside the quotes.
        return "SdkMonthResInfo{" +
                "type=" + type +
                ", videoCount=" + videoCount +
                ", photoCount=" + photoCount +
                ", dateMillions=" + dateMillions +
                ", isChecked=" + isChecked +
                ", firstPath='" + firstPath + '\'' +
                '}';
    }
}
