// Stand-in for the Aliyun player's ErrorInfo (not served): a playback error.
package com.aliyun.player.bean;

public class ErrorInfo {

    private ErrorCode code;
    private String msg;

    public ErrorCode getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
