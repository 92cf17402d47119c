/*
 * Builds the photo update request with the user id from shared preferences, the photo id, and the
 * new text content plus its size and type, all passed through as strings.
 */
package com.dordavio.camera.net.request.album;

import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.net.request.Request;

//更新图片内容请求
public class UpdatePhotoContentRequest extends Request {
    public UpdatePhotoContentRequest(String photoid, String photocontent, String textsize, String texttype) {
        super("/album/photo/update");
        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
        parameters.put("photoid", photoid);
        parameters.put("photocontent", photocontent);
        parameters.put("textsize", textsize);
        parameters.put("texttype", texttype);
    }
}
