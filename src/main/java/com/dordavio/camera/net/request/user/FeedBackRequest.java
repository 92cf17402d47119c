/*
 * Builds a /user/set/suggestion request holding the feedback text and a photo URL under photourl.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class FeedBackRequest extends Request {

    public FeedBackRequest(String content,String photourl){
        super("/user/set/suggestion");

        parameters.put("content",content);
        parameters.put("photourl",photourl);
    }
}
