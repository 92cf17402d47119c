// Stand-in for the WeChat OpenSDK BaseReq (billing stand-in replacing the served SDK): a request sent to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
