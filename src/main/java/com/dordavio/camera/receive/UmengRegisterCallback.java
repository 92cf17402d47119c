/*
 * Receives the result of push-service registration and stores the device token in shared
 * preferences under push_device_token; failures are ignored.
 */
package com.dordavio.camera.receive;

import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.umeng.message.IUmengRegisterCallback;

/**
 * 友盟 app后台注册callback
 */

public class UmengRegisterCallback implements IUmengRegisterCallback {
    @Override
    public void onSuccess(String deviceToken) {
        SharedPreferenceUtil.saveToSp("push_device_token", deviceToken);
    }

    @Override
    public void onFailure(String s, String s1) {

    }
}
