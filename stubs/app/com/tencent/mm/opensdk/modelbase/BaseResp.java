// Stand-in for the WeChat OpenSDK BaseResp (billing stand-in replacing the served SDK): WeChat's answer; errCode 0 = done, -1 = failed, -2 = cancelled.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
}
