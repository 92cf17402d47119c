/*
 * Keeps one process-wide list of selected photos that every caller shares, with helpers that add
 * an entry under a size cap, remove it by path, and read an item's own checked flag.
 */
package com.talretix.photoselector.models;

import java.util.ArrayList;
import java.util.List;

public class PhotoMessage {

    /**
     * Static and mutable, so any code can change this list directly.
     */
    public static List<CheckedPhotoInfo> SELECTED_PHOTOS = new ArrayList<>();

    /**
     * Reads the item's own flag and does not look in SELECTED_PHOTOS.
     */
    public static boolean isPhotoSelected(CheckedPhotoInfo imageItem){
        return imageItem.isChecked();
    }

    public static boolean addSelectImage(CheckedPhotoInfo imageItem){
        // Adding fails once the list already holds MAX_PHOTO_SUM entries; duplicates are not
        // detected, so one item can fill two slots.
        if (SELECTED_PHOTOS.size() >= PhotoSelectorSetting.MAX_PHOTO_SUM) {
            return false;
        }
        SELECTED_PHOTOS.add(imageItem);
        return true;
    }

    public static void removeSelectImage(CheckedPhotoInfo imageItem){
        // Compares by path, not by object, and scans from the end, so only the last matching entry
        // is removed.
        for(int i = SELECTED_PHOTOS.size() - 1; i >= 0; i--){
            if (imageItem.getPath().equals(SELECTED_PHOTOS.get(i).getPath())){
                SELECTED_PHOTOS.remove(i);
                break;
            }
        }
    }
}
