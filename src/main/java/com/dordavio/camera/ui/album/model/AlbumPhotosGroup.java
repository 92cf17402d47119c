/*
 * Serializable holder for one uploader's batch in an album: who added it, when, the photos, and
 * the same two UI flags AlbumDetailInfo carries for the chosen operation and selection.
 */
package com.dordavio.camera.ui.album.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Photos one user added to an album at one time.
 */
public class AlbumPhotosGroup implements Serializable {
    private String userid;
    private String username;
    private String nickname;
    private String avatar;
    /**
     * Stored as text, so order by time only after parsing to a long, since string order puts "9"
     * after "10".
     */
    private String phototime;  // ms
    private ArrayList<AlbumPhotoInfo> photoGroup;
    /**
     * Same 1 and 2 codes as AlbumDetailInfo.operationIdex, though spelled Index here; 0 when
     * unset.
     */
    private int operationIndex;  // 1 delete, 2 cover
    private boolean checked;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getPhototime() {
        return phototime;
    }

    public void setPhototime(String phototime) {
        this.phototime = phototime;
    }

    /**
     * Returns the stored list itself, or null when never set.
     */
    public ArrayList<AlbumPhotoInfo> getPhotoGroup() {
        return photoGroup;
    }

    public void setPhotoGroup(ArrayList<AlbumPhotoInfo> photoGroup) {
        this.photoGroup = photoGroup;
    }

    public int getOperationIndex() {
        return operationIndex;
    }

    public void setOperationIndex(int operationIndex) {
        this.operationIndex = operationIndex;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
