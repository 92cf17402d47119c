/*
 * Builds a /user/unbinding request from thirdId and loginType, the keys UserBindingRequest uses,
 * but without a nickname.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

/**
 * 用户解除绑定微信
 **/
public class UserUnbindingRequest extends Request {

    public UserUnbindingRequest(String thirdId,String loginType){
        super("/user/unbinding");

        parameters.put("thirdId",thirdId);
        parameters.put("loginType",loginType);
    }
}
