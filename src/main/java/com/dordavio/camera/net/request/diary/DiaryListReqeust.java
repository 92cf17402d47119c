/*
 * Builds a paged /topic/v/diary request whose only parameters are pagenum and size, passed as
 * strings.
 */
package com.dordavio.camera.net.request.diary;

import com.dordavio.camera.net.request.Request;

public class DiaryListReqeust extends Request {

    public DiaryListReqeust(String pageNum,String size){
        super("/topic/v/diary");
        parameters.put("pagenum",pageNum);
        parameters.put("size",size);
    }
}
