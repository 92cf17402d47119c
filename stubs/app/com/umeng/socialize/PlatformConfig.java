// Stand-in for Umeng share PlatformConfig (not served): no share clients here, so the keys are not kept.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
