/*
 * Builds a /user/binding request from a third-party id, a login type and a nickname.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

/**
 * 用户绑定微信 \ QQ
 **/
public class UserBindingRequest extends Request {

    /**
     * These are int codes while loginType is a String, so callers convert them:
     * String.valueOf(TYPE_WECHAT) gives "2".
     */
    public static final int TYPE_QQ = 1;
    public static final int TYPE_WECHAT = 2;

    public UserBindingRequest(String thirdId,String loginType,String nickname){
        super("/user/binding");

        parameters.put("thirdId",thirdId);
        parameters.put("loginType",loginType);
        parameters.put("nickname",nickname);
    }
}
