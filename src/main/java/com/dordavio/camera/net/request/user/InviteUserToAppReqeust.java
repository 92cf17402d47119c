/*
 * Builds an invite request for /sms/ypsms/send/invite carrying username, nickname and a contacts
 * value, each stored as given.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class InviteUserToAppReqeust extends Request {

    public InviteUserToAppReqeust(String username,String nickname,String contacts){
        super("/sms/ypsms/send/invite");

        parameters.put("username",username);
        parameters.put("nickname",nickname);
        parameters.put("contacts",contacts);
    }
}
