/*
 * Builds a /circle/save request with no guid. It sends name and cover, puts desc under content,
 * and puts owner under permissiontype.
 */
package com.dordavio.camera.net.request.circle;

import com.dordavio.camera.net.request.Request;

public class CreateCircleRequest extends Request {

    public CreateCircleRequest(String circleName, String desc, String cover, String owner) {
        super("/circle/save");
        parameters.put("circlename",circleName);
        parameters.put("circlecover",cover);
        parameters.put("content", desc);
        parameters.put("permissiontype",owner);
    }
}
