/*
 * Builds a paged request for /topic/v/list/concern, taking the user id from shared preferences
 * rather than from the caller.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class TopicVListConcernRequest extends Request {

    public TopicVListConcernRequest(String pagenum,String size){
        super("/topic/v/list/concern");

        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
        parameters.put("pagenum",pagenum);
        parameters.put("size",size);
    }
}
