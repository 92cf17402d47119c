/*
 * Builds the album hidden request with the stored user id, the album id, a secret and a status;
 * the albumStatus argument is sent under the albumtype key.
 */
package com.dordavio.camera.net.request.album;

import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.net.request.Request;

//相册隐藏
public class HiddenAlbumRequest extends Request {
    public HiddenAlbumRequest(String albumId, String secret, String albumStatus) {
        super("/album/hidden");
        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
        parameters.put("albumid", albumId);
        parameters.put("albumtype", albumStatus);
        parameters.put("secret", secret);
    }
}
