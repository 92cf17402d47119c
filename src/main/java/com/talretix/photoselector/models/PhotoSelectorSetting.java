package com.talretix.photoselector.models;

/**
 * Settings of the photo selector, set by the screen that opens it.
 */
public class PhotoSelectorSetting {

    /**
     * Most photos that can be selected at once.
     */
    public static int MAX_PHOTO_SUM = 9;
}
