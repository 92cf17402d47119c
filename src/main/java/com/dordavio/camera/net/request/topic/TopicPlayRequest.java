/*
 * Sends one video topic's vtopicid to /topic/play.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;

public class TopicPlayRequest extends Request {
    public TopicPlayRequest(String vtopicId) {
        super("/topic/play");
        parameters.put("vtopicid", vtopicId);
    }
}
