// Stand-in for TUIKit's TUIKit entry point (not served): initialises the IM stand-in.
package com.tencent.qcloud.uikit;

import android.content.Context;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;

public class TUIKit {
    public static void init(Context context, int sdkAppId, BaseUIKitConfigs configs) {
        TIMManager.getInstance().init(context, new TIMSdkConfig(sdkAppId));
    }
}
