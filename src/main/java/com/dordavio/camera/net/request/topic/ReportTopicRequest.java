/*
 * Reports a video topic at /topic/report with a reporttype supplied by the caller. No user id is
 * sent.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;

public class ReportTopicRequest extends Request {

    public ReportTopicRequest(String vtopicid, String reportType) {
        super("/topic/report");
        parameters.put("vtopicid",vtopicid);
        parameters.put("reporttype",reportType);
    }
}
