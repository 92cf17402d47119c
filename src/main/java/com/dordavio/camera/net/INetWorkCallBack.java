/*
 * Reports a request's stages: start, progress, success with a Response, cancellation, or failure
 * with code and message.
 */
package com.dordavio.camera.net;

import com.dordavio.camera.net.request.Request;

public interface INetWorkCallBack {

    void onSuccess(Response response);

    void onStart(Request request);

    void onCancel(Request request);

    void onFail(int code, String errorMsg);

    void onProgress(int progress);
}
