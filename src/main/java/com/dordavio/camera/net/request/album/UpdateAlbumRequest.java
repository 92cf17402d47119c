/*
 * Builds the album update request from the album id, user id, name and cover the caller supplies,
 * sending each value unchanged under its lowercase key.
 */
package com.dordavio.camera.net.request.album;

import com.dordavio.camera.net.request.Request;

//相册更新

public class UpdateAlbumRequest extends Request {
    public UpdateAlbumRequest(String albumid, String userid, String albumName, String albumCover) {
        super("/album/update");
        parameters.put("albumid", albumid);
        parameters.put("userid", userid);
        parameters.put("albumname",albumName);
        parameters.put("albumcover",albumCover);
    }
}
