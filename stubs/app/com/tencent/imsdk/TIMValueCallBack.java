// Stand-in for the Tencent IM SDK v4 TIMValueCallBack (the served AAR needs a native library).
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T t);
}
