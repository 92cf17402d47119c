/*
 * Builds a /sso/logout request whose user id key is the camel-case userId.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class LoginOutRequest extends Request {

    public LoginOutRequest(String userId){
        super("/sso/logout");

        parameters.put("userId",userId);
    }
}
