/*
 * Matches FansListRequest for a caller-supplied path, but is keyed by followerid instead of
 * concernid and uses the same pagenum and size paging.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class FollowedListRequest extends Request {

    public FollowedListRequest(String requestmapping,String followerid,String pagenum,String size){
        super(requestmapping);

        parameters.put("followerid",followerid);
        parameters.put("pagenum",pagenum);
        parameters.put("size",size);
    }
}
