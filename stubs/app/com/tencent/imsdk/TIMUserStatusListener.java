// Stand-in for the Tencent IM SDK v4 TIMUserStatusListener (the served AAR needs a native library).
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
