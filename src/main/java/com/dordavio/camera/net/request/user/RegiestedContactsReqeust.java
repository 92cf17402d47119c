/*
 * Request for the /user/get/register path, sending the given contacts string under key "contacts".
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class RegiestedContactsReqeust extends Request {

    public RegiestedContactsReqeust(String contacts){
        super("/user/get/register");

        parameters.put("contacts",contacts);
    }
}
