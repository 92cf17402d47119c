/*
 * Builds a /circle/remove/topic request with a topic id under topicid and a circle guid under
 * circleguid.
 */
package com.dordavio.camera.net.request.circle;

import com.dordavio.camera.net.request.Request;

public class CircleRemoveTopicRequest  extends Request {
    public CircleRemoveTopicRequest(String topicId,String circleGuid){
        super("/circle/remove/topic");
        parameters.put("topicid",topicId);
        parameters.put("circleguid",circleGuid);
    }
}
