/*
 * Builds a paged /user/search/friend request that puts the search text under context, plus a page
 * number and a page size.
 */
package com.dordavio.camera.net.request.diary;

import com.dordavio.camera.net.request.Request;

public class SearchFriendsRequest extends Request {

    public SearchFriendsRequest(String context,String pageNum,String size){
        super("/user/search/friend");
        parameters.put("context",context);
        parameters.put("pagenum",pageNum);
        parameters.put("size",size);
    }
}
