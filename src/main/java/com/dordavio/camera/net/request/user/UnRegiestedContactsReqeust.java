/*
 * Builds a /user/get/unregister request carrying contacts, the counterpart path to
 * RegiestedContactsReqeust's /user/get/register.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class UnRegiestedContactsReqeust extends Request {

    public UnRegiestedContactsReqeust(String contacts){
        super("/user/get/unregister");

        parameters.put("contacts",contacts);
    }
}
