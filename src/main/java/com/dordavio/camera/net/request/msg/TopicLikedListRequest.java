/*
 * Pages through like notifications from /message/list/like. Unlike its sibling list requests, it
 * reads the user id through SharedPreferenceUtil.getUserId() rather than
 * getStringFromSp("user_id").
 */
package com.dordavio.camera.net.request.msg;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class TopicLikedListRequest extends Request {
    public TopicLikedListRequest(String pageNum, String size) {
        super("/message/list/like");
        parameters.put("userid", SharedPreferenceUtil.getUserId());
        parameters.put("pagenum", pageNum);
        parameters.put("size", size);
    }
}
