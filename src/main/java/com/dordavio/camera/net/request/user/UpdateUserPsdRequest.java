/*
 * Builds a /user/password/update request with the stored user id, and with both the old and new
 * passwords passed through MD5Utils.encrypt.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.MD5Utils;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class UpdateUserPsdRequest extends Request {

    public UpdateUserPsdRequest(String oldPsd,String newPsd){
        super("/user/password/update");

        // Read from shared preferences under user_id when the constructor runs.
        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
        parameters.put("oldpassword",MD5Utils.encrypt(oldPsd));
        parameters.put("newpassword",MD5Utils.encrypt(newPsd));
    }
}
