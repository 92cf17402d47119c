/*
 * Fetches one page from /message/list for userIdTo. The key msgModel is mixed-case, unlike the
 * lowercase keys beside it.
 */
package com.dordavio.camera.net.request.msg;

import com.dordavio.camera.net.request.Request;

public class MsgListReqeust extends Request {
    public MsgListReqeust(String userIdTo, String msgModel, String pageNum, String size) {
        super("/message/list");
        parameters.put("useridto", userIdTo);
        parameters.put("msgModel", msgModel);
        parameters.put("pagenum", pageNum);
        parameters.put("size", size);
    }
}
