/*
 * Builds a /circle/update request that sends a circle's guid together with its name, cover,
 * description and permission setting.
 */
package com.dordavio.camera.net.request.circle;

import com.dordavio.camera.net.request.Request;

public class CircleUpdateRequest extends Request {
    /**
     * desc goes under the key content, and owner goes under permissiontype.
     */
    public CircleUpdateRequest(String circleGuid, String circleName, String circleCover, String desc,String owner) {
        super("/circle/update");
        parameters.put("circleguid", circleGuid);
        parameters.put("circlename", circleName);
        parameters.put("circlecover", circleCover);
        parameters.put("content", desc);
        parameters.put("permissiontype", owner);
    }
}
