/*
 * Builds the album delete request from the given album id and adds the user id read from shared
 * preferences, not taken as an argument.
 */
package com.dordavio.camera.net.request.album;

import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.net.request.Request;

//删除相册

public class DeleteAlbumRequest extends Request {
    public DeleteAlbumRequest(String albumid) {
        super("/album/delete");
        parameters.put("albumid", albumid);
        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
    }
}
