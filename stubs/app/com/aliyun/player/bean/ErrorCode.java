// Stand-in for the Aliyun player's ErrorCode (not served).
package com.aliyun.player.bean;

public enum ErrorCode {
    ERROR_SERVER_MPS_SIGNATURE_CHECK_EXPIREDTIME_FAILED
}
