package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;

/**
 * Orders the given goods type (as WechatOrderRequest does) from the Alipay order endpoint.
 */
public class AlipayOrderRequest extends Request {
    public AlipayOrderRequest(String param) {
        super("/pay/alipay/order");
        parameters.put("goodstype", param);
    }
}
