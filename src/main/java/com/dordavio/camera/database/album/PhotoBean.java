/*
 * Maps one row of the ORMLite "photos" table: a photo's local path, remote URL, creation time,
 * location and album, plus an upload (push) status, a download (pull) status and a foreign
 * reference to a PhotoGroupBean. Each column is read and written through its getter and setter,
 * since useGetSet is set on every column except the group one. Static factories build a bean in
 * three ways: from a file path with the location cached in SharedPreferences, from a picked
 * CheckedPhotoInfo and its RegeocodeAddress, or from an AlbumPhotoInfo. Two converters turn a bean
 * back into an AlbumPhotoInfo or a CheckedPhotoInfo, and PhotoDao queries rows through the
 * column-name constants and status codes defined here.
 */
package com.dordavio.camera.database.album;

import com.amap.api.services.geocoder.RegeocodeAddress;
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;

/**
 * Every column name comes from the String constants below, and PhotoDao builds its where clauses
 * from the same constants, so table and queries agree only while both use them.
 */
@DatabaseTable(tableName = "photos")
public class PhotoBean {
    /**
     * The database generates this when ORMLite creates the row, so it is 0 on a new bean.
     * PhotoDao.insert reads the assigned value back with extractId, and the same value is the
     * cacheId carried by AlbumPhotoInfo and CheckedPhotoInfo.
     */
    @DatabaseField(columnName = _ID, generatedId = true, useGetSet = true)
    private int id;
    /**
     * Stored as text with a column default of "0"; createBean(AlbumPhotoInfo) fills it from the
     * info's guid.
     */
    @DatabaseField(columnName = PHOTO_ID, defaultValue = "0", useGetSet = true)
    private String photoId;
    /**
     * Local file path. createPhotoInfoByBean uses whether this is empty to choose between the push
     * and pull status, and PhotoDao.queryBySdcardPath matches it exactly.
     */
    @DatabaseField(columnName = PHOTO_SDCARD_RUL, useGetSet = true)
    private String sdcardUrl;
    @DatabaseField(columnName = PHOTO_CLIENT_URL, useGetSet = true)
    private String clientUrl;
    /**
     * Kept as a decimal string. createCheckedPhotoInfo parses it with Long.parseLong, so whatever
     * a factory stores here must be a plain integer; for example "1500" becomes 1500L.
     */
    @DatabaseField(columnName = PHOTO_CREATE_TIME, useGetSet = true)
    private String createTime;
    @DatabaseField(columnName = PHOTO_PROVINCE, useGetSet = true)
    private String province;
    @DatabaseField(columnName = PHOTO_CITY, useGetSet = true)
    private String city;
    @DatabaseField(columnName = PHOTO_CITY_CODE, useGetSet = true)
    private String cityCode;
    @DatabaseField(columnName = PHOTO_DESTRICT, useGetSet = true)
    private String district;
    /**
     * createBean(CheckedPhotoInfo, RegeocodeAddress) fills this with the first road name when one
     * exists, and with the township otherwise.
     */
    @DatabaseField(columnName = PHOTO_STREET, useGetSet = true)
    private String street;
    /**
     * Coordinates are held as strings with an empty column default; createBean(String) leaves both
     * null when no cached location exists.
     */
    @DatabaseField(columnName = PHOTO_LAT, defaultValue = "", useGetSet = true)
    private String lat;
    @DatabaseField(columnName = PHOTO_LNG, defaultValue = "", useGetSet = true)
    private String lng;
    @DatabaseField(columnName = PHOTO_CREATER_ID, defaultValue = "", useGetSet = true)
    private String createrId;
    @DatabaseField(columnName = PHOTO_ALBUM_ID, defaultValue = "", useGetSet = true)
    private String albumId;
    @DatabaseField(columnName = PHOTO_ALBUM_NAME, defaultValue = "", useGetSet = true)
    private String albumName;
    /**
     * Upload state, one of the PUSH_STATUS_* codes 0 to 12; a new bean holds 0, which equals
     * PUSH_STATUS_DEFAULT.
     */
    @DatabaseField(columnName = PUSH_STATUS, defaultValue = "0", useGetSet = true)
    private int pushStatus;
    /**
     * Download state, one of the PULL_STATUS_* codes 0 to 9, stored in its own column separate
     * from pushStatus.
     */
    @DatabaseField(columnName = PULL_STATUS, defaultValue = "0", useGetSet = true)
    private int pullStatus;
    /**
     * Stored as the group's id in photogroup_id. foreignAutoCreate inserts a group that has no id
     * yet when this photo is created, and foreignAutoRefresh loads the group's fields each time a
     * photo is read; PhotoDao.queryByGroupId filters this column with a plain int.
     */
    @DatabaseField(columnName = PHOTO_GROUP_ID, foreign = true, foreignColumnName = _ID, foreignAutoCreate = true, foreignAutoRefresh = true)
    private PhotoGroupBean photoGroupId;

    /**
     * 未上传
     */
    public static final int PUSH_STATUS_DEFAULT = 0;
    /**
     * 待上传
     */
    public static final int PUSH_STATUS_WAIT = 1;
    /**
     * 上传中
     */
    public static final int PUSH_STATUS_PUSHING = 2;
    /**
     * 上传成功
     */
    public static final int PUSH_STATUS_SUCCESS = 3;
    /**
     * 上传失败
     */
    public static final int PUSH_STATUS_FAIL = 4;
    /**
     * 上传暂停
     */
    public static final int PUSH_STATUS_SUSPEND = 5;
    /**
     * wifi暂停上传
     */
    public static final int PUSH_STATUS_WIFI_SUSPEND = 6;
    /**
     * 4g异常暂停上传
     */
    public static final int PUSH_STATUS_4G_SUSPEND = 7;
    /**
     * 无网络暂停上传
     */
    public static final int PUSH_STATUS_NONE_NET_ALLOW = 8;
    /**
     * 上传取消
     */
    public static final int PUSH_STATUS_CANCEL = 9;

    /**
     * 准备进行关联
     */
    public static final int PUSH_STATUS_START_BINDALUBM = 10;
    /**
     * 关联成功
     */
    public static final int PUSH_STATUS_BINDALUBM = 11;

    /**
     * 关联失败
     */
    public static final int PUSH_STATUS_BINDALUBM_FAIL = 12;


    /**
     * 未下载
     */
    public static final int PULL_STATUS_DEFAULT = 0;
    /**
     * 等待下载
     */
    public static final int PULL_STATUS_WAIT = 1;
    /**
     * 下载中
     */
    public static final int PULL_STATUS_DOWNLOADING = 2;
    /**
     * 下载成功
     */
    public static final int PULL_STATUS_SUCCESS = 3;
    /**
     * 下载失败
     */
    public static final int PULL_STATUS_FAIL = 4;
    /**
     * 下载暂停
     */
    public static final int PULL_STATUS_SUSPEND = 5;
    /**
     * wifi暂停下载
     */
    public static final int PULL_STATUS_WIFI_SUSPEND = 6;
    /**
     * 4g异常暂停下载
     */
    public static final int PULL_STATUS_4G_SUSPEND = 7;
    /**
     * 无网络暂停下载
     */
    public static final int PULL_STATUS_NONE_NET_ALLOW = 8;
    /**
     * 下载取消
     */
    public static final int PULL_STATUS_CANCEL = 9;

    public static final String _ID = "id";
    public static final String PHOTO_ID = "photo_id";
    public static final String PHOTO_SDCARD_RUL = "sdcard_url";
    public static final String PHOTO_CLIENT_URL = "client_url";
    public static final String PHOTO_CREATE_TIME = "create_time";
    public static final String PHOTO_PROVINCE = "group_province";
    public static final String PHOTO_CITY = "group_city";
    public static final String PHOTO_CITY_CODE = "group_city_code";
    public static final String PHOTO_DESTRICT = "group_destrict";
    public static final String PHOTO_STREET = "group_street";
    public static final String PHOTO_LAT = "group_lat";
    public static final String PHOTO_LNG = "group_lng";
    public static final String PHOTO_CREATER_ID = "creater_id";
    public static final String PHOTO_ALBUM_ID = "album_id";
    public static final String PHOTO_ALBUM_NAME = "album_name";
    public static final String PUSH_STATUS = "push_status";
    public static final String PULL_STATUS = "pull_status";
    public static final String PHOTO_GROUP_ID = "photogroup_id";

    /**
     * ORMLite needs this no-argument constructor to build a bean for each row it reads.
     */
    public PhotoBean() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getSdcardUrl() {
        return sdcardUrl;
    }

    public void setSdcardUrl(String sdcardUrl) {
        this.sdcardUrl = sdcardUrl;
    }

    public String getClientUrl() {
        return clientUrl;
    }

    public void setClientUrl(String clientUrl) {
        this.clientUrl = clientUrl;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getCreaterId() {
        return createrId;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public PhotoGroupBean getPhotoGroupId() {
        return photoGroupId;
    }

    public void setPhotoGroupId(PhotoGroupBean photoGroupId) {
        this.photoGroupId = photoGroupId;
    }

    public int getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }

    public int getPullStatus() {
        return pullStatus;
    }

    public void setPullStatus(int pullStatus) {
        this.pullStatus = pullStatus;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    /**
     * photoGroupId is appended through its own toString, or as "null" when no group is set, which
     * is the case for every bean built by the factories below.
     */
    @Override
    public String toString() {
        return "PhotoBean{" +
                "id=" + id +
                ", photoId=" + photoId +
                ", sdcardUrl='" + sdcardUrl + '\'' +
                ", clientUrl='" + clientUrl + '\'' +
                ", createTime='" + createTime + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", cityCode='" + cityCode + '\'' +
                ", district='" + district + '\'' +
                ", street='" + street + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", createrId='" + createrId + '\'' +
                ", albumId='" + albumId + '\'' +
                ", albumName='" + albumName + '\'' +
                ", pushStatus=" + pushStatus +
                ", pullStatus=" + pullStatus +
                ", photoGroupId=" + photoGroupId +
                '}';
    }

    /**
     * Builds a bean for a local file, taking the location from the last values cached in
     * SharedPreferences and stamping the current time in milliseconds. Both statuses stay at 0,
     * the default push and pull codes.
     */
    public static PhotoBean createBean(String sdPath) {
        PhotoBean bean = new PhotoBean();
        bean.setSdcardUrl(sdPath);
        // Location is copied only when both cached "lat" and "lng" are non-empty. If either is
        // missing, every location field stays null, even when province or city are cached.
        if (!TextUtils.isStrEmpty(SharedPreferenceUtil.getStringFromSp("lat")) && !TextUtils.isStrEmpty(SharedPreferenceUtil.getStringFromSp("lng"))) {
            bean.setLng(SharedPreferenceUtil.getStringFromSp("lng"));
            bean.setLat(SharedPreferenceUtil.getStringFromSp("lat"));
            bean.setProvince(SharedPreferenceUtil.getStringFromSp("province"));
            bean.setCity(SharedPreferenceUtil.getStringFromSp("city"));
            bean.setCityCode(SharedPreferenceUtil.getStringFromSp("citycode"));
            bean.setDistrict(SharedPreferenceUtil.getStringFromSp("district"));
            bean.setStreet(SharedPreferenceUtil.getStringFromSp("street"));
        }
        bean.setCreateTime(String.valueOf(System.currentTimeMillis()));
        return bean;
    }

    /**
     * Builds a bean for a picked photo and sets both statuses to their defaults explicitly. A null
     * address skips every location field, including the coordinates that checkedPhotoInfo itself
     * carries.
     */
    public static PhotoBean createBean(CheckedPhotoInfo checkedPhotoInfo,RegeocodeAddress address) {
        PhotoBean bean = new PhotoBean();
        bean.setSdcardUrl(checkedPhotoInfo.getPath());

        if (address != null) {
            bean.setLng(checkedPhotoInfo.getLongitude());
            bean.setLat(checkedPhotoInfo.getLatitude());
            bean.setProvince(address.getProvince());
            bean.setCity(address.getCity());
            bean.setCityCode(address.getCityCode());
            bean.setDistrict(address.getDistrict());
            // Street starts as the township and is replaced by the first road's name when the road
            // list is non-empty; with roads [A, B] the street becomes A's name.
            bean.setStreet(address.getTownship());
            if (!address.getRoads().isEmpty()) {
                bean.setStreet(address.getRoads().get(0).getName());
            }
        }

        bean.setPushStatus(PUSH_STATUS_DEFAULT);
        bean.setPullStatus(PULL_STATUS_DEFAULT);
        // Uses the photo's own time rather than the time of the call, converted with
        // String.valueOf.
        bean.setCreateTime(String.valueOf(checkedPhotoInfo.getPhototime()));
        return bean;
    }

    /**
     * Copies every album field, including cacheId into id, so passing the result to
     * PhotoDao.update or delete acts on the existing row with that id. The group reference is left
     * null.
     */
    public static PhotoBean createBean(AlbumPhotoInfo photoInfo) {
        PhotoBean bean = new PhotoBean();
        bean.setSdcardUrl(photoInfo.getPhotoSdPath());
        bean.setClientUrl(photoInfo.getPhotourl());
        bean.setLng(photoInfo.getLongitude());
        bean.setLat(photoInfo.getLatitude());
        bean.setProvince(photoInfo.getProvince());
        bean.setCity(photoInfo.getCity());
        bean.setCityCode(photoInfo.getCityCode());
        bean.setDistrict(photoInfo.getDistrict());
        bean.setStreet(photoInfo.getStreet());
        bean.setPullStatus(photoInfo.getImagePullStatus());
        bean.setPushStatus(photoInfo.getImagePushStatus());
        bean.setId(photoInfo.getCacheId());
        bean.setCreateTime(photoInfo.getPhototime());
        bean.setAlbumId(photoInfo.getAlbumid());
        bean.setAlbumName(photoInfo.getAlubmName());
        bean.setPhotoId(photoInfo.getGuid());
        return bean;
    }

    /**
     * Reverses createBean(AlbumPhotoInfo), except that only one of the two statuses is copied and
     * the group reference is dropped.
     */
    public static AlbumPhotoInfo createPhotoInfoByBean(PhotoBean bean) {
        AlbumPhotoInfo photoInfo = new AlbumPhotoInfo();
        photoInfo.setPhotoSdPath(bean.getSdcardUrl());
        photoInfo.setPhotourl(bean.getClientUrl());
        photoInfo.setLongitude(bean.getLng());
        photoInfo.setLatitude(bean.getLat());
        photoInfo.setProvince(bean.getProvince());
        photoInfo.setCity(bean.getCity());
        photoInfo.setCityCode(bean.getCityCode());
        photoInfo.setDistrict(bean.getDistrict());
        photoInfo.setStreet(bean.getStreet());
        // A bean with no local path counts as a download, and only pullStatus is copied. A bean
        // with a path counts as an upload, and only pushStatus is copied. In both cases the other
        // status on the info keeps AlbumPhotoInfo's own default.
        if (TextUtils.isStrNull(bean.getSdcardUrl())) {
            photoInfo.setImagePullStatus(bean.getPullStatus());
        } else {
            photoInfo.setImagePushStatus(bean.getPushStatus());
        }
        photoInfo.setCacheId(bean.getId());
        photoInfo.setPhototime(bean.getCreateTime());
        photoInfo.setGuid(bean.getPhotoId());
        photoInfo.setAlbumid(bean.getAlbumId());
        photoInfo.setAlubmName(bean.getAlbumName());
        return photoInfo;
    }

    public static CheckedPhotoInfo createCheckedPhotoInfo(PhotoBean bean) {
        // Long.parseLong throws NumberFormatException when createTime is null or not a plain
        // integer; the cache id links the picker entry back to this row.
        CheckedPhotoInfo checkedPhotoInfo = new CheckedPhotoInfo(bean.getSdcardUrl(), Long.parseLong(bean.getCreateTime()), bean.getLat(), bean.getLng());
        checkedPhotoInfo.setCacheId(bean.getId());
        return checkedPhotoInfo;
    }
}
