/*
 * Serializable data for one "miss you" note: its id, the author's user id and avatar, the text,
 * the creation time, a replied flag and the reply time. Instances are filled through setters and
 * read back through getters; every field stays null or 0 until it is set.
 */
package com.dordavio.camera.ui.diary.model;

import java.io.Serializable;

/**
 * A "miss you" note in the couple diary.
 */
public class DiaryMissInfo implements Serializable {
    private String guid;
    private String userid;
    private String avatar;
    private String content;
    /**
     * Kept as a String, so callers must parse it before doing arithmetic or comparisons on times.
     */
    private String createtime;  // ms
    private int replied;  // 0 not replied
    /**
     * A String like createtime. It is filled only if a setter or deserializer supplies it;
     * otherwise it stays null.
     */
    private String replytime;  // ms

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getReplied() {
        return replied;
    }

    public void setReplied(int replied) {
        this.replied = replied;
    }

    public String getReplytime() {
        return replytime;
    }

    public void setReplytime(String replytime) {
        this.replytime = replytime;
    }
}
