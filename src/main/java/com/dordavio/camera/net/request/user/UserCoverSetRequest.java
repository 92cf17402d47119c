/*
 * Builds a /user/image/set request carrying a single image url.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class UserCoverSetRequest extends Request {

    public UserCoverSetRequest(String url){
        super("/user/image/set");

        parameters.put("url",url);
    }
}
