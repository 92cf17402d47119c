/*
 * Builds the request that sets an album's cover, sending the user id from shared preferences, the
 * album id and the chosen cover photo URL.
 */
package com.dordavio.camera.net.request.album;

import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.net.request.Request;

/**
 * 相册封面设置
 */

public class AlbumCoverSetRequest extends Request {
    public AlbumCoverSetRequest(String albumid, String albumCover) {
        super("/album/cover");
        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
        parameters.put("albumid", albumid);
        parameters.put("albumcover", albumCover);
    }
}
