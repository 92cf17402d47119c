/*
 * Builds a /topic/remind/delete request that names the entry to delete by its vtopicid.
 */
package com.dordavio.camera.net.request.diary;

import com.dordavio.camera.net.request.Request;

public class RemindDeleteRequest extends Request {

    public RemindDeleteRequest(String vTopicId){
        super("/topic/remind/delete");
        parameters.put("vtopicid",vTopicId);
    }
}
