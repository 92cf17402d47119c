/*
 * Builds a /circle/hide request that names a circle by guid and passes the caller's operation
 * string and secret through unchanged.
 */
package com.dordavio.camera.net.request.circle;

import com.dordavio.camera.net.request.Request;

public class CircleHiddenRequest extends Request {

    public CircleHiddenRequest(String circleGuid, String operation, String secret){
        super("/circle/hide");
        parameters.put("circleguid",circleGuid);
        parameters.put("operation",operation);
        parameters.put("secret",secret);
    }
}
