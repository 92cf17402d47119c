/*
 * Submits a decision on a circle apply message. operationtype is passed through unchecked, so the
 * caller chooses which values are sent.
 */
package com.dordavio.camera.net.request.msg;

import com.dordavio.camera.net.request.Request;

public class MsgJudgeApplyRequest extends Request {
    public MsgJudgeApplyRequest(String msgId, String circleGuid, String type) {
        super("/circle/judge/apply");
        parameters.put("msgid", msgId);
        parameters.put("circleguid", circleGuid);
        parameters.put("operationtype",type);
    }
}
