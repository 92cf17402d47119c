/*
 * Builds a /user/username/update request that changes the user name, with a caller-supplied userid
 * and an SMS code.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class UpdateUsernameRequest extends Request {

    public UpdateUsernameRequest(String userid,String username,String smscode){
        super("/user/username/update");

        parameters.put("userid", userid);
        parameters.put("username",username);
        parameters.put("smscode",smscode);
    }
}
