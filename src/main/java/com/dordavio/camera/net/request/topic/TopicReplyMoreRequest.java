package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class TopicReplyMoreRequest extends Request {
    public TopicReplyMoreRequest(String url, String pageNum, String size) {
        // The url argument is sent as "commentid", and the endpoint path itself is fixed.
        super("/comment/topic/reply/more");
        parameters.put("userid", SharedPreferenceUtil.getUserId());
        parameters.put("size", size);
        parameters.put("commentid", url);
        parameters.put("pagenum", pageNum);
    }
}
