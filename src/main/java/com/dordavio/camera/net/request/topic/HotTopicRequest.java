/*
 * Pages through topic lists at a url chosen by the caller, sending coordinates, contacts, paging
 * values and the stored user id.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class HotTopicRequest extends Request {
    public HotTopicRequest(String url, String latitude, String longitude, String contacts,
                           String pageNum, String size) {
        // The constructor takes latitude, longitude, then contacts, whereas GetRecommendRequest
        // takes contacts first.
        super(url);
        parameters.put("userid", SharedPreferenceUtil.getUserId());
        parameters.put("latitude", latitude);
        parameters.put("longitude", longitude);
        parameters.put("contacts", contacts);
        parameters.put("pagenum", pageNum);
        parameters.put("size", size);
    }
}
