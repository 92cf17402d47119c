/*
 * Entry screen that asks for six runtime permissions through Acp and then routes to either the
 * guide or the main screen. When all are granted, a version code newer than the stored
 * "splash_version" opens GuideActivity, otherwise MainActivity opens. On any denial a toast is
 * shown and MainActivity opens directly.
 */
package com.dordavio.camera.ui.welcome;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.dordavio.camera.app.AppUtil;
import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.utils.ActivityManagerUtils;

import java.util.List;

public class LauncherActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManagerUtils.addActivity(this);
        setContentView(R.layout.activity_launcher);
        initPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initPermission() {
        AcpOptions options = new AcpOptions.Builder()
                .setPermissions(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .build();

        Acp.getInstance(this).request(options, new AcpListener() {
            @Override
            public void onGranted() {


                // E.g. version code 12 with 11 stored opens the guide; once GuideActivity stores
                // 12, the same check falls through to MainActivity.
                if (AppUtil.getVersionCode(LauncherActivity.this) > getIntFromSp("splash_version")) {
                    Intent intent = new Intent(LauncherActivity.this, GuideActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                // Finishing after either branch keeps this screen out of the back stack, so
                // pressing back on the next screen does not return here.
                finish();
            }

            @Override
            public void onDenied(List<String> permissions) {
                // Denial skips the version check, so the guide is not shown on this path even
                // after an update.
                showToast("权限不足, 部分功能不能正常运行");
                //进入程序
                Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtils.removeActivity(this);
    }
}
