/*
 * Requests the conversation list from /message/conversation/list for the user id read from shared
 * preferences under the key user_id.
 */
package com.dordavio.camera.net.request.msg;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class ConversationRequest extends Request {
    public ConversationRequest() {
        super("/message/conversation/list");
        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
    }
}
