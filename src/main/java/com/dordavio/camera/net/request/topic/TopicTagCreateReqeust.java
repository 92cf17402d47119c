/*
 * Builds a request to the /tag/set/topic path whose only parameter is the caller's tag.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;

public class TopicTagCreateReqeust extends Request {

    public TopicTagCreateReqeust(String tag){
        super("/tag/set/topic");

        parameters.put("tag",tag);
    }
}
