package com.dordavio.camera.net.request.album;

import com.dordavio.camera.app.App;
import com.dordavio.camera.net.request.Request;

//相册图片删除请求
public class DelPhotoRequest extends Request {
    /**
     * photoids is sent as one string, so the caller must build any multi-id list itself.
     */
    public DelPhotoRequest(String photoids, String albumId) {
        super("/album/photo/delete");
        parameters.put("photoids", photoids);
        parameters.put("albumid", albumId);
        parameters.put("userid", App.getInstance().getStringFromSp("user_id"));
    }
}
