/*
 * Deletes one video topic at /topic/v/delete, identified by vtopicid and sent with the stored user
 * id.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class DeleteTopicRequest extends Request {
    public DeleteTopicRequest(String vtopicid) {
        super("/topic/v/delete");
        parameters.put("userid", SharedPreferenceUtil.getUserId());
        parameters.put("vtopicid", vtopicid);
    }
}
