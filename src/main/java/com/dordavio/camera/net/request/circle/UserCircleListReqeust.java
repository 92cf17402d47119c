/*
 * Builds a /circle/list/user request that sends the given id under the key ownerid.
 */
package com.dordavio.camera.net.request.circle;

import com.dordavio.camera.net.request.Request;

public class UserCircleListReqeust extends Request {

    public UserCircleListReqeust(String ownId){
        super("/circle/list/user");
        parameters.put("ownerid",ownId);

    }
}
