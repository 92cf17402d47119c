/*
 * Holds one comment on a topic as shown in the message center: the comment's own data and two
 * message fields, messtatus and mescontent. Each of its twelve fields has a getter and setter and
 * no other logic. The only constant marks a read message.
 */
package com.dordavio.camera.ui.msg.model;

import com.dordavio.camera.ui.user.model.UserInfo;

/**
 * 专题的评论类
 */
public class TopicCommentInfo {

    /**
     * The messtatus value for a read message; TopicLikedFragment uses the same value 1 for its
     * like messages.
     */
    public static final int MSG_STATUS_READ = 1;

    private String guid; // 主键
    private String topicid; // 专题id
    private String commenterid; // 评论人
    private UserInfo commenter; // 评论人信息
    private String commentinfo; // 评论内容
    private int replytype; // 回复类型 1表示针对专题添加评论，2表示回复其他评论，3表示回复某条评论下的回复
    private String userid; // 回复目标的目标id 如如果是1则是topicid的主人id
    private String topicPic; //专题图片
    /**
     * An int here, while TopicFansInfo stores the same field as a String, so the two cannot be
     * handled by shared code without converting.
     */
    private int isenabled; // 删除=1，存在=0
    private String createtime; // 创建时间

    private int messtatus; //消息状态
    private String mescontent; //消息正文

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCommentinfo() {
        return commentinfo;
    }

    public void setCommentinfo(String commentinfo) {
        this.commentinfo = commentinfo;
    }

    public String getTopicPic() {
        return topicPic;
    }

    public void setTopicPic(String topicPic) {
        this.topicPic = topicPic;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCommenterid() {
        return commenterid;
    }

    public void setCommenterid(String commenterid) {
        this.commenterid = commenterid;
    }

    public UserInfo getCommenter() {
        return commenter;
    }

    public void setCommenter(UserInfo commenter) {
        this.commenter = commenter;
    }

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

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getMesstatus() {
        return messtatus;
    }

    /**
     * The parameter is spelled messstatus but it sets the messtatus field.
     */
    public void setMesstatus(int messstatus) {
        this.messtatus = messstatus;
    }

    public String getMescontent() {
        return mescontent;
    }

    public void setMescontent(String mescontent) {
        this.mescontent = mescontent;
    }

    public int getIsenabled() {
        return isenabled;
    }

    public void setIsenabled(int isenabled) {
        this.isenabled = isenabled;
    }
}
