/*
 * Builds the /album/photo/upload request. It puts the target album, place fields, coordinates,
 * photo path and taken time into the inherited parameters map, along with the stored user_id
 * value.
 */
package com.dordavio.camera.net.request.album;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class UploadImageRequest extends Request {
    /**
     * Argument names differ from the keys: alumbuid goes under albumid, location_lng and
     * location_lat under longitude and latitude, taken_at under phototime, and absolute_path under
     * photourl.
     */
    public UploadImageRequest(String alumbuid, String province, String city, String citycode, String district, String zipcode, String street, String location_lat, String location_lng, String absolute_path,String taken_at) {
        super("/album/photo/upload");

        parameters.put("userid",SharedPreferenceUtil.getStringFromSp("user_id"));
        parameters.put("albumid",alumbuid);
        parameters.put("citycode",citycode);
        parameters.put("province",province);
        parameters.put("city",city);
        parameters.put("district",district);
        parameters.put("zipcode",zipcode);
        parameters.put("street",street);
        parameters.put("longitude",location_lng);
        parameters.put("latitude",location_lat);
        parameters.put("phototime",taken_at);
        parameters.put("photourl",absolute_path);
    }
}
