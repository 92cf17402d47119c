/*
 * Sends a vtopicid to /topic/share. No user id is attached.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;

public class TopicShareRequest extends Request {
    public TopicShareRequest( String vtopicId) {
        super("/topic/share");
        parameters.put("vtopicid", vtopicId);
    }
}
