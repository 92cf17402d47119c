// Stand-in for TUIKit's BaseUIKitConfigs (not served): the kit has nothing to configure here.
package com.tencent.qcloud.uikit;

public class BaseUIKitConfigs {
    public static BaseUIKitConfigs getDefaultConfigs() {
        return new BaseUIKitConfigs();
    }
}
