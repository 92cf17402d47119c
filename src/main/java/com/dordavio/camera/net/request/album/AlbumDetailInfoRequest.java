/*
 * Builds the album detail request; its only parameter is the album id the caller passes.
 */
package com.dordavio.camera.net.request.album;

import com.dordavio.camera.net.request.Request;

/**
 * 相册详情
 */

public class AlbumDetailInfoRequest extends Request {
    public AlbumDetailInfoRequest(String albumid) {
        super("/album/detail");
        parameters.put("albumid", albumid);
    }
}
