/*
 * Fixed-endpoint version of the tag case in SearchTopicTagsRequest: the same /topic/search/tag url
 * and the same tag, pagenum and size keys.
 */
package com.dordavio.camera.net.request.search;

import com.dordavio.camera.net.request.Request;

public class SearchTopicByTagRequest extends Request {
    public SearchTopicByTagRequest(String tag, String pageNum, String size) {
        super("/topic/search/tag");
        parameters.put("tag", tag);
        parameters.put("pagenum", pageNum);
        parameters.put("size",size);
    }
}
