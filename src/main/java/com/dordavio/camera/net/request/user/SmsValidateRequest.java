/*
 * Builds an /sso/sms/validate request pairing a user name with the SMS code to check.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class SmsValidateRequest extends Request {

    public SmsValidateRequest(String username,String smscode){
        super("/sso/sms/validate");

        parameters.put("username",username);
        parameters.put("smscode",smscode);
    }
}
