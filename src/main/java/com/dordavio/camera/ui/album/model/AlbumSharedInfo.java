/*
 * Serializable holder for one user tied to an album: an id, two names, an avatar and a selection
 * flag for the UI.
 */
package com.dordavio.camera.ui.album.model;

import java.io.Serializable;

/**
 * A user an album is shared with, or its owner.
 */
public class AlbumSharedInfo implements Serializable {
    private String guid;
    private String username;
    private String nickname;
    private String avatar;
    /**
     * Starts false; equals is not overridden, so two copies of one user compare unequal whatever
     * their flags.
     */
    private boolean checked;

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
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

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
