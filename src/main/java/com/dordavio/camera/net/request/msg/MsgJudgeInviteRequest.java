/*
 * Takes the same three parameters as MsgJudgeApplyRequest, but sends them to /circle/judge/invite
 * instead of /circle/judge/apply.
 */
package com.dordavio.camera.net.request.msg;

import com.dordavio.camera.net.request.Request;

public class MsgJudgeInviteRequest extends Request {
    public MsgJudgeInviteRequest(String msgId, String circleGuid,String type) {
        super("/circle/judge/invite");
        parameters.put("msgid", msgId);
        parameters.put("circleguid", circleGuid);
        parameters.put("operationtype", type);
    }
}
