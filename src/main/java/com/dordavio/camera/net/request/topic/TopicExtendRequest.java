/*
 * Sends a vtopicid to /topic/v/extend without any user id.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;

public class TopicExtendRequest extends Request {
    public TopicExtendRequest(String vtopicId) {
        super("/topic/v/extend");
        parameters.put("vtopicid", vtopicId);
    }
}
