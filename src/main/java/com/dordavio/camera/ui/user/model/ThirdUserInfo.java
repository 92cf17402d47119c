package com.dordavio.camera.ui.user.model;

import java.io.Serializable;

/**
 * Implements Serializable so instances can go through Java serialization. Every field added here
 * must be serializable too; all current fields are Strings.
 */
public class ThirdUserInfo implements Serializable {

    /**
     * 第三方账号创建时间
     */
    private String createtime;
    /**
     * 第三方账号id
     */
    private String extendid;
    /**
     * 用户编号
     */
    private String userid;
    /**
     * 第三方账号平台名称(格式：QQ,WeChat，SINAWB)
     */
    private String extendname;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getExtendid() {
        return extendid;
    }

    public void setExtendid(String extendid) {
        this.extendid = extendid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getExtendname() {
        return extendname;
    }

    public void setExtendname(String extendname) {
        this.extendname = extendname;
    }
}
