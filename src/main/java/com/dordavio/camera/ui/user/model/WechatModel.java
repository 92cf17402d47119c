/*
 * Serializable bean for a WeChat Pay order as the server returns it. Field names keep the reply's
 * snake_case, so a mapper that matches JSON keys to field names fills them without annotations.
 */
package com.dordavio.camera.ui.user.model;

import java.io.Serializable;

/**
 * WeChat Pay order from the server, the fields of a PayReq.
 */
public class WechatModel implements Serializable {
    private String appid;
    private String mch_id;
    private String prepay_id;
    private String nonce_str;
    /**
     * A String here, like the timeStamp field of PayReq.
     */
    private String timestamp;
    private String sign;
    /**
     * PayReq has no field for this; it names the order on the merchant side.
     */
    private String out_trade_no;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getMch_id() {
        return mch_id;
    }

    public void setMch_id(String mch_id) {
        this.mch_id = mch_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }

    public String getNonce_str() {
        return nonce_str;
    }

    public void setNonce_str(String nonce_str) {
        this.nonce_str = nonce_str;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public void setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
    }
}
