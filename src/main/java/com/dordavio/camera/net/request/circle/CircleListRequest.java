/*
 * Builds a /circle/list request whose sole parameter is the caller's secret.
 */
package com.dordavio.camera.net.request.circle;

import com.dordavio.camera.net.request.Request;

public class CircleListRequest extends Request {

    public CircleListRequest(String secret){
        super("/circle/list");
        parameters.put("secret",secret);
    }
}
