/*
 * Builds a /message/send/binding/invite request addressed to one invitee, sent under inviteeid.
 */
package com.dordavio.camera.net.request.diary;

import com.dordavio.camera.net.request.Request;

public class SendBindMsgRequest extends Request {

    public SendBindMsgRequest(String inviteeId){
        super("/message/send/binding/invite");
        parameters.put("inviteeid",inviteeId);
    }
}
