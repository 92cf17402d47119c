// Stand-in for GalleryFinal's PhotoInfo (not served): one picked photo.
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {

    private String photoPath;

    public String getPhotoPath() {
        return photoPath;
    }
}
