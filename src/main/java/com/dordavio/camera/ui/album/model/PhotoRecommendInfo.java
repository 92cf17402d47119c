/*
 * Plain mutable record for one reply on a photo: the replier's ids, the reply's id, type, content
 * and time, where it was made, and names and avatars for both the replier and the person replied
 * to. Every field is a String with a matching getter and setter and no other logic, so null or
 * empty values pass through unchanged.
 */
package com.dordavio.camera.ui.album.model;

public class PhotoRecommendInfo
{
	private String guid;//	String		Yes		guid，对应用户表
	private String userid;//	String		Yes		用户ID
	private String	  replyuserid;	//评论人ID
	private String	province    ;
	private String	city        ;
	/**
	 * zipcode and citycode are stored independently; nothing here checks that they agree with each
	 * other or with province and city.
	 */
	private String	zipcode     ;
	private String	citycode    ;
	private String	street      ;
	private String	district    ;
	/**
	 * Links the reply to a photo only by this id string; no photo object is held.
	 */
	private String	photoid     ;
	private String	replycontent;
	/**
	 * Kept as text; no time format is parsed or enforced.
	 */
	private String	replytime   ;//评论时间
	private String	replyid     ;
	/**
	 * A string rather than a number, and no reply types are defined or checked here.
	 */
	private String	replytype   ;
	private String	username    ;//用户名称
	private String	nickname    ;//昵称
	private String	avatar;		//头像链接
	/**
	 * These three fields describe the other party and are separate from username, nickname and
	 * avatar, so updating one set leaves the other as it was.
	 */
	private String	replyUsername;//被回复者名称
	private String	replyNickname;//被回复者昵称
	private String	replyAvatar;	//被回复者头像链接

	public String getReplyUsername() {
		return replyUsername;
	}

	public void setReplyUsername(String replyUsername) {
		this.replyUsername = replyUsername;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getReplyAvatar() {
		return replyAvatar;
	}

	public void setReplyAvatar(String replyAvatar) {
		this.replyAvatar = replyAvatar;
	}

	public String getReplytime() {
		return replytime;
	}

	public void setReplytime(String replytime) {
		this.replytime = replytime;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPhotoid() {
		return photoid;
	}

	public void setPhotoid(String photoid) {
		this.photoid = photoid;
	}

	public String getReplyuserid() {
		return replyuserid;
	}

	public void setReplyuserid(String replyuserid) {
		this.replyuserid = replyuserid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getReplytype() {
		return replytype;
	}

	public void setReplytype(String replytype) {
		this.replytype = replytype;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getReplycontent() {
		return replycontent;
	}

	public void setReplycontent(String replycontent) {
		this.replycontent = replycontent;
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

	public String getReplyid() {
		return replyid;
	}

	public void setReplyid(String replyid) {
		this.replyid = replyid;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getReplyNickname() {
		return replyNickname;
	}

	public void setReplyNickname(String replyNickname) {
		this.replyNickname = replyNickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
