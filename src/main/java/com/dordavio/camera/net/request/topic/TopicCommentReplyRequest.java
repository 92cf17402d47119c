/*
 * Saves a reply at /comment/reply/save. It links the reply to the topic, the replied-to item and
 * that item's author, with the stored user id as sender.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class TopicCommentReplyRequest extends Request {
    public TopicCommentReplyRequest(String context, String vtopicId, String replyId,
                                    String replyUserId, String type, String commentId) {
        super("/comment/reply/save");
        parameters.put("userid", SharedPreferenceUtil.getUserId());
        parameters.put("replycontent", context);
        parameters.put("topicid", vtopicId);
        parameters.put("replyid", replyId);
        parameters.put("replyuserid", replyUserId);
        // replytype is 0 for a reply to a comment and 1 for a reply to a reply. These are the same
        // values as TopicCommentRequest.REPLY_TYPE_COMMENT and REPLY_TYPE_REPLY.
        parameters.put("replytype", type);//0:评论|1:评论的评论
        parameters.put("commentid", commentId);
    }
}
