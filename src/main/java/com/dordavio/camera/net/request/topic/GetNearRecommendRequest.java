/*
 * Fetches nearby recommendations relative to one topic at /topic/recommend/nearby. It sends the
 * stored user id, the topic id and the paging strings.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class GetNearRecommendRequest extends Request {
    public GetNearRecommendRequest(String topicId, String pageNum, String size) {
        super("/topic/recommend/nearby");
        parameters.put("userid", SharedPreferenceUtil.getUserId());
        parameters.put("topicid", topicId);
        parameters.put("pagenum", pageNum);
        parameters.put("size", size);
    }
}
