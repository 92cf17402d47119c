/*
 * Builds the album share request; the caller supplies the user id, rather than it being read from
 * shared preferences, along with the album id and the invitee contact.
 */
package com.dordavio.camera.net.request.album;

import com.dordavio.camera.net.request.Request;

//发送共享请求

public class SendShareRquest extends Request {
    public SendShareRquest(String albumId, String userid, String contact) {
        super("/album/share");
        parameters.put("albumid", albumId);
        parameters.put("userid", userid);
        parameters.put("contact", contact);
    }

}
