/*
 * Builds a /user/search request that looks up users by the given nickname.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class SearchUserRequest extends Request {

    public SearchUserRequest(String nickname){
        super("/user/search");

        parameters.put("nickname",nickname);
    }
}
