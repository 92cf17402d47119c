/*
 * Login response whose content carries the session token, the user record, cache and user types, a
 * binding status, a signature, and two third-party login records. Both the outer model and Content
 * implement Serializable.
 */
package com.dordavio.camera.model;

import com.dordavio.camera.newnet.response.model.BaseModel;

import java.io.Serializable;

public class LoginModel extends BaseModel<LoginModel.Content> implements Serializable {
    public static class Content implements Serializable{
        public String token;
        public UserModel userinfo;
        //定时过期
        public int cachetype;
    //1非用户，2正常用户
        public int usertype;
        public int bindingstatus;
        //个性签名
        public String introduction;
        public ThirdLoginModel txUserInfo;
        public ThirdLoginModel wxUserInfo;

    }
}
