/*
 * Holds the single payment callback in a static field. Constructing an instance replaces it, and
 * WXPayEntryActivity reads and clears it.
 */
package com.dordavio.camera.wxapi;

public class WxPayManager {
    public static IPayCallback iPayCallback;

    /**
     * 微信支付的回调接口
     */
    public interface IPayCallback {
        void paySuccess();

        void payFail();

        void payCancle();
    }

    public WxPayManager(IPayCallback iPayCallback) {
        this.iPayCallback = iPayCallback;
    }
}
