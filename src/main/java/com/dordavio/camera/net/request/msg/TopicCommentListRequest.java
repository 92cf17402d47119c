/*
 * Pages through comment notifications for the stored user via /message/list/comment. Its simple
 * name matches the topic package's TopicCommentListRequest, so imports must pick the right class.
 */
package com.dordavio.camera.net.request.msg;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class TopicCommentListRequest extends Request {
    public TopicCommentListRequest(String pageNum, String size) {
        super("/message/list/comment");
        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
        parameters.put("pagenum", pageNum);
        parameters.put("size", size);
    }
}
