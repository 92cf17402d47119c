/*
 * Builds a /user/binding/couple request that carries the given loverId and msgId under loverid and
 * msgid.
 */
package com.dordavio.camera.net.request.diary;

import com.dordavio.camera.net.request.Request;

public class UserBindCoupleRequest extends Request {

    public UserBindCoupleRequest(String loverId,String msgId){
        super("/user/binding/couple");
        parameters.put("loverid",loverId);
        parameters.put("msgid",msgId);
    }
}
