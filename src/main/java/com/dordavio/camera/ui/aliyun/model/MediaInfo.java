package com.dordavio.camera.ui.aliyun.model;

import java.io.Serializable;

/**
 * One photo or video clip handed to the video composer. Times are in milliseconds.
 */
public class MediaInfo implements Serializable {
    public String filePath;
    public String thumbnailPath;
    /**
     * "image" or "video".
     */
    public String mimeType;
    public String title;
    public int id;
    public int type;
    public boolean isSquare;
    public int startTime;
    public int duration;
    public int addTime;
}
