package com.dordavio.camera.ui.user.model;

import com.dordavio.camera.ui.album.model.AlbumInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Content of the old login replies (/sso/plogin, /sso/token and the like): the session token,
 * the user and the user's albums. The Retrofit login uses com.dordavio.camera.model.LoginModel.
 */
public class LoginModel implements Serializable {
    private String token;
    private int cachetype;  // cache expiry type
    private UserInfo userinfo;
    private ArrayList<AlbumInfo> myAlbum;
    private ArrayList<AlbumInfo> sharedAlbum;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getCachetype() {
        return cachetype;
    }

    public void setCachetype(int cachetype) {
        this.cachetype = cachetype;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public ArrayList<AlbumInfo> getMyAlbum() {
        return myAlbum;
    }

    public void setMyAlbum(ArrayList<AlbumInfo> myAlbum) {
        this.myAlbum = myAlbum;
    }

    public ArrayList<AlbumInfo> getSharedAlbum() {
        return sharedAlbum;
    }

    public void setSharedAlbum(ArrayList<AlbumInfo> sharedAlbum) {
        this.sharedAlbum = sharedAlbum;
    }
}
