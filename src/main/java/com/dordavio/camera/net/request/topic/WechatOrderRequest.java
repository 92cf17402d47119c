/*
 * Builds a payment order request for /pay/wx/order carrying only the goods type.
 */
package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;

public class WechatOrderRequest extends Request {

    public WechatOrderRequest(String goodstype){
        super("/pay/wx/order");

        parameters.put("goodstype",goodstype);
    }
}
