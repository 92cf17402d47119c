package com.dordavio.camera.utils;

import android.Manifest;
import android.app.Activity;

import com.dordavio.camera.app.AppUtil;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.util.List;

/**
 * Runtime permission requests for the current activity.
 */
public class PermissionUtil {

    public interface OnDenied {
        void onDenied(List<String> permissions);
    }

    /**
     * Asks for camera, microphone and storage. granted runs when all are held, denied gets the
     * missing ones; either may be null. Does nothing without a current activity.
     */
    public static void checkFilm(Runnable granted, OnDenied denied) {
        Activity activity = AppUtil.getCurrentActivity();
        if (activity == null) {
            return;
        }
        Acp.getInstance(activity).request(new AcpOptions.Builder().setPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).build(), new AcpListener() {
            @Override
            public void onGranted() {
                if (granted != null) {
                    granted.run();
                }
            }

            @Override
            public void onDenied(List<String> permissions) {
                if (denied != null) {
                    denied.onDenied(permissions);
                }
            }
        });
    }
}
