/*
 * Builds an /sso/third login from a third-party id and a login type, both passed as strings.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class ThirdLoginRequest extends Request {

    public ThirdLoginRequest(String thirdId,String loginType){
        super("/sso/third");

        parameters.put("thirdId",thirdId);
        parameters.put("loginType",loginType);
    }
}
