/*
 * Receives a successful response body typed as a BaseModel subclass.
 */
package com.dordavio.camera.newnet.response.callback;

import com.dordavio.camera.newnet.response.model.BaseModel;

public interface ResponseCallback<M extends BaseModel> {
    void onResponse(M response);
}
