/*
 * Holds one reply or comment entry under a topic comment, as kept in TopicCommentInfo's replyList:
 * ids, time, text, an int validity flag, the reply type, two UserInfo objects and two view flags.
 * Every accessor reads or overwrites one field with no checks, so a fresh object has null strings
 * and users, 0 ints and false flags.
 */
package com.dordavio.camera.ui.topic.model;

import com.dordavio.camera.ui.user.model.UserInfo;

public class TopicReplyInfo {
    private String replyuserid; // 评论人id
    private String topicid; // 话题id
    private String replytime; // 回复时间
    private String replycontent; // 回复内容
    /**
     * Id of the comment this entry answers, while guid is the id of the entry itself; they are
     * separate fields and nothing here keeps them consistent.
     */
    private String replyid; // 回复的评论id
    private String guid; // 评论或者回复的id
    private String userid; // 回复,评论的人
    private int isenabled; // 是否有效
    /**
     * An unset object reads 0, which is REPLY_REPLY, so an entry whose type was never set counts
     * as a reply rather than a comment.
     */
    private int replytype; // 回复类型 0:回复 1:评论
    public static final int REPLY_REPLY = 0; //回复
    public static final int REPLY_COMMENT = 1; //评论
    /**
     * userinfo and replierinfo are independent references; setting one leaves the other untouched.
     */
    private UserInfo userinfo; // 回复的人的具体信息
    private UserInfo replierinfo; // 回复人的个人信息.
    /**
     * View-only flags; nothing in this class links them, so isOpenDetail can be true while
     * isNeedOpen is false.
     */
    private boolean isNeedOpen; // 判断是否需要展开
    private boolean isOpenDetail; // 判断是否展开

    public int getReplytype() {
        return replytype;
    }

    public void setReplytype(int replytype) {
        this.replytype = replytype;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getReplytime() {
        return replytime;
    }

    public void setReplytime(String replytime) {
        this.replytime = replytime;
    }

    public String getReplycontent() {
        return replycontent;
    }

    public void setReplycontent(String replycontent) {
        this.replycontent = replycontent;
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

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public int getIsenabled() {
        return isenabled;
    }

    public void setIsenabled(int isenabled) {
        this.isenabled = isenabled;
    }

    public UserInfo getReplierinfo() {
        return replierinfo;
    }

    public void setReplierinfo(UserInfo replierinfo) {
        this.replierinfo = replierinfo;
    }

    public boolean isNeedOpen() {
        return isNeedOpen;
    }

    public void setNeedOpen(boolean needOpen) {
        isNeedOpen = needOpen;
    }

    public boolean isOpenDetail() {
        return isOpenDetail;
    }

    public void setOpenDetail(boolean openDetail) {
        isOpenDetail = openDetail;
    }
}
