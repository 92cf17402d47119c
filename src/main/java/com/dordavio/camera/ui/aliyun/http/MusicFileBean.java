package com.dordavio.camera.ui.aliyun.http;

import java.io.Serializable;

/**
 * A piece of background music chosen for a video; passed back in the "vedio_file" extra.
 */
public class MusicFileBean implements Serializable {
    public long id;
    public String musicId;
    public String title;
    public String artist;
    public String displayName;
    /**
     * Local file of the music.
     */
    public String path;
    /**
     * Length in milliseconds.
     */
    public int duration;

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getPath() {
        return path;
    }
}
