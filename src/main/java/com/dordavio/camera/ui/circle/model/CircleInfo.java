/*
 * Holds the data for one circle and the current user's relation to it, read and written through
 * plain getters and setters, and can be serialized. Its int fields are compared with the class's
 * constants; CircleOperationPop uses usertype, circletype and hiddenstatus to shape its menu.
 * Because Java starts ints at zero, an unset object reads as usertype USER_TYPE_OWNER, circletype
 * TYPE_DEFAULT and not hidden.
 */
package com.dordavio.camera.ui.circle.model;

import com.dordavio.camera.ui.user.model.UserInfo;

import java.io.Serializable;

public class CircleInfo implements Serializable {

    /**
     * This is the only hiddenstatus value treated specially; 0, the default, and every other value
     * get the hide label in CircleOperationPop.
     */
    public static final int HIDDEN_STATUS_HIDDEN =2;

    /**
     * The owner value is 0, so a usertype that was never set matches it, and every non-zero
     * usertype is treated as a non-owner.
     */
    public static final int USER_TYPE_OWNER =0;

    public static final int PERMISSION_TYPE_ENTER = 0;
    public static final int PERMISSION_TYPE_AGREE = 1;
    public static final int PERMISSION_TYPE_NOIN=2;


    /**
     * TYPE_DEFAULT is 0, the same as an unset circletype; CircleOperationPop disables hide and
     * delete only for owners of this type.
     */
    public static  final  int TYPE_USER_CREATE = 1;
    public static  final  int TYPE_DEFAULT = 0;

    public static  final  int IN_CIRCLE = 1;

    public static  final  int NOIN_CIRCLE = 2;

    /**
     * Serializing a CircleInfo succeeds only if this UserInfo can itself be serialized, because
     * the field is not transient.
     */
    private UserInfo owner;

    private int memberNum;

    private String createtime;

    private int circletype;

    private String circlecover;

    private String content;

    private String guid;

    private String circlename;

    /**
     * An unset permissiontype is 0, the same value as PERMISSION_TYPE_ENTER.
     */
    private int permissiontype;

    public int getCircletype() {
        return circletype;
    }

    public void setCircletype(int circletype) {
        this.circletype = circletype;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCirclecover() {
        return circlecover;
    }

    public void setCirclecover(String circlecover) {
        this.circlecover = circlecover;
    }


    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getCircleid() {
        return circleid;
    }

    public void setCircleid(String circleid) {
        this.circleid = circleid;
    }

    private String circleid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    private String userid;


    public String getCirclename() {
        return circlename;
    }

    public void setCirclename(String circlename) {
        this.circlename = circlename;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPermissiontype() {
        return permissiontype;
    }

    public void setPermissiontype(int permissiontype) {
        this.permissiontype = permissiontype;
    }

    public UserInfo getOwner() {
        return owner;
    }

    public void setOwner(UserInfo subUserInfo) {
        this.owner = subUserInfo;
    }

    public int getMemberNum() {
        return memberNum;
    }

    public void setMemberNum(int memberNum) {
        this.memberNum = memberNum;
    }

    public int getHiddenstatus() {
        return hiddenstatus;
    }

    public void setHiddenstatus(int hiddenstatus) {
        this.hiddenstatus = hiddenstatus;
    }

    private int hiddenstatus;

    public int getUsertype() {
        return usertype;
    }

    public void setUsertype(int usertype) {
        this.usertype = usertype;
    }

    private int usertype;

    private boolean isChecked;


    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }



        private String secret;


        public String getSecret() {
            return secret;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }

    private int newTopicNum;

    public int getNewTopicNum() {
        return newTopicNum;
    }

    public void setNewTopicNum(int newTopicNum) {
        this.newTopicNum = newTopicNum;
    }

    /**
     * circleguid, guid and circleid are separate fields; setting one does not update the others.
     */
    private String circleguid;

    public String getCircleguid() {
        return circleguid;
    }

    public void setCircleguid(String circleguid) {
        this.circleguid = circleguid;
    }

    public int getInCircle() {
        return inCircle;
    }

    public void setInCircle(int inCircle) {
        this.inCircle = inCircle;
    }

    /**
     * IN_CIRCLE and NOIN_CIRCLE are 1 and 2, so an unset value of 0 matches neither.
     */
    private int inCircle;
}
