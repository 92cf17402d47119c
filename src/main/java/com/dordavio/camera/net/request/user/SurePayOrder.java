/*
 * Builds a /pay/confirm/order request naming the order to confirm by orderid.
 */
package com.dordavio.camera.net.request.user;

import com.dordavio.camera.net.request.Request;

public class SurePayOrder extends Request {

    public SurePayOrder(String orderid){
        super("/pay/confirm/order");

        parameters.put("orderid",orderid);
    }
}
