/*
 * Builds an /sso/register request from a user name, a password and an SMS code.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.MD5Utils;

public class RegisterRequest extends Request {

    public RegisterRequest(String username,String password,String smscode){
        super("/sso/register");

        parameters.put("username",username);
        // Only the MD5Utils.encrypt result is stored, matching the login and reset requests.
        parameters.put("password", MD5Utils.encrypt(password));
        parameters.put("smscode",smscode);
    }
}
