/*
 * Builds a /circle/delete request that names the circle to remove by its guid.
 */
package com.dordavio.camera.net.request.circle;

import com.dordavio.camera.net.request.Request;

public class DeleteCircleRequest  extends Request {
    public DeleteCircleRequest(String circleGuid) {

        super("/circle/delete");
        parameters.put("circleguid",circleGuid);

    }
}
