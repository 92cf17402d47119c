/*
 * Builds a /user/invitecode/binding/couple request that sends the invite code to bind with.
 */
package com.dordavio.camera.net.request.diary;

import com.dordavio.camera.net.request.Request;

public class InviteCodeBindRequest extends Request {

    public InviteCodeBindRequest(String inviteCode){
        super("/user/invitecode/binding/couple");
        parameters.put("invitecode",inviteCode);
    }
}
