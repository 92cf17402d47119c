/*
 * Builds the request that removes shared users from an album; removedIds goes through as one
 * string, and the requesting user id comes from shared preferences.
 */
package com.dordavio.camera.net.request.album;

import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.net.request.Request;

//共享删除

public class DeleteSharedUserRequest extends Request {
    public DeleteSharedUserRequest(String albumid, String removedIds) {
        super("/album/shared/remove");
        parameters.put("albumid", albumid);
        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
        parameters.put("removedids", removedIds);
    }
}
