/*
 * Queries /message/status with the caller's secret under the singular key secret, unlike the
 * secrets key in AlbumListRequest, plus the stored user id.
 */
package com.dordavio.camera.net.request.msg;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class MsgCenterStatusRequest extends Request {
    public MsgCenterStatusRequest(String secret) {
        super("/message/status");
        parameters.put("secret", secret);
        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
    }
}
