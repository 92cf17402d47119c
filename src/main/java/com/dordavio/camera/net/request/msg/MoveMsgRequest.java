/*
 * Calls /message/delete with a message id and the sender id. Neither value is read from stored
 * preferences.
 */
package com.dordavio.camera.net.request.msg;

import com.dordavio.camera.net.request.Request;

public class MoveMsgRequest extends Request {
    public MoveMsgRequest(String messageId, String userIdFrom) {
        super("/message/delete");
        parameters.put("messageid", messageId);
        parameters.put("useridfrom", userIdFrom);
    }
}
