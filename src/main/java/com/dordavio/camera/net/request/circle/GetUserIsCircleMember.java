/*
 * Builds a /circle/has/user request that sends one circle guid for a membership check.
 */
package com.dordavio.camera.net.request.circle;

import com.dordavio.camera.net.request.Request;

public class GetUserIsCircleMember extends Request {

    public GetUserIsCircleMember(String circleGuid){
        super("/circle/has/user");
        parameters.put("circleguid",circleGuid);
    }
}
