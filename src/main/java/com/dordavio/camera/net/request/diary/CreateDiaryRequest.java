/*
 * Builds the /topic/save/event request that saves an event entry. It carries a title, text, cover,
 * video url, tag, a full place description with coordinates, publish and like settings, and a
 * background music id. Each argument is put unchanged into the inherited parameters map under its
 * own key.
 */
package com.dordavio.camera.net.request.diary;

import com.dordavio.camera.net.request.Request;

public class CreateDiaryRequest extends Request {

    /**
     * Every argument is a string, so the caller must already have formatted values such as
     * longitude and latitude. Keys are the lower-cased parameter names; for example, videoUrl
     * becomes videourl and bgmId becomes bgmid.
     */
    public CreateDiaryRequest(String title,
                              String subject,
                              String cover,
                              String videoUrl,
                              String tag,
                              String province,
                              String city,
                              String cityCode,
                              String district,
                              String zipcode,
                              String street,
                              String longitude,
                              String latitude,
                              String publishType,
                              String likeType,
                              String bgmId) {
        super("/topic/save/event");
        parameters.put("title",title);
        parameters.put("subject",subject);
        parameters.put("cover",cover);
        parameters.put("videourl",videoUrl);
        parameters.put("tag",tag);
        parameters.put("province",province);
        parameters.put("city",city);
        parameters.put("citycode",cityCode);
        parameters.put("district",district);
        parameters.put("zipcode",zipcode);
        parameters.put("street",street);
        parameters.put("longitude",longitude);
        parameters.put("latitude",latitude);
        parameters.put("publishtype",publishType);
        parameters.put("liketype",likeType);
        parameters.put("bgmid",bgmId);
    }
}
