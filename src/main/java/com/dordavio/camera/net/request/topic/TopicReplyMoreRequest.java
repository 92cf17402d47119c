/*
 * Loads further pages of replies under one comment from /comment/topic/reply/more by commentid,
 * with the paging strings and the stored user id.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class TopicReplyMoreRequest extends Request {
    public TopicReplyMoreRequest(String commentId, String pageNum, String size) {
        super("/comment/topic/reply/more");
        parameters.put("userid", SharedPreferenceUtil.getUserId());
        parameters.put("size", size);
        parameters.put("commentid", commentId);
        parameters.put("pagenum", pageNum);
    }
}
