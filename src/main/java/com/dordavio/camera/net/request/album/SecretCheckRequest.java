/*
 * Builds a /album/secret/check request that carries the caller's secret plus the user_id value
 * read through SharedPreferenceUtil.
 */
package com.dordavio.camera.net.request.album;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class SecretCheckRequest extends Request {

    public SecretCheckRequest(String secret) {
        super("/album/secret/check");
        parameters.put("secret", secret);
        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
    }
}
