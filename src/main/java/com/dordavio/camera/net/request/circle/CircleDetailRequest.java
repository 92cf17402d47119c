/*
 * Builds a /circle/get request that identifies one circle by its guid under circleguid.
 */
package com.dordavio.camera.net.request.circle;

import com.dordavio.camera.net.request.Request;

public class CircleDetailRequest extends Request {

    public CircleDetailRequest(String circleGuid){
        super("/circle/get");
        parameters.put("circleguid",circleGuid);
    }
}
