/*
 * Serializable bean for a user as the server sends it, with identity, profile text and images, and
 * the relation codes to the current user. Every member is a plain getter or setter with no
 * validation, so unknown gender, concern or recommend codes pass through unchanged. It is
 * Serializable, so it can travel as an Intent extra, as CaptureActivity does.
 */
package com.dordavio.camera.ui.user.model;

import java.io.Serializable;

/**
 * A user as the server returns it in lists, profiles and login replies.
 */
public class UserInfo implements Serializable {
    /**
     * CaptureActivity fills only this field before opening UserCenterActivity, so a UserInfo
     * arriving there may have every other field null or zero.
     */
    private String guid;  // user id
    private String username;  // phone number
    private String nickname;
    private String realname;  // name in the phone contacts
    private String avatar;
    private String bgimage;  // profile cover
    /**
     * An unset gender reads as 0, which matches neither listed code.
     */
    private int gender;  // 1 female, 2 male
    private String introduction;
    private String profession;
    private int usertype;
    /**
     * The default 0 reads as not followed.
     */
    private int concernStatus;  // 0 not followed, 1 followed, 2 following each other
    private int invitedStatus;  // 1 once invited
    private int recommendType;  // why the user is recommended, 1 phone contact
    private String myConcernerName;  // the followed user this recommendation comes through
    /**
     * Kept as raw JSON text; nothing in this class parses it.
     */
    private String vTopicCover;  // JSON array of recent video cover urls
    private boolean checked;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRealname() {
        return realname;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBgimage() {
        return bgimage;
    }

    public void setBgimage(String bgimage) {
        this.bgimage = bgimage;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    public int getConcernStatus() {
        return concernStatus;
    }

    public void setConcernStatus(int concernStatus) {
        this.concernStatus = concernStatus;
    }

    public int getInvitedStatus() {
        return invitedStatus;
    }

    public void setInvitedStatus(int invitedStatus) {
        this.invitedStatus = invitedStatus;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public void setRecommendType(int recommendType) {
        this.recommendType = recommendType;
    }

    public String getMyConcernerName() {
        return myConcernerName;
    }

    public void setMyConcernerName(String myConcernerName) {
        this.myConcernerName = myConcernerName;
    }

    /**
     * The accessors keep the lowercase v after get and set.
     */
    public String getvTopicCover() {
        return vTopicCover;
    }

    public void setvTopicCover(String vTopicCover) {
        this.vTopicCover = vTopicCover;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
