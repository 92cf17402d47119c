/*
 * Listener for network changes; the constants mark no network, mobile and Wi-Fi.
 */
package com.dordavio.camera.net;

public interface NetEvevt {
    int NETWORK_NONE = -1;    //  无网路
    int NETWORK_MOBILE = 1;   // 移动网络
    int NETWORK_WIFI = 2;    // WiFi

    public void onNetChange(int netMobile);

}
