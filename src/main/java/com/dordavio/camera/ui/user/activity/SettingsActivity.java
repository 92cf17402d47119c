/*
 * Settings screen that shows the stored profile (avatar, nickname and a partly masked username).
 * From it the user can edit the profile, login name or password, open a legal page, log out, and
 * choose when images are cached. The cache choice is three linked toggles, a master switch plus
 * mobile-data and Wi-Fi boxes. Three listeners keep them consistent and share boolean guard flags,
 * so programmatic setChecked calls do not echo back as extra requests. getCacheStatus encodes each
 * user change as a code from 0 to 3, which is sent to the server and, only on success, stored
 * under "cache_status" and applied to ImageLoadingManager. At startup setCacheStatus turns the
 * stored code back into toggle states.
 */
package com.dordavio.camera.ui.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dordavio.camera.utils.NetUtil;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.filedownload.ImageDownloadUtils;
import com.dordavio.camera.net.imageload.BitmapCallBack;
import com.dordavio.camera.net.imageload.ImageLoadingManager;
import com.dordavio.camera.net.request.user.LoginOutRequest;
import com.dordavio.camera.net.request.user.UpdateCacheTypeRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.base.WebActivity;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.user.IUpdateLoginNameCallback;
import com.dordavio.camera.ui.user.dialog.LoginDialog;
import com.dordavio.camera.utils.ActivityManagerUtils;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the profile editor. A RESULT_OK reply with this code reloads the profile
     * fields.
     */
    public static final int REQUEST_USER = 1 ;

    private ImageView user_photo , update_userinfo ;
    private TextView user_name , user_content ;
    private Switch cache_self ;
    private CheckBox cache_4g , cache_wifi ;
    /**
     * isInitBySpCache silences all three listeners while the stored state is applied.
     * isUserChangSelfSwitch is raised while the master switch pushes its value onto both boxes, so
     * the box listeners return early. isNoChang4gWifyStatus is raised while a box listener updates
     * the master switch, so the master listener neither overwrites the boxes nor sends a second
     * request.
     */
    private boolean isInitBySpCache ,isUserChangSelfSwitch, isNoChang4gWifyStatus ;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy.
        ActivityManagerUtils.addActivity(SettingsActivity.this);
        setContentView(R.layout.activity_settings);
        initView() ;
        // setUserInfo needs the views that initView looked up.
        setUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView(){
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
         user_photo = findViewById(R.id.user_photo);
         user_name = findViewById(R.id.user_name);
         update_userinfo = findViewById(R.id.update_userinfo);
         user_content = findViewById(R.id.user_content);
         cache_self = findViewById(R.id.cache_self);
         cache_4g = findViewById(R.id.cache_4g);
         cache_wifi = findViewById(R.id.cache_wifi);
         update_userinfo.setOnClickListener(this);
         findViewById(R.id.update_mobile).setOnClickListener(this);
         findViewById(R.id.share_text).setOnClickListener(this);
         findViewById(R.id.reset_psd).setOnClickListener(this);
         findViewById(R.id.legal_decla).setOnClickListener(this);
         findViewById(R.id.loginout).setOnClickListener(this);
         findViewById(R.id.update_layout).setOnClickListener(this) ;
         cache_self.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
             @Override
             public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                 if(isInitBySpCache){
                     return;
                 }
                 // When the user toggles the master switch, its state is copied to both boxes and
                 // one request is sent. The flag makes the box listeners return early, so the two
                 // setChecked calls do not add requests of their own. If the change came from a
                 // box listener instead, nothing happens here because that listener sends the
                 // request itself.
                 isUserChangSelfSwitch = true ;
                 if(! isNoChang4gWifyStatus) {
                     cache_4g.setChecked(isChecked);
                     cache_wifi.setChecked(isChecked);
                     sendCacheStatusRequest();
                 }
                 isUserChangSelfSwitch = false ;
             }
         });
        cache_4g.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isInitBySpCache){
                    return;
                }
                if(isUserChangSelfSwitch){
                    return;
                }
                // The master switch follows the boxes. It takes their value when both end up
                // equal, and it turns on when this box is checked while the other is off. Example:
                // all three are on and the user clears mobile data; Wi-Fi is still on, so neither
                // branch runs, the master stays on and status 2 is sent.
                if(isChecked == cache_wifi.isChecked()){
                    isNoChang4gWifyStatus = true ;
                    cache_self.setChecked(isChecked);
                    isNoChang4gWifyStatus = false ;
                }
                if(isChecked && !cache_wifi.isChecked()){
                    isNoChang4gWifyStatus = true ;
                    cache_self.setChecked(isChecked);
                    isNoChang4gWifyStatus = false ;
                }
                // Sent after the master switch is synced, so getCacheStatus reads the final state
                // of all three toggles.
                sendCacheStatusRequest();
            }
        });
        cache_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isInitBySpCache){
                    return;
                }
                if(isUserChangSelfSwitch){
                    return;
                }
                // Same logic as the mobile-data listener, with the two boxes' roles swapped.
                if(isChecked == cache_4g.isChecked()){
                    isNoChang4gWifyStatus = true ;
                    cache_self.setChecked(isChecked);
                    isNoChang4gWifyStatus = false ;
                }
                if(isChecked && !cache_4g.isChecked()){
                    isNoChang4gWifyStatus = true ;
                    cache_self.setChecked(isChecked);
                    isNoChang4gWifyStatus = false ;
                }
                sendCacheStatusRequest();
            }
        });
         // Applying the saved code fires the listeners synchronously, so the flag is raised first.
         // It then stays raised for another 500 ms on the main thread before user changes are
         // handled.
         isInitBySpCache = true ;
        setCacheStatus(getIntFromSp("cache_status"));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isInitBySpCache = false ;
            }
        } , 500);
    }

    private void setUserInfo(){
        // The avatar URL comes from preferences. On error the placeholder is shown and a direct
        // file download is tried instead.
        GlideHelp.loadImageAsBitmap(SettingsActivity.this, getStringFromSp("avatar"),
                R.mipmap.user_photo_loading_image ,new BitmapCallBack() {
                    @Override
                    public void success(Bitmap bitmap) {
                        user_photo.setImageBitmap(bitmap);
                    }

                    @Override
                    public void error(String msg) {
                        user_photo.setImageResource(R.mipmap.user_photo_loading_image);
                        dowloadImageToShow(getStringFromSp("avatar") , user_photo);
                    }
                });
        user_name.setText(getStringFromSp("nickname"));
        // Usernames longer than 8 characters have characters 3 to 6 replaced, so "abcdefghijk"
        // becomes "abcxxxxhijk". Shorter usernames are not shown at all.
        if(getStringFromSp("username").length() > 8) {
            String userName = getStringFromSp("username");
            String maskedName = userName.substring(0, 3) + "xxxx" + userName.substring(7);
            user_content.setText(maskedName);
        } else {
            user_content.setText("");
        }
    }

    /**
     * Downloads the image to a file, loads the local path into the view, and tags the view with
     * the source URL under R.id.checked_image. If the download fails, the placeholder set by the
     * caller stays.
     */
    private void dowloadImageToShow(final String url , final ImageView checked_image){
        ImageDownloadUtils.downLoadFile(url, new ImageDownloadUtils.IDownloadCallback() {
            // isDestroyed requires API 17, which is why this annotation is present.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onSuccess(String filePath) {
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(true)
                        .priority(Priority.NORMAL)
                        .fitCenter()
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);
                // The download can finish after the screen has closed, and Glide.with rejects a
                // destroyed activity.
                if (isDestroyed()) {
                    return;
                }
                Glide.with(SettingsActivity.this).asBitmap()
                        .load(filePath)
                        .apply(options)
                        .into(checked_image);
                checked_image.setTag(R.id.checked_image, url);
            }

            @Override
            public void onFail() {

            }
        });
    }
    /**
     * Maps the toggles to the server code: 0 when the master is off or both boxes are off, 1 for
     * mobile data only, 2 for Wi-Fi only, 3 for both.
     */
    private int getCacheStatus(){
        if(!cache_self.isChecked()){
            return 0;
        }
        if(cache_4g.isChecked() && !cache_wifi.isChecked()){
            return 1;
        }
        if(!cache_4g.isChecked() && cache_wifi.isChecked()){
            return 2;
        }
        if(!cache_4g.isChecked() && !cache_wifi.isChecked()){
            return 0;
        }else {
            return 3;
        }
    }

    /**
     * Reverse of getCacheStatus for codes 0 to 3. Any other code leaves the toggles unchanged.
     */
    private void setCacheStatus(int status){
        switch (status){
            case 0 :
                cache_self.setChecked(false);
                cache_wifi.setChecked(false) ;
                cache_4g.setChecked(false);
                break;
            case 1 :
                cache_self.setChecked(true) ;
                cache_wifi.setChecked(false) ;
                cache_4g.setChecked(true);
                break ;
            case 2 :
                cache_self.setChecked(true);
                cache_wifi.setChecked(true) ;
                cache_4g.setChecked(false);
                break ;
            case 3 :
                cache_self.setChecked(true);
                cache_wifi.setChecked(true) ;
                cache_4g.setChecked(true);
                break ;
        }
    }
    private void sendCacheStatusRequest(){
        // The code is computed once and captured before dispatch. The value saved and applied on
        // success is therefore the one that was sent, even if the toggles change again in the
        // meantime.
        final int cacheStatus = getCacheStatus() ;
        dispatchNetWork(new UpdateCacheTypeRequest(getStringFromSp("user_id") ,
                String.valueOf(cacheStatus)) , new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // The code is saved only on success. On failure a tip is shown, the stored code
                // keeps its previous value and the toggles keep their new state.
                saveToSp("cache_status" , cacheStatus);
                if(cacheStatus == 0){
                    // Code 0 stops all image loading; code 3, or any code not handled above,
                    // resumes all of it.
                    ImageLoadingManager.stopAllImageLoading(8);
                }else if(cacheStatus == 1){
                    // Loading resumes only when getNetWorkState returns the state paired with this
                    // mode: NETWORK_MOBILE for mode 1, NETWORK_WIFI for mode 2. Otherwise loading
                    // is stopped.
                    if(NetUtil.getNetWorkState(SettingsActivity.this) == NETWORK_MOBILE){
                        ImageLoadingManager.startAllImageStopByNet(7);
                    }else {
                        ImageLoadingManager.stopAllImageLoading(7);
                    }
                }else if(cacheStatus == 2){
                    if(NetUtil.getNetWorkState(SettingsActivity.this) == NETWORK_WIFI){
                        ImageLoadingManager.startAllImageStopByNet(6);
                    }else {
                        ImageLoadingManager.stopAllImageLoading(6);
                    }
                }else {
                    ImageLoadingManager.startAllImageStopByNet();
                }
            }

            @Override
            public void onFail(int code, String result) {
                showToast(Response.getNetTips(code));
            }
        });
    }
    @Override
    public void onClick(View v) {
        Intent intent ;
        switch (v.getId()){
            case R.id.update_mobile :
                // Both login dialogs call setUserInfo on success, so a changed login name appears
                // at once.
                new LoginDialog(SettingsActivity.this, new IUpdateLoginNameCallback() {
                    @Override
                    public void OnSuccess() {
                        setUserInfo();
                    }

                    @Override
                    public void onFaile() {
                    }
                }).showUpdateLoginNameDialog();
                break ;
            case R.id.reset_psd :
                new LoginDialog(SettingsActivity.this, new IUpdateLoginNameCallback() {
                    @Override
                    public void OnSuccess() {
                        setUserInfo();
                    }

                    @Override
                    public void onFaile() {

                    }
                }).showUpdatePsdDialog();
                break;
            case R.id.share_text :
                showToast("分享");
                break ;
            case R.id.legal_decla :
                intent = new Intent(this , WebActivity.class);
                intent.putExtra("web_url" , "www.baidu.com");
                intent.putExtra("web_header_text" , "法律条文");
                startActivity(intent);
                break ;
            case R.id.loginout :
                TipsDialog tipsDialog = new TipsDialog(this, "退出登录？",
                        "您确认要退出登录吗？", "取消", "确认", new TipsDialog.TipsBtnClickCallBack() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        loginOut();
                    }
                });
                tipsDialog.show() ;
                tipsDialog.setSureTextColor(R.color.colorAccent);
                tipsDialog.setCancleTextColor(R.color.colorAccent);
                break;
            // Both the profile row and its edit icon open the profile editor and wait for its
            // result.
            case R.id.update_layout :
            case R.id.update_userinfo:
                intent = new Intent(this , UpdateUserInfoActivity.class);
                startActivityForResult(intent, REQUEST_USER);
                break ;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An edit that is cancelled or fails leaves the displayed profile unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode){
            case REQUEST_USER :
                setUserInfo();
                break ;
        }
    }

    /**
     * Both callbacks dismiss the loading dialog. On success the login flag, token, user id,
     * username and avatar are cleared in preferences and MainActivity is started. On failure the
     * stored session stays as it was and a network tip is shown.
     */
    private void loginOut() {
        showLoadingDialog() ;
        dispatchNetWork(new LoginOutRequest(getStringFromSp("user_id")), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                //本地存储至为空
                saveToSp("is_login" , false) ;
                saveToSp("token" , "");
                saveToSp("user_id" , "");
                saveToSp("username" , "") ;
                saveToSp("avatar" , "") ;
                Intent intent = new Intent(SettingsActivity.this , MainActivity.class);
                startActivity(intent);
            }

            @Override
            public void onFail(int code, String result) {
                dismissLoadingDialog();
                showToast(Response.getNetTips(code));
            }
        });
    }

    @Override
    public void refreshUIByLogin() {
        super.refreshUIByLogin();
        setUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtils.removeActivity(SettingsActivity.this);
    }
}
