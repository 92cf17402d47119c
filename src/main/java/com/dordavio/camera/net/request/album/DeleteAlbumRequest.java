package com.dordavio.camera.net.request.album;

import com.dordavio.camera.app.App;
import com.dordavio.camera.net.request.Request;

//删除相册

public class DeleteAlbumRequest extends Request {
    /**
     * The current user id is sent with the album id and is read once, at construction.
     */
    public DeleteAlbumRequest(String albumid) {
        super("/album/delete");
        parameters.put("albumid", albumid);
        parameters.put("userid", App.getInstance().getStringFromSp("user_id"));
    }
}
