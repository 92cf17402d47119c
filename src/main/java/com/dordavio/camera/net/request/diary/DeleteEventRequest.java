/*
 * Builds a /topic/event/delete request that names the event to delete by its vtopicid.
 */
package com.dordavio.camera.net.request.diary;

import com.dordavio.camera.net.request.Request;

public class DeleteEventRequest  extends Request {

    public DeleteEventRequest(String vTopicId){
        super("/topic/event/delete");
        parameters.put("vtopicid",vTopicId);
    }
}
