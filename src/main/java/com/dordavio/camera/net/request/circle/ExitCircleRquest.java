/*
 * Builds a /circle/exit request whose only parameter is the guid of the circle to leave.
 */
package com.dordavio.camera.net.request.circle;

import com.dordavio.camera.net.request.Request;

public class ExitCircleRquest  extends Request {
    public ExitCircleRquest(String circleGuid) {

        super("/circle/exit");
        parameters.put("circleguid",circleGuid);

    }
}
