/*
 * Publishes a video topic at /topic/v/save with subject, cover, video url, tag, full address,
 * coordinates, publish type and background music id, plus the stored user id.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class CreateVlogRequest extends Request {

    public CreateVlogRequest(String subject, String cover, String videourl, String tag, String province,
                             String city, String citycode, String district, String zipcode, String street,
                             String longitude, String latitude,String publishtype,String bgmid) {
        // Unlike CreateTopicRequest, each key matches its argument name one to one, and a district
        // field is included.
        super("/topic/v/save");
        parameters.put("userid", SharedPreferenceUtil.getUserId());
        parameters.put("subject", subject);
        parameters.put("cover", cover);
        parameters.put("videourl", videourl);
        parameters.put("tag", tag);
        parameters.put("province", province);
        parameters.put("city", city);
        parameters.put("citycode", citycode);
        parameters.put("district", district);
        parameters.put("zipcode", zipcode);
        parameters.put("street", street);
        parameters.put("longitude", longitude);
        parameters.put("latitude", latitude);
        parameters.put("publishtype", publishtype);
        // No argument is validated, and every one is put in unchanged.
        parameters.put("bgmid", bgmid);
    }
}
