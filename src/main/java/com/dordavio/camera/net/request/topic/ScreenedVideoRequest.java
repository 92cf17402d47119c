/*
 * Sends one video topic's vtopicid to /topic/set/blacklist.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;

public class ScreenedVideoRequest extends Request {

    public ScreenedVideoRequest(String vtopicid) {
        super("/topic/set/blacklist");
        parameters.put("vtopicid", vtopicid);
    }
}
