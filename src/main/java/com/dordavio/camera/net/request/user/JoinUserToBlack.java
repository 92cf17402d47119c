/*
 * Builds a /user/set/blacklist request naming the user to block by blackid, the same key
 * DeleteBlackUserRequest uses.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class JoinUserToBlack extends Request {

    public JoinUserToBlack(String blackid){
        super("/user/set/blacklist");

        parameters.put("blackid",blackid);
    }
}
