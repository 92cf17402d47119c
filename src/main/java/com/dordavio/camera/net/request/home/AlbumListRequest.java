/*
 * Builds the request for /album/listAll, sending the user id read under the key user_id together
 * with the caller's secret under the key secrets.
 */
package com.dordavio.camera.net.request.home;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class AlbumListRequest extends Request {
    public AlbumListRequest(String secret) {
        super("/album/listAll");
        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
        parameters.put("secrets", secret);
    }
}
