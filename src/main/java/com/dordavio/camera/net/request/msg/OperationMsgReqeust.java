/*
 * Posts a message id as guid to /message/operation, with operationtype fixed at "1" through
 * String.valueOf(1).
 */
package com.dordavio.camera.net.request.msg;

import com.dordavio.camera.net.request.Request;

public class OperationMsgReqeust extends Request {
    public OperationMsgReqeust(String msgId) {
        super("/message/operation");
        parameters.put("guid", msgId);
        parameters.put("operationtype", String.valueOf(1));
    }
}
