/*
 * Builds the add-album request, which takes no arguments and sends only the user id read from
 * shared preferences.
 */
package com.dordavio.camera.net.request.album;

import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.net.request.Request;

public class CreateNewAlbumRequest extends Request {
    public CreateNewAlbumRequest() {
        super("/album/add");
        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
    }
}
