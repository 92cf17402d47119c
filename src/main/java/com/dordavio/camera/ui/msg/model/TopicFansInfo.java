/*
 * Holds one follower message: who followed, whether the current user follows back, and the message
 * fields. Each of its nine fields has a getter and setter and no other logic. Both constants are 1
 * but belong to different fields.
 */
package com.dordavio.camera.ui.msg.model;

import com.dordavio.camera.ui.user.model.UserInfo;

/**
 * 粉丝类
 */
public class TopicFansInfo {

    /**
     * The value of messtatus for a read message.
     */
    public static final int MSG_STATUS_READ = 1;
    /**
     * The value of isconcern when the follower is already followed back; 0 means not followed.
     */
    public static final int MSG_CONCERNED = 1;

    private String guid; // 主键
    private String userid; // 用户ID
    private String followerid; // 粉丝id
    private UserInfo follower; // 粉丝
    private String createtime; // 创建时间
    /**
     * Kept as a String here, unlike the int isenabled field of the other topic message classes.
     */
    private String isenabled; // 删除=1，存在=0
    private int messtatus; //消息状态
    private String mescontent; //消息正文
    private int isconcern; //是否已关注 0未关注，1已关注

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public UserInfo getFollower() {
        return follower;
    }

    public void setFollower(UserInfo follower) {
        this.follower = follower;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getMesstatus() {
        return messtatus;
    }

    public void setMesstatus(int messstatus) {
        this.messtatus = messstatus;
    }

    public String getFollowerid() {
        return followerid;
    }

    public void setFollowerid(String followerid) {
        this.followerid = followerid;
    }

    public String getMescontent() {
        return mescontent;
    }

    public void setMescontent(String mescontent) {
        this.mescontent = mescontent;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getIsconcern() {
        return isconcern;
    }

    public void setIsconcern(int isconcern) {
        this.isconcern = isconcern;
    }

    public String getIsenabled() {
        return isenabled;
    }

    public void setIsenabled(String isenabled) {
        this.isenabled = isenabled;
    }
}
