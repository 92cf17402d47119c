/*
 * Builds a /circle/apply request that carries the circle guid and the applicant's message under
 * applymsg.
 */
package com.dordavio.camera.net.request.circle;

import com.dordavio.camera.net.request.Request;

public class JoinCircleRequest extends Request {

    public JoinCircleRequest(String circleGuid, String applyMsg){
        super("/circle/apply");
        parameters.put("circleguid",circleGuid);
        parameters.put("applymsg",applyMsg);
    }
}
