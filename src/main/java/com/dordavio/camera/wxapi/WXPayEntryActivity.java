/*
 * Receives WeChat payment results. On creation and on each new intent, it hands the intent to the
 * shared IWXAPI held by App, which calls back onResp. onResp maps the error code to the static
 * callback in WxPayManager, clears that callback and finishes. A registered callback therefore
 * receives at most one result.
 */
package com.dordavio.camera.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dordavio.camera.app.App;
import com.dordavio.camera.utils.LogUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    IWXAPI iwxapi;

    @Override
    public void onReq(BaseReq req) {
        LogUtil.i("onReq  ");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i("WXPayEntryActivity: onCreate");
        // App must have its iwxapi set before this activity starts, and onNewIntent relies on this
        // field having been assigned here.
        iwxapi = App.getInstance().iwxapi;
        iwxapi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent() pointing at the latest delivery rather
        // than the one that created the activity.
        setIntent(intent);
        iwxapi.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.i("onPayFinish, errCode = " + resp.errCode);
        if (resp.errCode == 0) {
            if (WxPayManager.iPayCallback != null) {
                WxPayManager.iPayCallback.paySuccess();
            }
        } else if (resp.errCode == -1) {
            if (WxPayManager.iPayCallback != null) {
                WxPayManager.iPayCallback.payFail();
                App.getInstance().showToast("支付失败，请重试");
            }
        } else if (resp.errCode == -2) {
            // 取消支付
            if (WxPayManager.iPayCallback != null) {
                WxPayManager.iPayCallback.payCancle();
            }
        }
        // This is cleared for every code, including unhandled ones, so the next payment must
        // register its callback again.
        WxPayManager.iPayCallback = null;
        finish();
    }
}
