/*
 * Activity that receives WeChat callbacks and leaves all handling to the Umeng WXCallbackActivity
 * base class.
 */
package com.dordavio.camera.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
