/*
 * Serializable bean holding five String fields, each with a plain getter and setter that store and
 * return the value as given. Nothing is validated, parsed or defaulted, so unset fields read as
 * null and publishtime stays text in whatever format its setter received.
 */
package com.dordavio.camera.ui.diary.model;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be put into an Intent or Bundle as a Serializable
 * extra; every field is a String, so all of them serialize as they are.
 */
public class DiaryLogInfo implements Serializable {

    private String guid;
    private String userid;
    private String loverid;
    private String vtopicid;
    private String publishtime;

    public String getLoverid() {
        return loverid;
    }

    public void setLoverid(String loverid) {
        this.loverid = loverid;
    }

    public String getVtopicid() {
        return vtopicid;
    }

    public void setVtopicid(String vtopicid) {
        this.vtopicid = vtopicid;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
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

}
