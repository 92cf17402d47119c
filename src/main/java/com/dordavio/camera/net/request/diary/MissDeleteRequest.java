/*
 * Builds a /topic/miss/delete request whose only parameter is the missid of the entry to delete.
 */
package com.dordavio.camera.net.request.diary;

import com.dordavio.camera.net.request.Request;

public class MissDeleteRequest extends Request {

    public MissDeleteRequest(String missId){
        super("/topic/miss/delete");
        parameters.put("missid",missId);
    }
}
