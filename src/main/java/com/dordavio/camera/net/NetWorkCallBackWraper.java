/*
 * Base INetWorkCallBack with empty onStart, onCancel and onProgress, so subclasses need only
 * implement onSuccess and onFail.
 */
package com.dordavio.camera.net;

import com.dordavio.camera.net.request.Request;

public abstract class NetWorkCallBackWraper implements INetWorkCallBack{
    @Override
    public void onStart(Request request) {

    }

    @Override
    public void onCancel(Request request) {

    }

    @Override
    public void onProgress(int progress) {

    }
}
