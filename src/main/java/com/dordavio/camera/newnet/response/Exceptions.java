package com.dordavio.camera.newnet.response;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * disc:  网络请求错误码
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Exceptions {
    /**
     * 未知错误
     */
    int UNKNOWN = 2;

    /**
     * 网络不可用
     */
    int NET_NOT_AVAILABLE = 4;

    /**
     * 超时
     */
    int TIME_OUT = 8;

    /**
     * 伺服端错误
     */
    int SERVICE_ERR = 500;
    /**
     * 404错误
     */
    int NOT_FOUND =404;

    /**
     * 11032 已经关注了该用户
     */
    int FOLLOWED = 11032;

    /**
     * 11035 当前没有绑定过第三方登录
     */
    int UNBIND_THIRD_LOGIN = 11035;

    /**
     * 10003 签名错误
     */
    int SIGNATURE_ERR = 10003;

    /**
     * 10301  Token未下发或不存在
     */
    int TOKEN_NONE = 10301;

    /**
     * 10006 Token验证失败
     */
    int TOKEN_ERR = 10006;

    /**
     * 11051 登录状态异常，需重新登录
     */
    int BLOCKED = 11051;
}
