/*
 * Builds a /sms/txsms/send request that asks for an SMS code for a user name and a purpose.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class VerifyCodeRequest extends Request{

    /**
     * The purpose codes are the strings "0" to "5" and pass straight through as smstype; for
     * example, PAY puts "5".
     */
    public static final String REGISTER = "0";
    public static final String  LOGIN= "1";
    public static final String  CHANGE_PASSWORD= "2";
    public static final String  AUTHENTICATION= "3";
    public static final String  ALLOWINVITE= "4";
    public static final String  PAY= "5";

    public VerifyCodeRequest(String username,String smstype){
        super("/sms/txsms/send");

        parameters.put("username",username);
        parameters.put("smstype",smstype);
    }
}
