/*
 * Asks /message/conversation/status for the state of the stored user's conversations and sends
 * only that user id.
 */
package com.dordavio.camera.net.request.msg;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class MsgStatusRequest extends Request {
    public MsgStatusRequest() {
        super("/message/conversation/status");
        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
    }
}
