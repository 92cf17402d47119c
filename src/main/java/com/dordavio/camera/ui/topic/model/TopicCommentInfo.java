/*
 * Holds one comment under a topic as plain mutable state: the server-side fields (ids, time, text,
 * counts, author) sit next to three view flags the UI sets, and the replies to this comment hang
 * off it as a list of TopicReplyInfo. No method computes anything; each getter returns the field
 * as stored and each setter overwrites it without checks, so a new object starts with null
 * strings, user and list, 0 ints and false flags.
 */
package com.dordavio.camera.ui.topic.model;

import com.dordavio.camera.ui.user.model.UserInfo;

import java.util.ArrayList;

public class TopicCommentInfo {
    private String topicid; // 话题id
    private String replytime; // 回复时间
    private String replycontent; // 回复内容
    private String guid; // 回复id
    private String userid; // 用户id
    /**
     * Kept as an int rather than a boolean, with no named constants in this class; an unset object
     * reads 0.
     */
    private int isenabled; // 是否有效
    private int totalreplynum; // 该条回复总共回复数
    /**
     * TopicReplyInfo names the same pair as REPLY_REPLY and REPLY_COMMENT, and an unset object
     * reads 0, the reply value.
     */
    private int replytype; // 回复类型 0:回复 1:评论
    private UserInfo userinfo; // 用户信息,即评论人
    private boolean isNeedOpen; // 判断是否需要展开
    private boolean isOpenDetail; // 判断是否展开全文
    private boolean isShowAllComment; // 是否展开全部评论
    private ArrayList<TopicReplyInfo> replyList; // 回复信息列表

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

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getTotalreplynum() {
        return totalreplynum;
    }

    public void setTotalreplynum(int totalreplynum) {
        this.totalreplynum = totalreplynum;
    }

    public int getIsenabled() {
        return isenabled;
    }

    public void setIsenabled(int isenabled) {
        this.isenabled = isenabled;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes this comment; it stays
     * null until setReplyList is called.
     */
    public ArrayList<TopicReplyInfo> getReplyList() {
        return replyList;
    }

    public void setReplyList(ArrayList<TopicReplyInfo> replyList) {
        this.replyList = replyList;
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

    public boolean isShowAllComment() {
        return isShowAllComment;
    }

    public void setShowAllComment(boolean showAllComment) {
        isShowAllComment = showAllComment;
    }
}
