// Stand-in for the Tencent IM SDK v4 TIMConnListener (the served AAR needs a native library).
package com.tencent.imsdk;

public interface TIMConnListener {
    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
