/*
 * Builds a /user/delete/blacklist request naming the blocked user to remove through blackid.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class DeleteBlackUserRequest extends Request {

    public DeleteBlackUserRequest(String blackid){
        super("/user/delete/blacklist");

        parameters.put("blackid",blackid);
    }
}
