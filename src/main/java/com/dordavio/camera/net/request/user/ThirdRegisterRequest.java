/*
 * Builds an /sso/third/register request that combines RegisterRequest's three fields with
 * ThirdLoginRequest's thirdId and loginType, plus a nickname.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.MD5Utils;

public class ThirdRegisterRequest extends Request {

    public ThirdRegisterRequest(String username,String password,String smscode,String thirdId,String loginType,String nickname){
        super("/sso/third/register");

        parameters.put("username",username);
        // As in RegisterRequest, only the MD5Utils.encrypt output of the password is stored.
        parameters.put("password",MD5Utils.encrypt(password));
        parameters.put("smscode",smscode);
        parameters.put("thirdId",thirdId);
        parameters.put("loginType",loginType);
        parameters.put("nickname",nickname);
    }
}
