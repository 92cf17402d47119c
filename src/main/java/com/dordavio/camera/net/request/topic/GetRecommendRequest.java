/*
 * Sends contacts and a latitude and longitude pair to a url chosen by the caller. No user id is
 * added here.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;

public class GetRecommendRequest extends Request {
    public GetRecommendRequest(String url, String contacts, String latitude, String longitude) {
        super(url);
        parameters.put("contacts", contacts);
        parameters.put("latitude", latitude);
        parameters.put("longitude", longitude);
    }
}
