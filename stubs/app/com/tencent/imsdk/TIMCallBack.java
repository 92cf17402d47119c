// Stand-in for the Tencent IM SDK v4 TIMCallBack (the served AAR needs a native library).
package com.tencent.imsdk;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
