/*
 * Builds a /circle/member request that names one circle by its guid under circleguid.
 */
package com.dordavio.camera.net.request.circle;

import com.dordavio.camera.net.request.Request;

public class CircleMembersRequest extends Request {

    public CircleMembersRequest(String circleGuid){
        super("/circle/member");
        parameters.put("circleguid",circleGuid);
    }
}
