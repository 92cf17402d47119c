/*
 * Serves three topic search endpoints and picks, from the url, the key that carries context.
 */
package com.dordavio.camera.net.request.search;

import com.dordavio.camera.net.request.Request;

public class SearchTopicTagsRequest extends Request {
    public SearchTopicTagsRequest(String url, String context, String pageNum, String size) {
        super(url);
        // Uses exact string matching, so "/topic/search/address" sends context as address. An
        // unlisted url sends only size and pagenum and drops context. url must be non-null because
        // equals is called on it.
        if (url.equals("/topic/search/tag")) {
            parameters.put("tag", context);
        } else if (url.equals("/topic/search/address")) {
            parameters.put("address", context);
        } else if (url.equals("/topic/search/profession")) {
            parameters.put("profession", context);
        }
        parameters.put("size", size);
        parameters.put("pagenum", pageNum);
    }
}
