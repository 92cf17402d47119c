/*
 * Builds a paged query to /tag/query/topic; tag, size and pagenum are passed as strings and stored
 * unchanged.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;

public class TopicTagQueryRequest extends Request {

    public TopicTagQueryRequest(String tag,String size,String pagenum){
        super("/tag/query/topic");

        parameters.put("tag",tag);
        parameters.put("size",size);
        parameters.put("pagenum",pagenum);
    }
}
