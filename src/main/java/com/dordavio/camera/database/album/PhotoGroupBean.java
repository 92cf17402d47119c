/*
 * Maps one row of the ORMLite table "photo_group": a group of photos tied to one album, with
 * province, city and district names and integer codes, a free-text location, a creation time, and
 * the creator's name and photo URL. The public column-name constants let query code, such as
 * PhotoGroupDao.queryByAlbumId, filter on columns without repeating string literals. ORMLite reads
 * and writes each useGetSet field through the getter and setter whose names it derives from the
 * field name, so renaming a field or its accessor alone breaks the mapping. The album link and the
 * photo collection are accessed directly through their fields.
 */
package com.dordavio.camera.database.album;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "photo_group")
public class PhotoGroupBean {
    public static final String _ID = "id";

    public static final String ALBUM_ID = "album_id";

    public static final String GROUP_ID = "group_id";
    public static final String GROUP_PROVINCE = "group_province";
    public static final String GROUP_PROVICE_CODE = "group_province_code";
    public static final String GROUP_CITY = "group_city";
    public static final String GROUP_CITY_CODE = "group_city_code";
    public static final String GROUP_DESTRICT = "group_destrict";
    public static final String GROUP_DESTRICT_CODE = "group_destrict_code";
    public static final String GROUP_LOCATION = "group_location";
    public static final String GROUP_CREATE_TIME = "create_time";
    public static final String GROUP_CREATER_NAME = "creater_name";
    public static final String GROUP_CREATER_PHOTO_URL = "creater_photo";

    /**
     * The database assigns this key on insert, and ORMLite's create writes it back into the field;
     * a bean that was never saved keeps 0.
     */
    @DatabaseField(generatedId = true, columnName = _ID, useGetSet = true)
    private int id;

    /**
     * A caller-supplied long kept apart from the generated id; nothing here ties the two together.
     */
    @DatabaseField(columnName = GROUP_ID, useGetSet = true)
    private long groupId;

    /**
     * Stores the album's "id" value in album_id. If a group is created with an album whose id is
     * unset, ORMLite inserts that album first. When a group is read, the full AlbumBean is loaded
     * too, which costs one extra query per group.
     */
    @DatabaseField(columnName = ALBUM_ID, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true, foreignColumnName = "id")
    private AlbumBean albumId;

    @DatabaseField(columnName = GROUP_PROVINCE, useGetSet = true)
    private String groupPovince;

    /**
     * Integer codes default to 0 when never set, so 0 cannot be told apart from a missing code.
     */
    @DatabaseField(columnName = GROUP_PROVICE_CODE, useGetSet = true)
    private int groupProvinceCode;

    @DatabaseField(columnName = GROUP_CITY, useGetSet = true)
    private String groupCity;

    @DatabaseField(columnName = GROUP_CITY_CODE, useGetSet = true)
    private int groupCityCode;

    @DatabaseField(columnName = GROUP_DESTRICT, useGetSet = true)
    private String groupDestrict;

    @DatabaseField(columnName = GROUP_DESTRICT_CODE, useGetSet = true)
    private int groupDestrictCode;

    @DatabaseField(columnName = GROUP_LOCATION, useGetSet = true)
    private String groupLocation;

    /**
     * Stored as a raw long; no unit or clock is applied here.
     */
    @DatabaseField(columnName = GROUP_CREATE_TIME, useGetSet = true)
    private long groupCreateTime;

    @DatabaseField(columnName = GROUP_CREATER_NAME, useGetSet = true)
    private String createrName;

    @DatabaseField(columnName = GROUP_CREATER_PHOTO_URL, useGetSet = true)
    private String createrPhotoUrl;

    /**
     * ORMLite fills this only on beans read through a DAO. Because it is lazy, each iteration
     * queries the photo rows whose foreign column points at this group. A bean built in code holds
     * null here until it is set.
     */
    @ForeignCollectionField(eager = false)
    private ForeignCollection<PhotoBean> photos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    /**
     * Returns the AlbumBean object itself; its id is the value the album_id column holds.
     */
    public AlbumBean getAlbumId() {
        return albumId;
    }

    public void setAlbumId(AlbumBean albumId) {
        this.albumId = albumId;
    }

    public String getGroupPovince() {
        return groupPovince;
    }

    public void setGroupPovince(String groupPovince) {
        this.groupPovince = groupPovince;
    }

    public int getGroupProvinceCode() {
        return groupProvinceCode;
    }

    public void setGroupProvinceCode(int groupProvinceCode) {
        this.groupProvinceCode = groupProvinceCode;
    }

    public String getGroupCity() {
        return groupCity;
    }

    public void setGroupCity(String groupCity) {
        this.groupCity = groupCity;
    }

    public int getGroupCityCode() {
        return groupCityCode;
    }

    public void setGroupCityCode(int groupCityId) {
        this.groupCityCode = groupCityId;
    }

    public String getGroupDestrict() {
        return groupDestrict;
    }

    public void setGroupDestrict(String groupDestrict) {
        this.groupDestrict = groupDestrict;
    }

    public int getGroupDestrictCode() {
        return groupDestrictCode;
    }

    public void setGroupDestrictCode(int destrictCode) {
        this.groupDestrictCode = destrictCode;
    }

    public String getGroupLocation() {
        return groupLocation;
    }

    public void setGroupLocation(String groupLocation) {
        this.groupLocation = groupLocation;
    }

    public long getGroupCreateTime() {
        return groupCreateTime;
    }

    public void setGroupCreateTime(long groupCreateTime) {
        this.groupCreateTime = groupCreateTime;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public String getCreaterPhotoUrl() {
        return createrPhotoUrl;
    }

    public void setCreaterPhotoUrl(String createrPhotoUrl) {
        this.createrPhotoUrl = createrPhotoUrl;
    }

    public ForeignCollection<PhotoBean> getPhotos() {
        return photos;
    }

    public void setPhotos(ForeignCollection<PhotoBean> photos) {
        this.photos = photos;
    }

    @Override
    public String toString() {
        // Leaves out groupId and the album, so two groups that differ only in those print alike.
        return "PhotoGroupBean{" +
                "id=" + id +
                ", groupPovince='" + groupPovince + '\'' +
                ", groupProvinceCode=" + groupProvinceCode +
                ", groupCity='" + groupCity + '\'' +
                ", groupCityCode=" + groupCityCode +
                ", groupDestrict='" + groupDestrict + '\'' +
                ", groupDestrictCode=" + groupDestrictCode +
                ", groupLocation='" + groupLocation + '\'' +
                ", groupCreateTime=" + groupCreateTime +
                ", createrName='" + createrName + '\'' +
                ", createrPhotoUrl='" + createrPhotoUrl + '\'' +
                ", photos=" + photos +
                '}';
    }
}
