/*
 * Builds the /topic/reply/miss request that answers the entry given by missId. It attaches text,
 * cover, video url, tag, and the same place fields and coordinates that CreateDiaryRequest sends.
 */
package com.dordavio.camera.net.request.diary;

import com.dordavio.camera.net.request.Request;

public class ReplyMissRequest extends Request {

    /**
     * Unlike CreateDiaryRequest, there is no title, publish type, like type or music id. Longitude
     * and latitude arrive as already formatted strings and go out unchanged under their own names.
     */
    public ReplyMissRequest(String missId,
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
                            String latitude){
        super("/topic/reply/miss");
        parameters.put("missid",missId);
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
    }
}
