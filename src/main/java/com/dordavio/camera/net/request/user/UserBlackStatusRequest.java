/*
 * Builds a /user/status/blacklist query for the user given as blackid.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class UserBlackStatusRequest extends Request {

    public UserBlackStatusRequest(String blackid){
        super("/user/status/blacklist");

        parameters.put("blackid",blackid);
    }
}
