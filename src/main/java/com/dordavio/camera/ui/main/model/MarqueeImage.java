package com.dordavio.camera.ui.main.model;

import java.io.Serializable;

/**
 * A banner of the album list header.
 */
public class MarqueeImage implements Serializable {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
