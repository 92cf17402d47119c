/*
 * Builds a topic list request for a path the caller chooses, pairing the stored user id with
 * location, contacts and paging values.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class TopicVHotListRequest extends Request {

    public TopicVHotListRequest(String requestmapping,String longitude,String latitude,String contacts,String pagenum,String size){
        super(requestmapping);

        // The user id is read once, when the constructor runs, so a later change to the stored
        // user_id does not alter this map.
        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
        parameters.put("longitude",longitude);
        parameters.put("latitude",latitude);
        parameters.put("contacts",contacts);
        parameters.put("pagenum",pagenum);
        parameters.put("size",size);
    }
}
