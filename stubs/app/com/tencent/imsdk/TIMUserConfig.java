// Stand-in for the Tencent IM SDK v4 TIMUserConfig: holds the per-user listeners and options.
package com.tencent.imsdk;

public class TIMUserConfig {
    /**
     * Stored only: nothing reads them, so these listeners never fire, unlike the real SDK, and
     * disableStorage changes nothing.
     */
    private TIMUserStatusListener userStatusListener;
    private TIMConnListener connectionListener;
    private TIMGroupEventListener groupEventListener;
    private TIMRefreshListener refreshListener;
    private boolean readReceipt;
    private boolean storage = true;

    public TIMUserConfig setUserStatusListener(TIMUserStatusListener listener) {
        userStatusListener = listener;
        return this;
    }

    public TIMUserConfig setConnectionListener(TIMConnListener listener) {
        connectionListener = listener;
        return this;
    }

    public TIMUserConfig setGroupEventListener(TIMGroupEventListener listener) {
        groupEventListener = listener;
        return this;
    }

    public TIMUserConfig setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public TIMUserConfig enableReadReceipt(boolean enable) {
        readReceipt = enable;
        return this;
    }

    public TIMUserConfig disableStorage() {
        storage = false;
        return this;
    }
}
