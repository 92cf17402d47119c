/*
 * Builds a /user/cachetype/update request; unlike UpdateUserInfoRequest, here the caller supplies
 * userid along with photoCacheStatus.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class UpdateCacheTypeRequest extends Request {

    public UpdateCacheTypeRequest(String userid, String photoCacheStatus){
        super("/user/cachetype/update");

        parameters.put("photoCacheStatus",photoCacheStatus);
        parameters.put("userid",userid);
    }
}
