/*
 * Builds a paged /topic/event/list request from a page number and a page size, both passed as
 * strings.
 */
package com.dordavio.camera.net.request.diary;

import com.dordavio.camera.net.request.Request;

public class DiaryEventListRequest extends Request {

    public DiaryEventListRequest(String pageNum,String size){
        super("/topic/event/list");
        parameters.put("pagenum",pageNum);
        parameters.put("size",size);
    }
}
