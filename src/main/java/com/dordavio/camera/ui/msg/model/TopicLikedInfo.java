/*
 * Holds one like on a topic for the list in TopicLikedFragment. The fragment builds lists of it
 * with fastjson from both the server response and the cached JSON string, and caches it again with
 * JSON.toJSONString. Because fastjson maps bean properties through getters and setters, renaming
 * one changes the JSON key. Cached lists written under the old key then no longer fill that field.
 */
package com.dordavio.camera.ui.msg.model;

import com.dordavio.camera.ui.user.model.UserInfo;

/**
 * 点赞的消息类
 */
public class TopicLikedInfo {

    /**
     * Used as the message id: cancelLike deletes by it and updateMsgStatusRequest collects it for
     * unread rows.
     */
    private String guid; // 主键
    private String topicid; // 专题id
    private String likerid; // 点赞人id
    /**
     * Passed whole as the "user_info" extra when the liker's avatar is tapped.
     */
    private UserInfo liker; // 点赞人
    private String createtime; // 创建时间
    private int isenabled; // 删除=1，存在=0
    private String userid; // 专题发布人ID
    /**
     * 1 marks a read message; the fragment sets it on click and when every row is marked as read.
     */
    private int messtatus; //消息状态

    private String mescontent; //消息正文
    private String topicPic; //专题图片

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getLikerid() {
        return likerid;
    }

    public void setLikerid(String likerid) {
        this.likerid = likerid;
    }

    public UserInfo getLiker() {
        return liker;
    }

    public void setLiker(UserInfo liker) {
        this.liker = liker;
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

    public String getTopicPic() {
        return topicPic;
    }

    public void setTopicPic(String topicPic) {
        this.topicPic = topicPic;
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

    public int getIsenabled() {
        return isenabled;
    }

    public void setIsenabled(int isenabled) {
        this.isenabled = isenabled;
    }
}
