/*
 * Builds a /user/get/invitecode request that looks up a user by the given invite code.
 */
package com.dordavio.camera.net.request.diary;

import com.dordavio.camera.net.request.Request;

public class GetUserInfoByCodeRequest extends Request {

    public GetUserInfoByCodeRequest(String inviteCode){
        super("/user/get/invitecode");
        parameters.put("invitecode",inviteCode);
    }
}
