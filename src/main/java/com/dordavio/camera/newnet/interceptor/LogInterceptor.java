package com.dordavio.camera.newnet.interceptor;

import com.dordavio.camera.utils.Logger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import okio.Buffer;

public class LogInterceptor implements Interceptor {

    private static final String TAG = "NetLogger";

    /**
     * Set once when the interceptor is created; CostTime is measured from each request's start.
     */
    private long startTime = System.currentTimeMillis();
    private long endTime;

    @Override
    public Response intercept(Chain chain) throws IOException {

        // URL && Header && Body
        Response response = null;
        boolean sent = false;
        try {
            Request request = chain.request();

            Logger.d(TAG, request.url() + "\n\nReq Headers:\n" + request.headers().toString()
                    + "\nReq Body:\n" + bodyToString(request) + "\n ");

            // HTTP Resp && CostTime && Header && Resp Body
            long requestStart = System.currentTimeMillis();
            sent = true;
            response = chain.proceed(request);
            endTime = System.currentTimeMillis();
            Logger.d(TAG, "Code: " + response.code() + " " + response.message()
                    + "\nCostTime: " + (endTime - requestStart) + "ms\n\nResp Headers:\n" + response.headers().toString()
                    + "\nResp Body:\n" + response.peekBody(5000).string() + "\n ");

            return response;
        } catch (Exception e){
           Logger.d(TAG, e);
           // A response already received is returned as is; a failed proceed is rethrown. Only an
           // exception raised before the request was sent leads to this proceed.
           if (response != null) {
               return response;
           }
           if (sent) {
               throw e;
           }
           return chain.proceed(chain.request());
        }
    }

    private static String bodyToString(Request request) {
        try {
            // Returns "did not work-null" when there is no body and "did not work" if writing it
            // fails, so logging never throws from here.
            Request copy = request.newBuilder().build();
            Buffer buffer = new Buffer();
            if (copy.body() != null) {
                copy.body().writeTo(buffer);
            } else {
                return "did not work-null";
            }
            return buffer.readUtf8();
        } catch (final Exception e) {
            return "did not work";
        }
    }

}
