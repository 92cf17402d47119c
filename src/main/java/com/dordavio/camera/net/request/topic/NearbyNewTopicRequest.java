/*
 * Sends only a topic id to /topic/list/new, with no user id and no paging.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;

public class NearbyNewTopicRequest extends Request {

    public NearbyNewTopicRequest( String id) {
        super("/topic/list/new");
        parameters.put("topicid",id);
    }
}
