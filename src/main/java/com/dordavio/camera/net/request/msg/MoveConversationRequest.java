/*
 * Calls /message/conversation/delete for the conversation between two users. Both ids come from
 * the caller, not from stored preferences.
 */
package com.dordavio.camera.net.request.msg;

import com.dordavio.camera.net.request.Request;

public class MoveConversationRequest extends Request {
    public MoveConversationRequest(String userIdFrom, String userIdTo) {
        super("/message/conversation/delete");
        parameters.put("useridfrom", userIdFrom);
        parameters.put("useridto", userIdTo);
    }
}
