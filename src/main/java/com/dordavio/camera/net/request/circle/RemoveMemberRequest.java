/*
 * Builds a /circle/remove/member request with a circle guid and a single memberids string naming
 * the members to remove.
 */
package com.dordavio.camera.net.request.circle;

import com.dordavio.camera.net.request.Request;

public class RemoveMemberRequest extends Request {

    public RemoveMemberRequest(String circleGuid, String memberIds){
        super("/circle/remove/member");
        parameters.put("circleguid",circleGuid);
        parameters.put("memberids",memberIds);
    }
}
