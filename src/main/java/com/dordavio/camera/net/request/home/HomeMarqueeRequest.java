/*
 * Targets /album/marqueeInfo and puts no parameters of its own.
 */
package com.dordavio.camera.net.request.home;

import com.dordavio.camera.net.request.Request;

public class HomeMarqueeRequest extends Request {

    public HomeMarqueeRequest() {
        super("/album/marqueeInfo");
    }
}
