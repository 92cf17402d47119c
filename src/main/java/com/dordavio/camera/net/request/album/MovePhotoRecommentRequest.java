/*
 * Builds a request on the /comment/delete path, sending the user id from shared preferences and
 * the id of the comment to remove.
 */
package com.dordavio.camera.net.request.album;

import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.net.request.Request;

//移除推荐内容
public class MovePhotoRecommentRequest extends Request {
    public MovePhotoRecommentRequest(String commentid) {
        super("/comment/delete");
        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
        parameters.put("commentid", commentid);
    }
}
