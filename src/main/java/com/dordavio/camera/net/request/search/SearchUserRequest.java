/*
 * Searches users at /user/search. type is a String, so callers convert the int constants, for
 * example String.valueOf(REQUEST_TYPE_NICK) gives "1", matching the inline 1:nick|2:profession
 * note.
 */
package com.dordavio.camera.net.request.search;

import com.dordavio.camera.net.request.Request;

public class SearchUserRequest extends Request {
    public SearchUserRequest(String context, String type, String pageNum, String size) {
        super("/user/search");
        parameters.put("context", context);
        parameters.put("type", type);//1:nick|2:profession
        parameters.put("pagenum", pageNum);
        parameters.put("size", size);
    }

    public static final int REQUEST_TYPE_NICK = 1;
    public static final int SEARCH_TYPE_PROFESSION = 2;

}
