/*
 * Builds a /circle/search request keyed by a circle id, sent as circleid rather than as a guid.
 */
package com.dordavio.camera.net.request.circle;

import com.dordavio.camera.net.request.Request;

public class CircleSearchReqeust extends Request {
    public CircleSearchReqeust(String circleId) {
        super("/circle/search");
        parameters.put("circleid",circleId);
    }
}
