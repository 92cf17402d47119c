package com.dordavio.camera.net.request.msg;

import com.dordavio.camera.net.request.Request;

public class MsgJudgeApplyRequest extends Request {
    public MsgJudgeApplyRequest(String userId, String topicId, String type) {
        super("/circle/judge/apply");
        parameters.put("msgid", userId);
        parameters.put("circleguid", topicId);
        // The operation type string is forwarded unchanged, and no values are checked here.
        parameters.put("operationtype",type);
    }
}
