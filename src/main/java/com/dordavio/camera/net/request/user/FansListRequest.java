/*
 * Builds a paged list request for a caller-supplied path, identifying the followed user by
 * concernid and adding pagenum and size.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class FansListRequest extends Request {

    public FansListRequest(String requestmapping,String concernid,String pagenum,String size){
        super(requestmapping);

        parameters.put("concernid",concernid);
        parameters.put("pagenum",pagenum);
        parameters.put("size",size);
    }
}
