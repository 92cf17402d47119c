/*
 * Fetches the background music list from /topic/list/bgm without parameters.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;

public class TopicBGMRequest extends Request {
    public TopicBGMRequest() {
        super("/topic/list/bgm");
    }
}
