/*
 * Pages through followed topics at /topic/list/concern for the stored user, with pageNum and size
 * passed as strings.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class FollowedTopicRequest extends Request {
    public FollowedTopicRequest( String pageNum, String size) {
        super("/topic/list/concern");
        parameters.put("userid", SharedPreferenceUtil.getUserId());
        parameters.put("pagenum", pageNum);
        parameters.put("size", size);
    }
}
