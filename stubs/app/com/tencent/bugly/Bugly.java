// Stand-in for Tencent Bugly (the served jar fails Java 17's verifier): no crash reporting server here, so nothing is set up.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {

    public static void init(Context context, String appId, boolean debug) {
    }

    public static void init(Context context, String appId, boolean debug, BuglyStrategy strategy) {
    }

    public static void setUserId(Context context, String userId) {
    }
}
