package com.dordavio.camera.net.request.topic;

import com.dordavio.camera.net.request.Request;

/**
 * Targets the Alipay order endpoint path.
 */
public class AlipayOrderRequest extends Request {
    public AlipayOrderRequest(String param) {
        super("/pay/alipay/order");
    }
}
