/*
 * Posts a top-level comment on a topic at /comment/topic/save, with the stored user id.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class TopicCommentRequest extends Request {

    public TopicCommentRequest(String context, String vtopicId) {
        super("/comment/topic/save");
        parameters.put("userid", SharedPreferenceUtil.getUserId());
        parameters.put("replycontent", context);
        parameters.put("topicid", vtopicId);
    }

    /**
     * These values match the replytype codes 0 and 1 noted in TopicCommentReplyRequest. Convert
     * them with String.valueOf, because that constructor takes a String.
     */
    public static final int REPLY_TYPE_COMMENT = 0;
    public static final int REPLY_TYPE_REPLY = 1;
}
