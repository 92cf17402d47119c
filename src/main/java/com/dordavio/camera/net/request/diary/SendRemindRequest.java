/*
 * Builds the /topic/send/remind request from text, cover, video url, the shared place and
 * coordinate fields, a remind time and a send type. Each argument is put into the inherited map
 * once, under its own key, with no conversion.
 */
package com.dordavio.camera.net.request.diary;

import com.dordavio.camera.net.request.Request;

public class SendRemindRequest extends Request {
    public SendRemindRequest(String subject,
                             String cover,
                             String videoUrl,
                             String province,
                             String city,
                             String cityCode,
                             String district,
                             String zipcode,
                             String street,
                             String longitude,
                             String latitude,
                             String remindTime,
                             String sendType){
        super("/topic/send/remind");
        parameters.put("subject",subject);
        parameters.put("cover",cover);
        parameters.put("videourl",videoUrl);
        parameters.put("province",province);
        parameters.put("city",city);
        parameters.put("citycode",cityCode);
        parameters.put("district",district);
        parameters.put("zipcode",zipcode);
        parameters.put("street",street);
        parameters.put("longitude",longitude);
        parameters.put("latitude",latitude);
        parameters.put("remindtime",remindTime);
        // This key keeps its mixed case, sendType, while every other key in these requests is
        // lower case. Keys are passed as written, so renaming it changes what is sent.
        parameters.put("sendType",sendType);
    }
}
