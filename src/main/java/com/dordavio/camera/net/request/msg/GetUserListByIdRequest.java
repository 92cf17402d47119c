package com.dordavio.camera.net.request.msg;

import com.dordavio.camera.net.request.Request;

public class GetUserListByIdRequest extends Request {
    public GetUserListByIdRequest(String userId) {
        super("/user/get/list");
        // The single argument is sent as it is, under the plural key "userids".
        parameters.put("userids",userId);
    }
}
