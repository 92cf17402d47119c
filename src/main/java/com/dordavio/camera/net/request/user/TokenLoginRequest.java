/*
 * Builds an /sso/token login from a user id and a token, using the lowercase key userid, unlike
 * LoginOutRequest's userId.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class TokenLoginRequest extends Request {

    public TokenLoginRequest(String userid,String token){
        super("/sso/token");

        parameters.put("userid",userid);
        parameters.put("token",token);
    }
}
