package com.dordavio.camera.net.request.album;

import com.dordavio.camera.app.App;
import com.dordavio.camera.net.request.Request;

public class CreateNewAlbumRequest extends Request {
    /**
     * Sends only the current user id; no album name or cover is passed.
     */
    public CreateNewAlbumRequest() {
        super("/album/add");
        parameters.put("userid", App.getInstance().getStringFromSp("user_id"));
    }
}
