/*
 * Serializable album record whose fields are mostly plain properties, except that two getters
 * answer relative to the signed-in user. getAlbumtype and getSecret read the current user id from
 * shared preferences on each call and compare it with userid: the owner gets the stored albumtype
 * or secret, anyone else gets a value derived from shareType or the shareSecret field. Because
 * equals is called on the preference value, that lookup has to return a non-null string.
 */
package com.dordavio.camera.ui.album.model;

import com.dordavio.camera.utils.SharedPreferenceUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class AlbumInfo implements Serializable
{
    private String id;
    private String guid;// 相册ID
    private String userid;
    private String shareids;// 共享人IDs
    private String albumname;
    private String albumcover;
    private String content;
    private int photocount;
    private int cityscount;
    private String createtime;
    private String userName;//共享用户 昵称
    private int isenabled;  //1：启用 0：不启用
    private int nophoto;// 1/0
    private int delallphoto;
    private int cacheId;// 相册ID

    /**
     * setSharedUser stores the list reference and getSharedUser returns it as-is, so callers and
     * this object share one list.
     */
    private ArrayList<AlbumSharedInfo> sharedUser;// 共享人
    private AlbumSharedInfo owner;// 相册所有者
    private int shareType;//	int		Yes		共享类型 1：观察者 2：编辑者
    private String shareSecret;//	String		Yes		认领后的密码

    private int albumtype;//	int		Yes		0：自己创建 1：别人共享 2：隐藏别人共享
    private String secret;//     相册密码
    public static final int ALBUM_TYPE_DEFAULT = 0;  //自己创建
    public static final int ALBUM_TYPE_SHOW = 1;     //别人共享
    public static final int ALBUM_TYPE_HIDDEN = 2;   //隐藏别人共享

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getShareids() {
        return shareids;
    }

    public void setShareids(String shareids) {
        this.shareids = shareids;
    }

    public String getAlbumname() {
        return albumname;
    }

    public void setAlbumname(String albumname) {
        this.albumname = albumname;
    }

    public String getAlbumcover() {
        return albumcover;
    }

    public void setAlbumcover(String albumcover) {
        this.albumcover = albumcover;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPhotocount() {
        return photocount;
    }

    public void setPhotocount(int photocount) {
        this.photocount = photocount;
    }

    public int getCityscount() {
        return cityscount;
    }

    public void setCityscount(int cityscount) {
        this.cityscount = cityscount;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public int getIsenabled() {
        return isenabled;
    }

    public void setIsenabled(int isenabled) {
        this.isenabled = isenabled;
    }

    public int getNophoto() {
        return nophoto;
    }

    public void setNophoto(int nophoto) {
        this.nophoto = nophoto;
    }

    public int getDelallphoto() {
        return delallphoto;
    }

    public void setDelallphoto(int delallphoto) {
        this.delallphoto = delallphoto;
    }

    public ArrayList<AlbumSharedInfo> getSharedUser() {
        return sharedUser;
    }

    public void setSharedUser(ArrayList<AlbumSharedInfo> sharedUser) {
        this.sharedUser = sharedUser;
    }

    public int getCacheId() {
        return cacheId;
    }

    public void setCacheId(int cacheId) {
        this.cacheId = cacheId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public AlbumSharedInfo getOwner() {
        return owner;
    }

    public void setOwner(AlbumSharedInfo owner) {
        this.owner = owner;
    }

    /**
     * Owner sees the stored albumtype; for others shareType 2 gives ALBUM_TYPE_HIDDEN and every
     * other value, including 0 and 1, gives ALBUM_TYPE_SHOW. Example: current user "a", userid
     * "b", shareType 2 returns 2; with shareType 1 it returns 1. A null userid never equals the
     * preference value, so it counts as not the owner.
     */
    public int getAlbumtype() {
        String userId = SharedPreferenceUtil.getStringFromSp("user_id");
        if (userId.equals(this.userid)) {
            return albumtype;
        } else if (shareType == 2) {
            return ALBUM_TYPE_HIDDEN;
        } else {
            return ALBUM_TYPE_SHOW;
        }

    }

    /**
     * The stored value is returned only while the current user id equals userid; for others
     * getAlbumtype ignores it.
     */
    public void setAlbumtype(int albumtype) {
        this.albumtype = albumtype;
    }

    /**
     * Picks the owner's secret or the shareSecret by the same user-id comparison as getAlbumtype,
     * so callers read one password field either way.
     */
    public String getSecret() {
        String userId = SharedPreferenceUtil.getStringFromSp("user_id");
        if (userId.equals(this.userid)) {
            return secret;
        } else {
            return shareSecret;
        }
    }

    /**
     * Writes only the owner-side value; non-owners keep reading shareSecret through getSecret.
     */
    public void setSecret(String secret) {
        this.secret = secret;
    }

    public int getShareType()
    {
        return shareType;
    }

    public void setShareType(int shareType)
    {
        this.shareType = shareType;
    }

    /**
     * Returns the raw field regardless of the current user, unlike getSecret.
     */
    public String getShareSecret()
    {
        return shareSecret;
    }

    public void setShareSecret(String shareSecret)
    {
        this.shareSecret = shareSecret;
    }
}
