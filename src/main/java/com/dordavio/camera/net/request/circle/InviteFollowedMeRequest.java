/*
 * Builds a /circle/invite/user request that pairs an invitees string with the guid of the circle
 * they are invited to.
 */
package com.dordavio.camera.net.request.circle;

import com.dordavio.camera.net.request.Request;

public class InviteFollowedMeRequest extends Request {

    public InviteFollowedMeRequest(String invitees, String circleGuid) {
        super("/circle/invite/user");
        parameters.put("invitees", invitees);
        parameters.put("circleguid", circleGuid);
    }
}
