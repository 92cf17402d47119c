package com.dordavio.camera.ui.topic.model;

import java.io.Serializable;

/**
 * A photo or video of a topic.
 */
public class TopicPhotoInfo implements Serializable {
    private String photourl;

    public String getPhotourl() {
        return photourl;
    }

    public void setPhotourl(String photourl) {
        this.photourl = photourl;
    }
}
