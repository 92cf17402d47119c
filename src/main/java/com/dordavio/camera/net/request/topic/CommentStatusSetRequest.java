/*
 * Sets the comment status of one video topic at /topic/v/comment/set for the stored user. opertype
 * is passed in unchecked, so the caller picks the operation.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class CommentStatusSetRequest extends Request {
    public CommentStatusSetRequest(String vtopicId, String type) {
        super("/topic/v/comment/set");
        parameters.put("userid", SharedPreferenceUtil.getUserId());
        parameters.put("vtopicid", vtopicId);
        parameters.put("opertype", type);
    }
}
