/*
 * Pages through a topic's comments at /comment/topic/list. The vtopicId argument is sent under the
 * key topicid, not vtopicid, together with the stored user id.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class TopicCommentListRequest extends Request {
    public TopicCommentListRequest(String vtopicId,String pageNum, String size) {
        super("/comment/topic/list");
        parameters.put("userid", SharedPreferenceUtil.getUserId());
        parameters.put("topicid",vtopicId);
        parameters.put("pagenum", pageNum);
        parameters.put("size", size);
    }
}
