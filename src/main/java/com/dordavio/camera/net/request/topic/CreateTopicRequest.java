/*
 * Publishes a topic at /topic/save by copying thirteen caller strings, plus the stored user id,
 * into parameters without any checks.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class CreateTopicRequest extends Request {
    public CreateTopicRequest(String type, String time, String province, String city, String citycode,
                              String street, String zipcode, String longitude, String latitude, String topic,
                              String cover, String topictype, String circleids) {
        super("/topic/save");
        parameters.put("userid", SharedPreferenceUtil.getUserId());
        // Argument names differ from the keys: type becomes contenttype, time becomes publishtime,
        // topic becomes content, cover becomes photos and topictype becomes publishtype. Check
        // this mapping before renaming anything.
        parameters.put("contenttype", type);
        parameters.put("province", province);
        parameters.put("publishtime", time);
        parameters.put("city", city);
        parameters.put("citycode", citycode);
        parameters.put("street", street);
        parameters.put("zipcode", zipcode);
        // longitude and latitude arrive as strings, so the caller is responsible for their
        // formatting.
        parameters.put("longitude", longitude);
        parameters.put("latitude", latitude);
        parameters.put("content", topic);
        parameters.put("photos", cover);
        parameters.put("publishtype", topictype);
        parameters.put("circleids", circleids);
    }
}
