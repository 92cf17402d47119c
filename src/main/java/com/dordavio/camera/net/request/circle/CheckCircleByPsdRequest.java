/*
 * Builds a /circle/secret/check request whose only parameter is the given secret, under the key
 * secret.
 */
package com.dordavio.camera.net.request.circle;

import com.dordavio.camera.net.request.Request;

public class CheckCircleByPsdRequest extends Request {

    public CheckCircleByPsdRequest(String secret){
        super("/circle/secret/check");
        parameters.put("secret",secret);
    }
}
