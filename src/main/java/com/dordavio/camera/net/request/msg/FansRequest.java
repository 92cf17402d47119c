/*
 * Fetches one page of the fans message list from /message/list/fans. pageNum and size are passed
 * through unchanged as strings, and the stored user id is added.
 */
package com.dordavio.camera.net.request.msg;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class FansRequest extends Request {
    public FansRequest(String pageNum, String size) {
        super("/message/list/fans");
        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
        parameters.put("pagenum", pageNum);
        parameters.put("size", size);
    }
}
