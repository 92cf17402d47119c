/*
 * Builds a /circle/invite/mobile request that pairs a single contacts string with the guid of the
 * circle.
 */
package com.dordavio.camera.net.request.circle;

import com.dordavio.camera.net.request.Request;

public class CircleInviteContactsRequest extends Request {

    public CircleInviteContactsRequest(String contacts, String circleGuid) {
        super("/circle/invite/mobile");
        parameters.put("contacts", contacts);
        parameters.put("circleguid", circleGuid);
    }
}
