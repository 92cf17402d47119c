/*
 * Lists topics belonging to ownerid at a url chosen by the caller, for the stored user.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class MyTopicListRequest extends Request {

    public MyTopicListRequest(String url, String id) {
        super(url);
        parameters.put("userid", SharedPreferenceUtil.getUserId());
        parameters.put("ownerid", id);
        // Paging is fixed at page "1" with size "100", so callers cannot ask for later pages.
        parameters.put("size", "100");
        parameters.put("pagenum", "1");
    }
}
