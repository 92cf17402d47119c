/*
 * Posts the caller's userIds string unchanged to /user/get/list under the key userids.
 */
package com.dordavio.camera.net.request.msg;

import com.dordavio.camera.net.request.Request;

public class GetUserListByIdRequest extends Request {
    public GetUserListByIdRequest(String userIds) {
        super("/user/get/list");
        parameters.put("userids",userIds);
    }
}
