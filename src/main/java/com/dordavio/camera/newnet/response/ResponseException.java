/*
 * Exception for a failed call, holding either a response body's errcode and errmsg or a raw
 * Retrofit response's HTTP status and message.
 */
package com.dordavio.camera.newnet.response;

import com.dordavio.camera.newnet.response.model.BaseModel;

import retrofit2.Response;

public class ResponseException extends RuntimeException {

    private int code;
    private String errMsg;

    /**
     * errcode 10003 with errmsg "x" gives "HTTP 10003 x"; the prefix is added even for codes taken
     * from a body.
     */
    private static String getMessage(int code, String message) {
        return "HTTP " + code + " " + message;
    }

    public ResponseException(BaseModel model) {
        super(getMessage(model.errcode, model.errmsg));
        this.code = model.errcode;
        this.errMsg = model.errmsg;
    }

    public ResponseException(Response<?> response) {
        super(getMessage(response.code(), response.message()));
        code = response.code();
        errMsg = response.message();
    }

    public int code() {
        return code;
    }

    public String errMsg() {
        return errMsg;
    }
}
