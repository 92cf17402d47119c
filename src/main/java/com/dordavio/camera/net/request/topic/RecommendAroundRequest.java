/*
 * Works like GetRecommendRequest without contacts: a url chosen by the caller receives the stored
 * user id and the latitude and longitude strings.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class RecommendAroundRequest extends Request {
    public RecommendAroundRequest(String url, String latitude, String longitude) {
        super(url);
        parameters.put("userid", SharedPreferenceUtil.getUserId());
        parameters.put("latitude", latitude);
        parameters.put("longitude", longitude);
    }
}
