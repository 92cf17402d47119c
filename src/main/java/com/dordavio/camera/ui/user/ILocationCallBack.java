/*
 * Callback for an AMap location result: the location on success, an integer error code on failure.
 */
package com.dordavio.camera.ui.user;

import com.amap.api.location.AMapLocation;

public interface ILocationCallBack {
    void onSuccess(AMapLocation aMapLocation);
    void onFail(int errorCode);
}
