/*
 * Builds a /user/exist lookup for one name under the camel-case key userName, unlike the lowercase
 * username key the other requests use.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class CheckMoblieRequest extends Request{

    public  static final int USER_NO_EXIST=0;
    public static final int USER_IS_EXIST=1;

    public CheckMoblieRequest(String username){
        super("/user/exist");

        parameters.put("userName",username);
    }

}
