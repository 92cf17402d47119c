/*
 * Loads one video topic from a url chosen by the caller, sending its vtopicid together with the
 * stored user id.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class TopicDetailRequest extends Request {
    public TopicDetailRequest(String url, String vtopicId) {
        super(url);
        parameters.put("userid", SharedPreferenceUtil.getUserId());
        parameters.put("vtopicid", vtopicId);
    }
}
