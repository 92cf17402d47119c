/*
 * Posts message ids to a url chosen by the caller and files them under a key selected by
 * RequestType. The stored user id is added afterwards.
 */
package com.dordavio.camera.net.request.msg;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class UpdateMsgStatusRequest extends Request {
    public UpdateMsgStatusRequest(RequestType type, String url, String msgIds) {
        super(url);

        // Each type maps to exactly one key. For example, fans with "a,b" gives fansmsgids=a,b. A
        // null type makes the enum switch throw NullPointerException before the user id is added.
        switch (type){
            case like:
                parameters.put("likemsgids",msgIds);
                break;
            case fans:
                parameters.put("fansmsgids",msgIds);
                break;
            case comment:
                parameters.put("commentmsgids",msgIds);
                break;
        }

        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
    }

    public enum RequestType {
        like, fans, comment,
    }
}
