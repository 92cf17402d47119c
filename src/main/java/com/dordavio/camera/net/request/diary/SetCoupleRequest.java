/*
 * Builds a /user/set/couple request that sends commemoration, mybirthday and loverbirthday as
 * strings, in whatever format the caller supplies.
 */
package com.dordavio.camera.net.request.diary;

import com.dordavio.camera.net.request.Request;

public class SetCoupleRequest extends Request {

    public SetCoupleRequest(String commemoration,String myBirthday,String loverBirthday){
        super("/user/set/couple");
        parameters.put("commemoration",commemoration);
        parameters.put("mybirthday",myBirthday);
        parameters.put("loverbirthday",loverBirthday);
    }
}
