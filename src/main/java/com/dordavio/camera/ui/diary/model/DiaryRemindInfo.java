/*
 * Serializable bean of six String fields whose getters and setters store and return values
 * unchanged, with no validation or defaults, so unset fields read as null.
 */
package com.dordavio.camera.ui.diary.model;

import java.io.Serializable;

public class DiaryRemindInfo implements Serializable {

    private String guid;
    private String remindtime;
    private String userid;
    /**
     * Held as a String, not a boolean; the bean never interprets it, so what its text means is up
     * to the code that reads it.
     */
    private String isenabled;
    private String reminduserid;
    private String vtopicid;

    public String getReminduserid() {
        return reminduserid;
    }

    public void setReminduserid(String reminduserid) {
        this.reminduserid = reminduserid;
    }

    public String getVtopicid() {
        return vtopicid;
    }

    public void setVtopicid(String vtopicid) {
        this.vtopicid = vtopicid;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getRemindtime() {
        return remindtime;
    }

    public void setRemindtime(String remindtime) {
        this.remindtime = remindtime;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getIsenabled() {
        return isenabled;
    }

    public void setIsenabled(String isenabled) {
        this.isenabled = isenabled;
    }

}
