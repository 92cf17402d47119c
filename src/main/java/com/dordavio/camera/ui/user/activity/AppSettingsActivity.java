/*
 * Settings screen that reads login state from shared preferences and shows the phone, password
 * action and WeChat/QQ binding rows, redrawing them in onResume and after OK results for login,
 * update and unbind. Every tap handled by onClick needs a login; while logged out it opens the
 * login screen instead. Binding a third-party account calls UMShareAPI getPlatformInfo, whose
 * result reaches umAuthListener, which sends UserBindingRequest and on success stores the bind
 * flag, name and id. A photo taken through CameraActivity is uploaded and then saved as the
 * avatar. Logout first asks the server, then calls LoginHandler.logout, returns to MainActivity
 * and logs out of the IM SDK.
 */
package com.dordavio.camera.ui.user.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talretix.photoselector.activity.PhotoSelectorActivity;
import com.talretix.photoselector.models.PhotoSelectorSetting;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.imageload.ImageUpload;
import com.dordavio.camera.net.request.user.LoginOutRequest;
import com.dordavio.camera.net.request.user.UpdateUserInfoRequest;
import com.dordavio.camera.net.request.user.UserBindingRequest;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.newui.login.util.LoginHandler;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.base.WebActivity;
import com.dordavio.camera.ui.user.dialog.UpdateUserPhotoDialog;
import com.dordavio.camera.utils.IntentUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.uikit.common.IUIKitCallBack;
import com.tencent.qcloud.uikit.common.component.video.CameraActivity;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppSettingsActivity extends BaseActivity implements View.OnClickListener{

    private TextView loginout,user_name,reset_psd,bundle_wechat,bundle_wechat_name,bundle_qq,bundle_qq_name;
    /**
     * Request codes for startActivityForResult; onActivityResult redraws the view for
     * REQUEST_UPDATE, REQUEST_UNBIND and REQUEST_LOGIN when the result is RESULT_OK.
     */
    private static final int REQUEST_UPDATE = 1;
    private static final int REQUEST_UNBIND = 2;
    private static final int REQUEST_SELECT_PHOTO = 3;
    private static final int REQUEST_LOGIN = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_settings);
        // Views are looked up after setContentView has inflated the layout, otherwise findViewById
        // would find nothing.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so changes made in screens opened with plain
        // startActivity, such as the password screens, also show up.
        setUserInfoView();
    }

    private void initView(){
        // The back button uses backOnClickListener rather than this activity's onClick, so it
        // still works while logged out.
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        loginout = (TextView)findViewById(R.id.loginout);
        user_name = (TextView) findViewById(R.id.user_name);
        reset_psd = (TextView)findViewById(R.id.reset_psd);
        reset_psd.setOnClickListener(this);
        findViewById(R.id.update_mobile).setOnClickListener(this);
        findViewById(R.id.feedback_text).setOnClickListener(this);
        findViewById(R.id.user_protocol).setOnClickListener(this);
        findViewById(R.id.community_norms).setOnClickListener(this);
        findViewById(R.id.blacklist_text).setOnClickListener(this);

        bundle_wechat = (TextView)findViewById(R.id.bundle_wechat);
        bundle_wechat_name = (TextView)findViewById(R.id.bundle_wechat_name);
        bundle_wechat.setOnClickListener(this);
        bundle_qq = (TextView)findViewById(R.id.bundle_qq);
        bundle_qq_name = (TextView)findViewById(R.id.bundle_qq_name);
        bundle_qq.setOnClickListener(this);
        // This prefixed text is replaced once onResume runs setUserInfoView, which writes the bare
        // username when logged in or an empty string otherwise.
        user_name.setText("手机号：" + getStringFromSp("username"));
        loginout.setOnClickListener(this);
    }

    /**
     * The logged-out branch does not touch the WeChat and QQ name rows, so they keep whatever
     * visibility and text they already had.
     */
    public void setUserInfoView(){
        if(getBooleanFromSp("is_login")){
            // A cache_status of 2 shows "change password" and any other value shows "set password";
            // onClick uses the same test to pick RES_UPDATE_PSD or RES_SET_PSD.
            if(getIntFromSp("cache_status") == 2){
                reset_psd.setText("修改密码");
            }else{
                reset_psd.setText("设置密码");
            }
            user_name.setText(getStringFromSp("username"));
            loginout.setText("退出登录");

            bundle_wechat_name.setVisibility(View.VISIBLE);
            // 未绑定 ("not bound") is passed as the alternative text for a missing WeChat name; the
            // QQ row below does the same.
            bundle_wechat_name.setText(TextUtils.nullStrToStr(getStringFromSp("wx_name"),"未绑定"));
            bundle_qq_name.setVisibility(View.VISIBLE);
            bundle_qq_name.setText(TextUtils.nullStrToStr(getStringFromSp("qq_name"),"未绑定"));
        }else{
            loginout.setText("登录");
            user_name.setText("");
            reset_psd.setText("设置密码");
        }
    }

    /**
     * Holds the platform being bound, TYPE_WECHAT or TYPE_QQ. It is set before getPlatformInfo
     * and read later in umAuthListener, so starting a second bind before the first callback
     * returns overwrites it.
     */
    private int type;
    @Override
    public void onClick(View v) {
        // The login check comes before the switch, so none of the cases below can run for a
        // logged-out user.
        if(!getBooleanFromSp("is_login")){
            IntentUtil.startLoginActivity(AppSettingsActivity.this);
            return;
        }
        switch (v.getId()) {
            case R.id.reset_psd:
                if(getIntFromSp("cache_status") == 2){
                    Intent intentPsd = new Intent(AppSettingsActivity.this, NewLoginActivity.class);
                    intentPsd.putExtra(NewLoginActivity.PARAM_RES_INDEX, NewLoginActivity.RES_UPDATE_PSD);
                    startActivity(intentPsd);
                }else{
                    Intent intentPsd = new Intent(AppSettingsActivity.this, NewLoginActivity.class);
                    intentPsd.putExtra(NewLoginActivity.PARAM_RES_INDEX, NewLoginActivity.RES_SET_PSD);
                    startActivity(intentPsd);
                }
                break;
            case R.id.update_mobile:
                Intent intentMobile = new Intent(AppSettingsActivity.this, NewLoginActivity.class);
                intentMobile.putExtra(NewLoginActivity.PARAM_RES_INDEX, NewLoginActivity.RES_UPDATE_LOGINNAME);
                // Started for a result so that a RESULT_OK return under REQUEST_LOGIN redraws the
                // username row straight away.
                startActivityForResult(intentMobile, REQUEST_LOGIN);
                break;
            case R.id.loginout:
                // Only the right-hand 确定 button starts loginOut; the left-hand cancel callback
                // does nothing here.
                new TipsDialog(this, "", "你确定要退出登录吗？", "取消", "确定", new TipsDialog.TipsBtnClickCallBack() {
                    @Override
                    public void onRightClick() {
                        loginOut();
                    }

                    @Override
                    public void onLeftClick() {
                    }
                }).show();
                break;
            case R.id.feedback_text:
                Intent intent = new Intent(this,FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.user_protocol:
                Intent intentProtocol = new Intent(this, WebActivity.class);
                intentProtocol.putExtra("web_header_text", "用户协议");
                intentProtocol.putExtra("web_url","http://www.company.example/yhxy.html");
                startActivity(intentProtocol);
                break;
            case R.id.community_norms:
                Intent intentNorms = new Intent(this, WebActivity.class);
                intentNorms.putExtra("web_header_text", "社区规范");
                intentNorms.putExtra("web_url","http://www.company.example/sqgf.html");
                startActivity(intentNorms);
                break;
            case R.id.blacklist_text:
                Intent intentBlackList = new Intent(this,BlackListActivity.class);
                startActivity(intentBlackList);
                break;
            case R.id.bundle_wechat:
                // When wx_isbind is stored as true, the tap opens the unbind screen with
                // unbind_type 2 (the QQ branch passes 1); otherwise it starts a new bind.
                if(getBooleanFromSp("wx_isbind")){
                    Intent intentWx = new Intent(this, UnBindThirdLoginActivity.class);
                    intentWx.putExtra("unbind_type",2);
                    startActivityForResult(intentWx, REQUEST_UNBIND);
                }else{
                    // The WeChat bind is started only when isWXAppInstalled reports the client as
                    // present; otherwise only a toast is shown.
                    if (!App.getInstance().iwxapi.isWXAppInstalled()) {
                        showToast("未安装微信客户端，不支持登录");
                    }else{
                        type = UserBindingRequest.TYPE_WECHAT;
                        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                    }
                }
                break;
            case R.id.bundle_qq:
                if(getBooleanFromSp("qq_isbind")){
                    Intent intentQQ = new Intent(this, UnBindThirdLoginActivity.class);
                    intentQQ.putExtra("unbind_type",1);
                    startActivityForResult(intentQQ, REQUEST_UNBIND);
                }else{
                    type = UserBindingRequest.TYPE_QQ;
                    UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, umAuthListener);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Holds the photo last taken through CameraActivity; updateUserInfo uploads this object.
     */
    private AlbumPhotoInfo photoInfo;
    /**
     * Offers a choice between shooting a new photo and picking an existing one, then hands off to
     * camera or select.
     */
    private void updateUserPhoto(){

        new UpdateUserPhotoDialog(this, new UpdateUserPhotoDialog.OnUserCheckedMode() {
            @Override
            public void onCamera() {
                camera();
            }

            @Override
            public void onCheck() {
                select();
            }
        }).show();
    }

    private void camera(){
        // CameraActivity starts only after CAMERA permission is granted; a denial does nothing.
        Acp.getInstance(this)
                .request(new AcpOptions.Builder()
                                .setPermissions(Manifest.permission.CAMERA)
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {
                                Intent intentCamera = new Intent(AppSettingsActivity.this, CameraActivity.class);
                                intentCamera.putExtra("camera_type", 257);
                                // The photo comes back through the static CameraActivity.mCallBack
                                // rather than onActivityResult, so the callback is assigned before
                                // startActivity.
                                CameraActivity.mCallBack = new IUIKitCallBack() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        photoInfo = new AlbumPhotoInfo(AlbumPhotoInfo.IMAGE_RES_SDCARD);
                                        // The string form of the returned data is stored as the
                                        // photo's sdcard path.
                                        photoInfo.setPhotoSdPath(data.toString());
                                        updateUserInfo();
                                    }

                                    @Override
                                    public void onError(String module, int errCode, String errMsg) {

                                    }
                                };
                                startActivity(intentCamera);
                            }

                            @Override
                            public void onDenied(List<String> permissions) {

                            }
                        });
    }

    private void select(){

        // Asks for storage read permission, showing a rationale with a settings button when
        // needed, before opening the photo picker.
        Acp.getInstance(this)
                .request(new AcpOptions.Builder()
                                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
                                .setRationalMessage("获取图片需要获取你的存储权限")
                                .setRationalBtn("去设置")
                                .build(),
                        new AcpListener() {
                            @Override
                            public void onGranted() {

                                ArrayList<String> list = new ArrayList<>();
                                // MAX_PHOTO_SUM is a static field, so this limit of 1 also applies
                                // to later picker launches in the same process until something
                                // else changes it.
                                PhotoSelectorSetting.MAX_PHOTO_SUM = 1;
                                Intent intent = new Intent(AppSettingsActivity.this, PhotoSelectorActivity.class);
                                intent.putExtra("last_modified_list", list);
                                intent.putExtra("checked_photo", true);
                                startActivityForResult(intent, REQUEST_SELECT_PHOTO);
                            }

                            @Override
                            public void onDenied(List<String> permissions) {

                            }
                        });
    }

    /**
     * Serves both WeChat and QQ binds; the messages and stored keys are chosen from the type
     * field, not from the platform argument.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // only the keys are logged, the values hold access tokens
            LogUtil.i("Login Map:  " + data.keySet());
            String unionid = data.get("unionid");
            String name = data.get("name");
            // The returned map must contain name, since length() is called on it directly. Longer
            // names are cut to 6 characters: for example, "abcdefgh" becomes "abcdef".
            if(name.length() > 6){
                name = name.substring(0,6);
            }
            // name is reassigned above, so the anonymous callback cannot capture it; finalname is
            // an unchanging copy.
            final String finalname = name;
            // The int type is sent as its decimal string together with the unionid and the
            // shortened name.
            dispatchNetWork(new UserBindingRequest(unionid,String.valueOf(type),finalname), new NetWorkCallBackWraper() {

                @Override
                public void onSuccess(Response response) {
                    showToast("绑定成功");
                    // Storing wx_isbind makes the next tap on this row open the unbind screen, and
                    // storing wx_name lets setUserInfoView show the name on later visits.
                    if(type == UserBindingRequest.TYPE_WECHAT){
                        bundle_wechat_name.setVisibility(View.VISIBLE);
                        bundle_wechat_name.setText(finalname);
                        saveToSp("wx_isbind",true);
                        saveToSp("wx_name",finalname);
                        saveToSp("wx_thirdid",unionid);
                    }else{
                        bundle_qq_name.setVisibility(View.VISIBLE);
                        bundle_qq_name.setText(finalname);
                        saveToSp("qq_name",finalname);
                        saveToSp("qq_isbind",true);
                        saveToSp("qq_thirdid",unionid);
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    if(type == UserBindingRequest.TYPE_WECHAT){
                        showToast("微信绑定失败");
                    }else{
                        showToast("QQ绑定失败");
                    }
                }
            });

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtil.i(t.getMessage());
            // Bind errors for either platform end here, with the toast chosen from the stored
            // type.
            if(type == UserBindingRequest.TYPE_WECHAT){
                showToast("微信绑定失败");
            }else{
                showToast("QQ绑定失败");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // Cancelling either platform's authorization shows the same toast.
            showToast("用户取消登录");
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to UMShareAPI before the RESULT_OK check, so the third-party auth
        // started in onClick can report back to umAuthListener whatever its code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;

        switch(requestCode) {
            case REQUEST_UPDATE:
            case REQUEST_UNBIND:
            case REQUEST_LOGIN:
                // onResume also calls setUserInfoView when this screen comes back, so these cases
                // redraw the view a second time.
                setUserInfoView();
                break;
            default:
                break;
        }
    }

    /**
     * Uploads photoInfo, then saves the profile with the stored gender, introduction and nickname
     * so only the avatar changes. The loading dialog is dismissed on upload failure and when the
     * profile request ends.
     */
    private void updateUserInfo() {
        showLoadingDialog();
        // Nothing is uploaded unless photoInfo has been set by the camera callback.
        if (null != photoInfo) {
            ImageUpload.getInstance().uploadImage(photoInfo, "avatar", new ImageUpload.ImageUpLoadCallback() {
                @Override
                public void onPrecess(long currentSize, long totalSize) {
                }

                @Override
                public void onSuccess(String photoUrl) {
                    // The URL returned by the upload goes into the profile request; the other
                    // three fields are reread from preferences at this moment.
                    updateUserInfoRequest(getIntFromSp("gender"),getStringFromSp("introduction"),getStringFromSp("nickname"),photoUrl);
                }

                @Override
                public void onFail() {
                    // The dialog and toast touch views, so they are posted with runOnUiThread.
                    runOnUiThread(() -> {
                        dismissLoadingDialog();
                        showToast("用户头像上传失败");
                    });
                }
            });
        }
    }

    /**
     * gender is sent as a decimal string, for example 1 becomes "1"; two arguments are always
     * empty strings. Preferences are written only after the server accepts the request.
     */
    private void updateUserInfoRequest(final int gender , final String introduction ,final String name  ,final String photoUrl){
        dispatchNetWork(new UpdateUserInfoRequest(name,"", String.valueOf(gender),photoUrl,introduction,""), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                showToast("编辑用户成功");
                saveToSp("nickname",name);
                saveToSp("avatar",photoUrl);
                saveToSp("introduction",introduction);
                saveToSp("gender",gender);
                // Called after all four values have been saved.
                SharedPreferenceUtil.clearCachedSp();
            }

            @Override
            public void onFail(int code, String message) {
                dismissLoadingDialog();
                showToast(Response.getNetTips(code));
            }
        });
    }

    /**
     * The server logout comes first; only its success calls LoginHandler.logout, opens
     * MainActivity with res_index 3 and logs out of IM, so a failed request changes nothing
     * locally.
     */
    private void loginOut(){
        showLoadingDialog();
        dispatchNetWork(new LoginOutRequest(getStringFromSp("user_id")), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                LoginHandler.logout();
                dismissLoadingDialog();
                Intent i = new Intent(AppSettingsActivity.this, MainActivity.class);
                i.putExtra("res_index",3);
                startActivity(i);
                // IM logout is started after the jump to MainActivity, and its outcome is only
                // logged.
                IMLoginOut();
            }

            @Override
            public void onFail(int code, String message) {
                dismissLoadingDialog();
                showToast("退出登录失败");
            }
        });
    }

    private void IMLoginOut(){
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtil.i("im_tag", "logout failed. code: " + i + " errmsg: " + s);
            }

            @Override
            public void onSuccess() {
                LogUtil.i("im_tag","登出成功");
            }
        });
    }
}
