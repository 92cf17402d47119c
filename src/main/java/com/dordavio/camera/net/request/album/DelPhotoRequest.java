/*
 * Builds the photo delete request for one album; photoids goes through unchanged as a single
 * string, and the stored user id is added.
 */
package com.dordavio.camera.net.request.album;

import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.net.request.Request;

//相册图片删除请求
public class DelPhotoRequest extends Request {
    public DelPhotoRequest(String photoids, String albumId) {
        super("/album/photo/delete");
        parameters.put("photoids", photoids);
        parameters.put("albumid", albumId);
        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
    }
}
