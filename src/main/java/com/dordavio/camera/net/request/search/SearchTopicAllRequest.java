/*
 * Sends one context string to /topic/search/complex, with no paging parameters.
 */
package com.dordavio.camera.net.request.search;

import com.dordavio.camera.net.request.Request;

public class SearchTopicAllRequest extends Request {
    public SearchTopicAllRequest(String context) {
        super("/topic/search/complex");
        parameters.put("context", context);
    }
}
