/*
 * Registers a device token with /push/device/token and always sends devicetype as the constant
 * "0".
 */
package com.dordavio.camera.net.request.push;

import com.dordavio.camera.net.request.Request;

public class PushDeviceRequest extends Request {
    public PushDeviceRequest(String deviceToken) {
        super("/push/device/token");
        parameters.put("devicetoken", deviceToken);
        parameters.put("devicetype", "0");
    }
}
