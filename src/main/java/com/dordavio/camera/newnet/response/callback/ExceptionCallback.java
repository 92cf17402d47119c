/*
 * Receives a failed request's throwable together with its resolved error code.
 */
package com.dordavio.camera.newnet.response.callback;

public interface ExceptionCallback {
    void onError(Throwable t, int code);
}
