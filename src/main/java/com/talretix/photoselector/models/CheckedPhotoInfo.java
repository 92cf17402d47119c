/*
 * Holds one picked item's file path, capture time, coordinates, address parts and ids, plus the
 * video timing, size, cover, edited copy and crop records that later screens fill in. It is a
 * plain bean: each field is set only through a constructor or setter and read back unchanged, with
 * no checks and no derived values. Nothing ties the fields together, so a caller that changes one,
 * such as the path, must update the related ones itself.
 */
package com.talretix.photoselector.models;

import java.io.Serializable;

/**
 * A photo or video picked from the device, with what the editing screens attach to it. Passed
 * between screens as a Serializable extra.
 */
public class CheckedPhotoInfo implements Serializable {
    private String path;  // local file
    private long phototime;  // taken time, ms
    /**
     * Coordinates are kept as text; PhotoSelectorActivity stores "" rather than null when
     * MediaStore has none.
     */
    private String latitude;
    private String longitude;
    /**
     * Address parts start null and are filled only by their setters; neither constructor sets
     * them.
     */
    private String province;
    private String city;
    private String citycode;
    private String district;
    private String street;
    private int cacheId;  // row id in the local photo table
    private int photoId;  // MediaStore id
    private int contentType;  // 0 photo, 1 video
    private long duration;  // video length, ms
    private int videoPlayTime;  // length used in the edit, ms
    /**
     * Defaults to 1, while every other number starts at 0 until set.
     */
    private float playSpeed = 1;
    private int width;
    private int height;
    private String coverPath;  // video cover file
    private String attacherSdPath;  // edited (cropped) copy of the file
    /**
     * Selection flag; PhotoSelectorActivity's toggle and setAllChecked set it together with adding
     * to or removing from their list of picks.
     */
    private boolean checked;
    private boolean showedInAttacher;
    private boolean cameraIcon;  // the "take a photo" cell of a picker grid
    /**
     * Both crop records stay null until set; VideoCropInfos is itself Serializable, so it travels
     * inside this object.
     */
    private VideoCropInfos videoCropInfos;
    private PhotoCropInfos photoCropInfos;

    /**
     * Path-only form: phototime stays 0, and latitude and longitude stay null.
     */
    public CheckedPhotoInfo(String path) {
        this.path = path;
    }

    /**
     * Form used when reading MediaStore rows; the picker passes "" for missing coordinates, so
     * items built one way or the other can differ between null and "" there.
     */
    public CheckedPhotoInfo(String path, long phototime, String latitude, String longitude) {
        this.path = path;
        this.phototime = phototime;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getPhototime() {
        return phototime;
    }

    public void setPhototime(long phototime) {
        this.phototime = phototime;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public int getCacheId() {
        return cacheId;
    }

    public void setCacheId(int cacheId) {
        this.cacheId = cacheId;
    }

    public int getPhotoId() {
        return photoId;
    }

    public void setPhotoId(int photoId) {
        this.photoId = photoId;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * Takes 0 for a photo and 1 for a video; the picker sets 0 on every row it reads.
     */
    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getVideoPlayTime() {
        return videoPlayTime;
    }

    public void setVideoPlayTime(int videoPlayTime) {
        this.videoPlayTime = videoPlayTime;
    }

    public float getPlaySpeed() {
        return playSpeed;
    }

    /**
     * No range check; any float is kept as given.
     */
    public void setPlaySpeed(float playSpeed) {
        this.playSpeed = playSpeed;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getAttacherSdPath() {
        return attacherSdPath;
    }

    public void setAttacherSdPath(String attacherSdPath) {
        this.attacherSdPath = attacherSdPath;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets only the flag; any list of picks has to be updated by the caller.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isShowedInAttacher() {
        return showedInAttacher;
    }

    public void setShowedInAttacher(boolean showedInAttacher) {
        this.showedInAttacher = showedInAttacher;
    }

    public boolean isCameraIcon() {
        return cameraIcon;
    }

    public void setCameraIcon(boolean cameraIcon) {
        this.cameraIcon = cameraIcon;
    }

    public VideoCropInfos getVideoCropInfos() {
        return videoCropInfos;
    }

    public void setVideoCropInfos(VideoCropInfos videoCropInfos) {
        this.videoCropInfos = videoCropInfos;
    }

    /**
     * Null unless setPhotoCropInfos was called.
     */
    public PhotoCropInfos getPhotoCropInfos() {
        return photoCropInfos;
    }

    public void setPhotoCropInfos(PhotoCropInfos photoCropInfos) {
        this.photoCropInfos = photoCropInfos;
    }
}
