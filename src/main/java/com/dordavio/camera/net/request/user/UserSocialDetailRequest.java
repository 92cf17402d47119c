/*
 * Builds a request for a caller-supplied path, with the target user given as suserid.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class UserSocialDetailRequest extends Request {

    public UserSocialDetailRequest(String requestMapping,String suserid){
        super(requestMapping);

        parameters.put("suserid",suserid);
    }
}
