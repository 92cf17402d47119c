/*
 * Builds a paged /topic/list/circle request from a circle guid, a page number and a page size, all
 * passed as strings.
 */
package com.dordavio.camera.net.request.circle;

import com.dordavio.camera.net.request.Request;

public class CircleTopicListRequest extends Request {

    public CircleTopicListRequest(String circleGuid, String pageNum, String size) {
        super("/topic/list/circle");
        parameters.put("circleguid",circleGuid);
        parameters.put("pagenum",pageNum);
        parameters.put("size",size);
    }
}
