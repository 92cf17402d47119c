/*
 * Serializable per-photo record for album display and upload, holding location and address
 * strings, push and pull status codes, a progress value, an OSS upload task handle, an xUtils HTTP
 * handler and an in-memory Bitmap. The two static getInfoByDataBean factories build an instance
 * from a PhotoBean by copying its SD card path, coordinates and address parts and setting push
 * status 0; the longer one also stores a cache id and, when an AlbumInfo is given, that album's
 * guid and name. Every other field stays at its default until a caller sets it.
 */
package com.dordavio.camera.ui.album.model;

import android.graphics.Bitmap;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.lidroid.xutils.http.HttpHandler;
import com.dordavio.camera.database.album.PhotoBean;

import java.io.Serializable;

public class AlbumPhotoInfo implements Serializable
{
	/**
	 * Holds IMAGE_RES_CLIENT or IMAGE_RES_SDCARD when callers pass one; the no-argument
	 * constructor leaves it 0.
	 */
	private int imageRes; // 资源图片
	private boolean isChecked;
	private String guid;// 相册ID
	private String userid;
	private String albumid;
	private String photourl;// 拍照url地址
	private int imagePushStatus; // 图片上传状态：0、未提交 1、排队等待中 2、上传中
	// （是否在后台上传中） 3、上传失败
	private int imagePullStatus; //图片加载状态
	private String latitude; // 纬度
	private String longitude;// 经度
	private String phototime; // 拍摄时间
	private String photocontent;// 照片描述
	private int texttype; // 文本水印类型
	private String province;// 拍摄地
	private String city;
	private String cityCode;
	private String district;
	private String street;
	private int textsize; // 字号
	private String alubmName;// 相册名字
	/**
	 * Defaults to 0; only the four-argument factory sets it from its argument.
	 */
	private int cacheId; // 相册ID
	private String photoSdPath;
	private String createPhoto;//头像地址
	private String createName;//用户名
	private String userName; // 编辑者用户名
	private String userAvtar; // 编辑者用户头像
	/**
	 * Plain int with no range enforced here; setProcess stores any value.
	 */
	private int process;
	private String nickname;
	private OSSAsyncTask ossAsyncTask; // 异步任务，用于取消

	public static final int IMAGE_RES_CLIENT = 0x0b;	//表示客户端提供的本地图片
	public static final int IMAGE_RES_SDCARD = 0x0c;	//表示SD卡保存的图片

	/**
	 * Sets only the image source code, such as IMAGE_RES_CLIENT or IMAGE_RES_SDCARD; both
	 * factories start from this constructor.
	 */
	public AlbumPhotoInfo(int imageRes) {
		this.imageRes = imageRes;
	}

	/**
	 * Leaves every field at its Java default: null references, zero numbers, false for isChecked.
	 */
	public AlbumPhotoInfo() {
	}

	/**
	 * For a photo known only by its SD card path and coordinates; imageRes stays 0, which matches
	 * neither IMAGE_RES constant.
	 */
	public AlbumPhotoInfo(String photoSdPath, String latitude, String longitude) {
		super();
		this.photoSdPath = photoSdPath;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getPhotoSdPath() {
		return photoSdPath;
	}

	public void setPhotoSdPath(String photoSdPath) {
		this.photoSdPath = photoSdPath;
	}

	public int getImageRes() {
		return imageRes;
	}

	public void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getCreatePhoto() {
		return createPhoto;
	}

	public void setCreatePhoto(String createPhoto) {
		this.createPhoto = createPhoto;
	}

	public String getCreateName() {
		return createName;
	}

	public void setCreateName(String createName) {
		this.createName = createName;
	}

	public String getPhototime() {
		return phototime;
	}

	public void setPhototime(String phototime) {
		this.phototime = phototime;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	/**
	 * Codes 0 to 3 are described at the field; the setter does not reject other values.
	 */
	public int getImagePushStatus() {
		return imagePushStatus;
	}

	public void setImagePushStatus(int imagePushStatus) {
		this.imagePushStatus = imagePushStatus;
	}

	public int getImagePullStatus() {
		return imagePullStatus;
	}

	public void setImagePullStatus(int imagePullStatus) {
		this.imagePullStatus = imagePullStatus;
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

	public int getProcess() {
		return process;
	}

	public void setProcess(int process) {
		this.process = process;
	}

	/**
	 * Null until setOssAsyncTask is called; the reference is stored as given.
	 */
	public OSSAsyncTask getOssAsyncTask() {
		return ossAsyncTask;
	}

	public void setOssAsyncTask(OSSAsyncTask ossAsyncTask) {
		this.ossAsyncTask = ossAsyncTask;
	}

	public int getCacheId() {
		return cacheId;
	}

	public void setCacheId(int cacheId) {
		this.cacheId = cacheId;
	}

	public String getAlubmName() {
		return alubmName;
	}

	public void setAlubmName(String alubmName) {
		this.alubmName = alubmName;
	}

	public String getAlbumid() {
		return albumid;
	}

	public void setAlbumid(String albumid) {
		this.albumid = albumid;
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

	public int getTextsize() {
		return textsize;
	}

	public void setTextsize(int textsize) {
		this.textsize = textsize;
	}

	public String getPhotourl() {
		return photourl;
	}

	public void setPhotourl(String photourl) {
		this.photourl = photourl;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getPhotocontent() {
		return photocontent;
	}

	public void setPhotocontent(String photocontent) {
		this.photocontent = photocontent;
	}

	public int getTexttype() {
		return texttype;
	}

	public void setTexttype(int texttype) {
		this.texttype = texttype;
	}

	private HttpHandler httpHandler;
	private int operationIndex;

	public HttpHandler getHttpHandler() {
		return httpHandler;
	}

	public void setHttpHandler(HttpHandler httpHandler) {
		this.httpHandler = httpHandler;
	}

	public int getOperationIndex() {
		return operationIndex;
	}

	public void setOperationIndex(int operationIndex) {
		this.operationIndex = operationIndex;
	}

	/**
	 * Held separately from photoSdPath; setting one does not update the other.
	 */
	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserAvtar() {
		return userAvtar;
	}

	public void setUserAvtar(String userAvtar) {
		this.userAvtar = userAvtar;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Requires a non-null bean, since its getters are called unconditionally, while albumInfo may
	 * be null. Example: with albumInfo present, albumid gets its guid and alubmName its albumname;
	 * with null both stay null. cacheId is always the argument, and imageRes is whatever the
	 * caller passes.
	 */
	public static AlbumPhotoInfo getInfoByDataBean(int imageRes, PhotoBean bean, AlbumInfo albumInfo, int cacheId) {
		AlbumPhotoInfo info = new AlbumPhotoInfo(imageRes);
		info.setPhotoSdPath(bean.getSdcardUrl());
		// Status 0 means not yet submitted per the status field's comment, whatever state the
		// source bean was in.
		info.setImagePushStatus(0);
		info.setCacheId(cacheId);
		info.setLatitude(bean.getLat());
		info.setLongitude(bean.getLng());
		info.setProvince(bean.getProvince());
		info.setCity(bean.getCity());
		info.setLatitude(bean.getLat());
		info.setLongitude(bean.getLng());
		info.setCityCode(bean.getCityCode());
		info.setDistrict(bean.getDistrict());
		info.setStreet(bean.getStreet());
		// albumid takes the album's guid, not its id field.
		if (albumInfo != null) {
			info.setAlbumid(albumInfo.getGuid());
			info.setAlubmName(albumInfo.getAlbumname());
		}
		return info;
	}
	
	/**
	 * Same copy as the four-argument factory without album data, so cacheId stays 0 and albumid
	 * and alubmName stay null.
	 */
	public static AlbumPhotoInfo getInfoByDataBean(int imageRes, PhotoBean bean) {
		AlbumPhotoInfo info = new AlbumPhotoInfo(imageRes);
		info.setPhotoSdPath(bean.getSdcardUrl());
		info.setImagePushStatus(0);
		// Latitude and longitude are copied as strings, unparsed.
		info.setLatitude(bean.getLat());
		info.setLongitude(bean.getLng());
		info.setProvince(bean.getProvince());
		info.setCity(bean.getCity());
		info.setLatitude(bean.getLat());
		info.setLongitude(bean.getLng());
		info.setCityCode(bean.getCityCode());
		info.setDistrict(bean.getDistrict());
		info.setStreet(bean.getStreet());
		return info;
	}
}
