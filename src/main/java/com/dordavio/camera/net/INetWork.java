/*
 * Starts a Request asynchronously, reporting to an INetWorkCallBack, and can cancel a started
 * Request.
 */
package com.dordavio.camera.net;

import android.content.Context;

import com.dordavio.camera.net.request.Request;

public interface INetWork {
    void netRequestAsync(Context context, Request request, INetWorkCallBack iNetWorkCallBack);

    void cancel(Request request);
}
