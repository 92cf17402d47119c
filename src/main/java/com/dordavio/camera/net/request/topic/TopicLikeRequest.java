/*
 * Sends a like operation to /topic/like. The key is topicid, not vtopicid, and opertype selects
 * the operation.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class TopicLikeRequest extends Request {
    public TopicLikeRequest(String vtopicId, String type) {
        super("/topic/like");
        parameters.put("topicid", vtopicId);
        parameters.put("opertype", type);
        parameters.put("userid", SharedPreferenceUtil.getUserId());
    }
}
