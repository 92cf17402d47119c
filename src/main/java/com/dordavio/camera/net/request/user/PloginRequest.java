/*
 * Builds a password login for /sso/plogin; only the MD5Utils.encrypt result of the password is
 * stored, along with a fixed devicetype of "1".
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.MD5Utils;

public class PloginRequest extends Request {

    public PloginRequest(String username,String password){
        super("/sso/plogin");

        parameters.put("username",username);
        parameters.put("password",MD5Utils.encrypt(password));
        parameters.put("devicetype","1");
    }
}
