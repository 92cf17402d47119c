/*
 * Holds the three fields of a short comment entry (id, text and avatar) as mutable strings that
 * start null; it implements Serializable, as TopicInfo, which keeps a list of these in comments,
 * also does.
 */
package com.dordavio.camera.ui.topic.model;

import java.io.Serializable;

public class TopicListCommentsInfo implements Serializable {
    private String guid; // 评论id
    private String replycontent; // 评论内容
    private String avater; // 头像

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getReplycontent() {
        return replycontent;
    }

    public void setReplycontent(String replycontent) {
        this.replycontent = replycontent;
    }

    public String getAvater() {
        return avater;
    }

    public void setAvater(String avater) {
        this.avater = avater;
    }
}
