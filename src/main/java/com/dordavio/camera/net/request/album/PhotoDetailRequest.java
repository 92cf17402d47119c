/*
 * Builds the photo detail request; it sends only the photo id the caller passes.
 */
package com.dordavio.camera.net.request.album;

import com.dordavio.camera.net.request.Request;

/**
 * 相册图片详情
 */

public class PhotoDetailRequest extends Request {
    public PhotoDetailRequest(String photoid) {
        super("/album/photo/detail");
        parameters.put("photoid", photoid);
    }

}
