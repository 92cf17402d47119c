package com.dordavio.camera.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dordavio.camera.app.App;
import com.dordavio.camera.net.NetEvevt;

/**
 * Connectivity checks.
 */
public class NetUtil {

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * isNetworkConnected with the application context.
     */
    public static boolean isNetworkAvailable() {
        return isNetworkConnected(App.getInstance());
    }

    /**
     * NetEvevt code of the active network: NETWORK_WIFI, NETWORK_MOBILE, or NETWORK_NONE when
     * offline or on any other network type.
     */
    public static int getNetWorkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NetEvevt.NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetEvevt.NETWORK_WIFI;
        }
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? NetEvevt.NETWORK_MOBILE : NetEvevt.NETWORK_NONE;
    }
}
