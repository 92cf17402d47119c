// Stand-in for the Tencent IM SDK v4 TIMOfflinePushListener (the served AAR needs a native library).
package com.tencent.imsdk;

public interface TIMOfflinePushListener {
    void handleNotification(TIMOfflinePushNotification notification);
}
