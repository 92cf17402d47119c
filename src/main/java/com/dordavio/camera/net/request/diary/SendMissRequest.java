/*
 * Builds a /topic/send/miss request whose only parameter is the message content.
 */
package com.dordavio.camera.net.request.diary;

import com.dordavio.camera.net.request.Request;

public class SendMissRequest extends Request {

    public SendMissRequest(String content){
        super("/topic/send/miss");
        parameters.put("content",content);
    }
}
