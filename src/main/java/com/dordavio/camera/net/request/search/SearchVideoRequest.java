/*
 * Runs a text search at /topic/search, paged by the pageNum and size strings the caller provides.
 */
package com.dordavio.camera.net.request.search;

import com.dordavio.camera.net.request.Request;

public class SearchVideoRequest extends Request {
    public SearchVideoRequest(String context, String pageNum, String size) {
        super("/topic/search");
        parameters.put("context", context);
        parameters.put("pagenum", pageNum);
        parameters.put("size", size);
    }
}
