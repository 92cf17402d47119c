/*
 * Builds a /user/update request with six profile fields and the user id stored under user_id.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.utils.SharedPreferenceUtil;

public class UpdateUserInfoRequest extends Request {

    /**
     * The arguments take introduction before profession, so callers passing positional strings
     * must follow that order.
     */
    public UpdateUserInfoRequest(String nickname,String realname,String gender,String avatar,String introduction,String profession) {
        super("/user/update");
        parameters.put("userid", SharedPreferenceUtil.getStringFromSp("user_id"));
        parameters.put("nickname",nickname);
        parameters.put("realname",realname);
        parameters.put("gender",gender);
        parameters.put("avatar",avatar);
        parameters.put("profession",profession);
        parameters.put("introduction",introduction);
    }
}
