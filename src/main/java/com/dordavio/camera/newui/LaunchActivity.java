/*
 * Launch screen that, after showing its layout, starts three things in turn: a token auto-login
 * that routes to MainActivity, a runtime permission request, and a fetch of temporary storage
 * credentials saved to shared preferences. The login outcome reaches MainActivity as a LoginEvent
 * in the "_login" extra, and this screen finishes on every login path. The permission result only
 * decides a toast and whether FileUtil.initPath runs.
 */
package com.dordavio.camera.newui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.net.recordUpLoading.RecordUpload;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.SsoReq;
import com.dordavio.camera.newui.login.util.LoginHandler;
import com.dordavio.camera.rx.event.LoginEvent;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.utils.FileUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import java.util.List;

public class LaunchActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_launcher);

        // initLogin alone starts MainActivity and finishes this screen, whatever the permission
        // result.
        initLogin();
        initPermission();
        //保存阿里云储存临时凭证
         RxHttp.call(App.getInstance(), SsoReq.Api().getAliyunOss(),
                model -> {
                // No error callback is passed for this request.
                SharedPreferenceUtil.saveToSp("accesskeyid",model.content.accessKeyId);
                // Content fields are saved under four fixed preference keys, so any reader must
                // use these same key strings.
                SharedPreferenceUtil.saveToSp("accesskeysecret",model.content.accessKeySecret);
                SharedPreferenceUtil.saveToSp("securitytoken",model.content.securityToken);
                SharedPreferenceUtil.saveToSp("erxpiration",model.content.expiration);
        }, null);
    }

    /**
     * 自动登录
     */
    private void initLogin() {
        // With a stored login the token login runs asynchronously; without one, MainActivity
        // starts and this screen finishes before the permission request is even made.
        if (SharedPreferenceUtil.isLogin()) {
            // Success saves the user info, requests upload info and sends LOGIN_SUCCESS; any
            // failure sends TOKEN_LOGIN_FAIL instead, so MainActivity opens either way.
            RxHttp.call(App.getInstance(), SsoReq.Api().loginByToken(),
                    model -> {
                        LoginHandler.saveUserInfoByLogin(model.content, true);
                        RecordUpload.getInstance().getVodUploadInfo(null);
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("_login", new LoginEvent(LoginEvent.Events.LOGIN_SUCCESS));
                        startActivity(intent);
                        finish();

                    }, (t, code) -> {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra("_login", new LoginEvent(LoginEvent.Events.TOKEN_LOGIN_FAIL));
                        startActivity(intent);
                        finish();
                    });
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("_login", new LoginEvent(LoginEvent.Events.NOT_LOGIN));
            startActivity(intent);
            finish();
        }
    }

    /**
     * 初始化必要权限
     */
    private void initPermission() {
        // All seven permissions go in one request with one listener.
        Acp.getInstance(this).request(new AcpOptions.Builder().setPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_CONTACTS          //联系人
        ).build(), new AcpListener() {
            @Override
            public void onGranted() {
                FileUtil.initPath();
            }

            @Override
            public void onDenied(List<String> permissions) {
                showToast("权限不足, 部分功能不能正常运行");

                // Paths are initialised whenever both storage permissions were granted: if only
                // READ_CONTACTS is denied, initPath still runs; if WRITE_EXTERNAL_STORAGE is
                // denied, it is skipped.
                if (!permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE))
                    FileUtil.initPath();
            }
        });
    }

}
