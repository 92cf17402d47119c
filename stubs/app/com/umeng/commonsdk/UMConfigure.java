// Stand-in for Umeng common SDK UMConfigure (the served jar fails Java 17's verifier): nothing to set up without Umeng's servers.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
