/*
 * Changes follow state at /user/concern. The target goes in concernid, the stored user goes in
 * followerid, and opertype selects the action.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class ConcernUserRequest extends Request {
    public ConcernUserRequest(String userId, String type) {
        super("/user/concern");
        parameters.put("concernid", userId);
        parameters.put("followerid", SharedPreferenceUtil.getUserId());
        parameters.put("opertype", type);
    }
}
