/*
 * Helpers around the AMap location and map SDKs: a readable report of a location fix, date
 * formatting through one shared formatter, and default client options. The file also converts an
 * address to coordinates, computes great-circle distance in kilometers, and maps a distance to a
 * scale level. The static methods are independent, except that getLocationStr formats its times
 * through formatUTC.
 */
package com.dordavio.camera.utils;

import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class MapUtils {

    /*** 开始定位 */
    public final static int MSG_LOCATION_START = 0;
    /*** 定位完成 */
    public final static int MSG_LOCATION_FINISH = 1;
    /*** 停止定位 */
    public final static int MSG_LOCATION_STOP = 2;

    public static final String KEY_URL = "URL";
    public static final String URL_H5LOCATION = "file:///android_asset/location.html";

    /**
     * Created lazily by formatUTC and re-patterned on each call, so all access goes through the
     * class lock held by the synchronized static methods.
     */
    private static SimpleDateFormat sdf;

    /**
     * 定位结果
     *
     * @param amapLocation 位置
     * @return 定位结果的描述文本
     */
    public synchronized static String getLocationStr(AMapLocation amapLocation) {
        if (null == amapLocation) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // An error code of 0 marks a successful fix; any other value reports the code, message and
        // detail instead of coordinates.
        if (amapLocation.getErrorCode() == 0) {
            sb.append("定位成功\n");
            sb.append("定位类型: " + amapLocation.getLocationType() + "\n");
            sb.append("经    度    : " + amapLocation.getLongitude() + "\n");
            sb.append("纬    度    : " + amapLocation.getLatitude() + "\n");
            sb.append("精    度    : " + amapLocation.getAccuracy() + "米\n");
            sb.append("提供者    : " + amapLocation.getProvider() + "\n");

            // GPS fixes list speed, bearing and satellite count; fixes from other providers list
            // the address fields and fix time instead.
            if (amapLocation.getProvider().equalsIgnoreCase("gps")) {
                // 以下信息只有提供者是GPS时才会有
                sb.append("速    度    : " + amapLocation.getSpeed() + "米/秒\n");
                sb.append("角    度    : " + amapLocation.getBearing() + "\n");
                sb.append("星    数    : " + amapLocation.getSatellites() + "\n");
            } else {
                sb.append("国    家    : " + amapLocation.getCountry() + "\n");
                sb.append("省            : " + amapLocation.getProvince() + "\n");
                sb.append("市            : " + amapLocation.getCity() + "\n");
                sb.append("城市编码 : " + amapLocation.getCityCode() + "\n");
                sb.append("区            : " + amapLocation.getDistrict() + "\n");
                sb.append("区域 码   : " + amapLocation.getAdCode() + "\n");
                sb.append("地    址    : " + amapLocation.getAddress() + "\n");
                sb.append("兴趣点    : " + amapLocation.getPoiName() + "\n");
                // 定位完成的时间
                sb.append("定位时间: " + formatUTC(amapLocation.getTime(), "yyyy-MM-dd HH:mm:ss") + "\n");
            }
        } else {
            sb.append("定位失败\n");
            sb.append("错误码:" + amapLocation.getErrorCode() + "\n");
            sb.append("错误信息:" + amapLocation.getErrorInfo() + "\n");
            sb.append("错误描述:" + amapLocation.getLocationDetail() + "\n");
        }
        // Appended in both branches; this uses the device clock, not the fix time.
        sb.append("回调时间: " + formatUTC(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "\n");
        return sb.toString();
    }

    /**
     * 将毫秒转成时间
     *
     * @param l       毫秒
     * @param pattern 输出规则,如yyyy-MM-dd HH:mm:ss
     * @return 时间
     */
    public final static synchronized String formatUTC(long l, String pattern) {
        // A null or empty pattern falls back to yyyy-MM-dd HH:mm:ss.
        if (TextUtils.isEmpty(pattern)) {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        // Only the first construction is guarded. If it throws, sdf stays null, "NULL" is
        // returned, and the next call tries again; later calls switch patterns with applyPattern,
        // formatting in the default time zone.
        if (sdf == null) {
            try {
                sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            } catch (Throwable e) {
            }
        } else {
            sdf.applyPattern(pattern);
        }
        return sdf == null ? "NULL" : sdf.format(l);
    }

    /**
     * 默认的定位参数
     */
    public final static AMapLocationClientOption getDefaultOption(boolean isOnce) {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//设置不使用gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间为30秒
        mOption.setInterval(30000);//设置定位间隔为30秒
        mOption.setNeedAddress(true);//设置返回逆地理地址信息
        // With isOnce true, a single fix is taken; otherwise fixes repeat at the 30-second
        // interval set above.
        mOption.setOnceLocation(isOnce);//设置是否单次定位
        mOption.setOnceLocationLatest(true);//设置等待wifi刷新
        // This setter is static, so it is not tied to mOption and reaches beyond the returned
        // object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议为HTTP
        mOption.setSensorEnable(false);//设置不使用传感器
        mOption.setLocationCacheEnable(true);//设置使用缓存定位
        return mOption;
    }

    public static final LatLng convertAddressToLocation(GeocodeAddress address) {
        LatLonPoint latLonPoint = address.getLatLonPoint();
        double latitude = latLonPoint.getLatitude();
        double longitude = latLonPoint.getLongitude();
        return new LatLng(latitude, longitude);
    }

    public static double getDistance(LatLng frist, LatLng last) {
        // Reorders the arguments to match the longitude-first order of the four-argument overload.
        return MapUtils.getDistance(frist.longitude, frist.latitude, last.longitude, last.latitude);
    }

    private static double rad(double d)
    {
        // Converts degrees to radians: 180 gives π and 90 gives π/2.
        return d * Math.PI / 180.0;
    }

    /**
     * 按球面余弦公式计算两点间距离(公里)
     *
     * @param lng1 经度1
     * @param lat1 纬度1
     * @param lng2 经度2;
     * @param lat2 纬度2;
     */
    public static double getDistance(double lng1, double lat1, double lng2, double lat2)
    {
        double EARTH_R = 6371.004;
        // Spherical law of cosines: a is the cosine of the central angle. For example, (0°,0°) to
        // (1°,0°) gives a = cos(0.01745) ≈ 0.99985, an angle of 0.017453 rad, and about 111.19 km.
        double a = Math.sin(rad(lat1)) * Math.sin(rad(lat2)) +
                Math.cos(rad(lat1)) * Math.cos(rad(lat2)) * Math.cos(rad(lng1 - lng2));
        // Rounding can push a slightly above 1 for identical or very close points, where acos
        // would give NaN; clamping gives 0 instead.
        double distance = EARTH_R * Math.acos(Math.min(1.0, a));
        return distance;
    }

    /**
     * Shorter distances give higher levels: under 2 gives 15, then one level less per 12-wide
     * band, so 20 falls in [14, 26) and gives 13; 50 or more, or NaN, gives 10.
     */
    public static int calculateScaleLevel(double distance) {
        if (distance < 2) {
            return 15;
        } else if (distance < 14) {
            return 14;
        } else if (distance < 26) {
            return 13;
        } else if (distance < 38) {
            return 12;
        } else if (distance < 50) {
            return 11;
        }
        return 10;
    }
}
