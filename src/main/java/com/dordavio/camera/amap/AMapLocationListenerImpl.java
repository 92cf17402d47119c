/*
 * Receives location results from the AMap client. On success it caches the coordinates and address
 * parts in shared preferences, then hands the result to each callback queued in App and drops that
 * callback from the queue. Callbacks are one-shot: both success and failure remove them, while a
 * null location leaves the queue untouched.
 */
package com.dordavio.camera.amap;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.dordavio.camera.app.App;
import com.dordavio.camera.ui.user.ILocationCallBack;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.MapUtils;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import java.util.ArrayList;

public class AMapLocationListenerImpl implements AMapLocationListener {

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null result returns without notifying anyone, so queued callbacks wait for the next
        // result.
        if (amapLocation != null) {
            LogUtil.i("result:  " + MapUtils.getLocationStr(amapLocation));
            // 可在其中解析amapLocation获取相应内容。
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                //定位成功回调信息，设置相关消息
                double lat = amapLocation.getLatitude();//获取纬度
                double lng = amapLocation.getLongitude();//获取经度
                // Values are stored as strings.
                SharedPreferenceUtil.saveToSp("lat", String.valueOf(amapLocation.getLatitude()));
                SharedPreferenceUtil.saveToSp("lng", String.valueOf(amapLocation.getLongitude()));
                SharedPreferenceUtil.saveToSp("province", amapLocation.getProvince());
                SharedPreferenceUtil.saveToSp("citycode", amapLocation.getCityCode());
                SharedPreferenceUtil.saveToSp("city", amapLocation.getCity());
                SharedPreferenceUtil.saveToSp("district", amapLocation.getDistrict());
                SharedPreferenceUtil.saveToSp("aoiName", amapLocation.getAoiName());
                SharedPreferenceUtil.saveToSp("poiName", amapLocation.getPoiName());
                SharedPreferenceUtil.saveToSp("address", amapLocation.getAddress());
                SharedPreferenceUtil.saveToSp("street", amapLocation.getStreet());
                // 遍历副本，回调后从列表中移除
                for (ILocationCallBack iLocationCallBack : new ArrayList<>(App.getInstance().locationCallBack)) {
                    iLocationCallBack.onSuccess(amapLocation);
                    App.getInstance().locationCallBack.remove(iLocationCallBack);
                }
            } else {
                // On any nonzero error code nothing is cached; each queued callback gets the code
                // and is removed, so a caller must request again to retry.
                for (ILocationCallBack iLocationCallBack : new ArrayList<>(App.getInstance().locationCallBack)) {
                    iLocationCallBack.onFail(amapLocation.getErrorCode());
                    App.getInstance().locationCallBack.remove(iLocationCallBack);
                }
                int errorCode = amapLocation.getErrorCode();
            }
        }
    }
}
