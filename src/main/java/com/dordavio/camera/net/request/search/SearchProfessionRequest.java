/*
 * Searches profession tags at /tag/get/profession using the free text in context, with the paging
 * strings passed through.
 */
package com.dordavio.camera.net.request.search;

import com.dordavio.camera.net.request.Request;

public class SearchProfessionRequest extends Request {
    public SearchProfessionRequest(String context, String pageNum, String size) {
        super("/tag/get/profession");
        parameters.put("context", context);
        parameters.put("pagenum", pageNum);
        parameters.put("size", size);
    }
}
