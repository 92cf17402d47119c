/*
 * Builds a /user/password/reset request that stores the password through MD5Utils.encrypt; its
 * argument order is username, smscode, password, not RegisterRequest's username, password,
 * smscode.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.MD5Utils;

public class ResetPsdRequest extends Request {

    public ResetPsdRequest(String username,String smscode,String password){
        super("/user/password/reset");

        parameters.put("username",username);
        parameters.put("smscode",smscode);
        parameters.put("password", MD5Utils.encrypt(password));
    }
}
