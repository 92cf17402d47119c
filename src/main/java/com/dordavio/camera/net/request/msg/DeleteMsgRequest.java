/*
 * Sends the stored user id and a message id, under the key guid, to whatever endpoint path the
 * caller passes in.
 */
package com.dordavio.camera.net.request.msg;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class DeleteMsgRequest extends Request {
    public DeleteMsgRequest(String url, String msgId) {
        super(url);
        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
        parameters.put("guid", msgId);
    }
}
