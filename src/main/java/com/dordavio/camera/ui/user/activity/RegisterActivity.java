/*
 * Runs phone registration, or phone binding for an account that signed in through WeChat or QQ.
 * The PARAM_RES extra picks the mode: with RES_THIRD it hides the social buttons, shows the
 * third-party nickname and sends ThirdRegisterRequest instead of RegisterRequest. Code sending and
 * the 60-second countdown work as on the recovery screen, sharing isRequestPsd between the
 * countdown and the TextWatcher. A social click asks the UMShare SDK for profile data.
 * umAuthListener then tries ThirdLoginRequest, and on error 11035 it opens another
 * RegisterActivity in binding mode for a result. When that child returns OK, this instance also
 * returns OK and finishes. Both register paths save the login content and move on to
 * SuppleUserInfoActivity.
 */
package com.dordavio.camera.ui.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.model.LoginModel;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.user.RegisterRequest;
import com.dordavio.camera.net.request.user.ThirdLoginRequest;
import com.dordavio.camera.net.request.user.ThirdRegisterRequest;
import com.dordavio.camera.net.request.user.VerifyCodeRequest;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.newui.login.util.LoginHandler;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.event.LoginEvent;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.circle.view.SketchLengthFilter;
import com.dordavio.camera.utils.Constant;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends BaseActivity implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request code for the nested binding-mode RegisterActivity started from umAuthListener.
     */
    public static final int REQUEST_REGISTER = 1;
    /**
     * These extra keys carry the third-party profile into a binding-mode instance and on to
     * SuppleUserInfoActivity.
     */
    public static final String PARAM_THIRD_UNIONID = "third_id";
    public static final String PARAM_THIRD_NAME = "third_name";
    public static final String PARAM_THIRD_PHOTO = "third_photo";
    public static final String PARAM_THIRD_GENDER = "third_gender";

    public static final String PARAM_RES = "res_index";
    public static final String PARAM_LOGINTYPE = "login_type";
    /**
     * Value of PARAM_RES that switches on binding mode; a missing extra reads as -1, which means
     * plain registration.
     */
    public static final int RES_THIRD = 1;

    private static final int VERIFY_TIME = 60;

    private ImageView submit_btn;
    private TextView verifi_text;
    private TextView third_name;
    private EditText login_name;
    private EditText verifi_edit;
    private EditText psd_edit;
    private CheckBox show_sure_psd;

    private final Handler uiHandler = new Handler();
    private int ulnVerifyTime;
    /**
     * True while a countdown runs, which keeps afterTextChanged from enabling the code label.
     */
    private boolean isRequestPsd;
    /**
     * Read once in initView and decides which register request is sent and which extras go to the
     * next screen.
     */
    private int resIndex;
    private String thirdUnionid;
    private String thirdName;
    private String thirdPhoto;
    private String thirdGender;
    /**
     * Set to 2 before the WeChat request and to 1 before the QQ request; it is sent as a string
     * and picks the failure toast.
     */
    private int type; //登陆类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }

    private void initView() {
        findViewById(R.id.goback_image).setOnClickListener(backOnClickListener);
        login_name = (EditText) findViewById(R.id.login_name);
        verifi_text = (TextView) findViewById(R.id.verifi_text);
        verifi_edit = (EditText) findViewById(R.id.verifi_edit);
        psd_edit = (EditText) findViewById(R.id.psd_edit);
        submit_btn = (ImageView) findViewById(R.id.submit_btn);
        show_sure_psd = (CheckBox) findViewById(R.id.show_sure_psd);
        third_name = (TextView)findViewById(R.id.third_name);
        // The nickname is both length-limited and emoji-filtered, because in binding mode its text
        // is what gets sent to the server.
        InputFilter[] filters = {new SketchLengthFilter(), emojiFilter};
        third_name.setFilters(filters);
        submit_btn.setEnabled(false);

        findViewById(R.id.parent_layout).setOnClickListener(this);
        findViewById(R.id.parent_layout2).setOnClickListener(this);
        login_name.addTextChangedListener(this);
        verifi_edit.addTextChangedListener(this);
        psd_edit.addTextChangedListener(this);
        submit_btn.setOnClickListener(this);
        verifi_text.setOnClickListener(this);
        show_sure_psd.setOnCheckedChangeListener(this);
        findViewById(R.id.wechat_login).setOnClickListener(this);
        findViewById(R.id.qq_login).setOnClickListener(this);

        Intent intent = getIntent();
        resIndex = intent.getIntExtra(PARAM_RES,-1);
        // In binding mode the profile comes from the extras and third_layout is hidden, so the
        // social buttons cannot start a second third-party login.
        if (resIndex == RES_THIRD){
            findViewById(R.id.third_layout).setVisibility(View.GONE);
            thirdName = intent.getStringExtra(PARAM_THIRD_NAME);
            third_name.setText(thirdName);
            thirdPhoto = intent.getStringExtra(PARAM_THIRD_PHOTO);
            thirdUnionid = intent.getStringExtra(PARAM_THIRD_UNIONID);
            thirdGender = intent.getStringExtra(PARAM_THIRD_GENDER);
            // Carries on the platform chosen by the parent instance, because this instance never
            // clicked a social button.
            type = intent.getIntExtra(PARAM_LOGINTYPE,-1);
            TextView title_text = (TextView)findViewById(R.id.title_text);
            title_text.setText("绑定手机号");
        }
        App.getInstance().saveKeyboardHeight(this, login_name);

    }

    private void setUlnVerifyCodeCountDown() {
        verifi_text.setEnabled(false);
        isRequestPsd = true;
        // Counts 60 ticks of 1000 ms from now; it is called only when a code request succeeds.
        ulnVerifyTime = VERIFY_TIME;
        verifi_text.setText(ulnVerifyTime+"s后可重发");
        uiHandler.postDelayed(setUlnVerifyCodeCountDownRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        // Removes any pending tick so the runnable does not run after the activity is destroyed.
        uiHandler.removeCallbacks(setUlnVerifyCodeCountDownRunnable);
        super.onDestroy();
    }

    public Runnable setUlnVerifyCodeCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            ulnVerifyTime--;
            verifi_text.setText(ulnVerifyTime+"s后可重发");
            // The tick that brings the count to 0 resets the label and flag and enables the label,
            // even if the number field was cleared meanwhile.
            if (ulnVerifyTime >= 1) {
                uiHandler.postDelayed(setUlnVerifyCodeCountDownRunnable, 1000);
            } else {
                verifi_text.setText("发送验证码");
                isRequestPsd = false;
                verifi_text.setEnabled(true);
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // All three fields are re-read on every edit, whichever field fired the event.
        String num = login_name.getText().toString().trim();   //手机号
        String verifi = verifi_edit.getText().toString().trim();
        String psd = psd_edit.getText().toString().trim();
        // Submit needs all three fields non-empty; length and format rules are checked only in
        // register().
        if (!num.isEmpty() && !verifi.isEmpty() && !psd.isEmpty()) {
            submit_btn.setEnabled(true);
        } else {
            submit_btn.setEnabled(false);
        }

        // The code label needs a non-empty number and no running countdown.
        if (!num.isEmpty() && !isRequestPsd) {
            verifi_text.setEnabled(true);
        } else {
            verifi_text.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.verifi_text:
                String mobilePhoneStr = login_name.getText().toString().trim();
                if (!Constant.isMobile(mobilePhoneStr)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                // Asks for a code of REGISTER type; the recovery screen asks for CHANGE_PASSWORD.
                checkMobileRequest(mobilePhoneStr, VerifyCodeRequest.REGISTER);
                break;
            case R.id.submit_btn:
                register();
                break;
            case R.id.parent_layout:
            case R.id.parent_layout2:
                // Taps on either background layout close the soft keyboard.
                App.getInstance().hiddenInputMethod(RegisterActivity.this);
                break;
            case R.id.wechat_login:
                // WeChat login is refused before calling the SDK when the app reports no WeChat
                // client; QQ has no such check.
                if (!App.getInstance().iwxapi.isWXAppInstalled()) {
                    showToast("未安装微信客户端，不支持登录");
                    return;
                }
                type = 2;
                // The result comes back through umAuthListener; type is set first because the
                // listener reads it.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.qq_login:
                type = 1;
                UMShareAPI.get(this).getPlatformInfo(this,SHARE_MEDIA.QQ,umAuthListener);
                break;
            default:
                break;
        }
    }

    private void checkMobileRequest(final String mobliePhone, final String type){
        showLoadingDialog();
        dispatchNetWork(new VerifyCodeRequest(mobliePhone,type), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                setUlnVerifyCodeCountDown();
            }

            @Override
            public void onFail(int errCode, String errMessage) {
                dismissLoadingDialog();
                // Error 11005 gets a fixed message; any other code is turned into text by
                // Response.getNetTips.
                if (errCode == 11005) {
                    showToast("手机号已注册");
                } else {
                    showToast(Response.getNetTips(errCode));
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure with its own toast, so only one
     * message shows at a time.
     */
    private void register() {

        String num = login_name.getText().toString().trim();   //手机号
        String verifi_edit_str = verifi_edit.getText().toString().trim();   //验证码
        String psd_edit_str = psd_edit.getText().toString().trim();   //密码

        if (!Constant.isMobile(num)) {
            showToast("请输入正确的手机号");
            return;
        }

        // Only a minimum length is checked; a code of 6 or more characters is sent unchanged.
        if (verifi_edit_str.length() < 6) {
            showToast("请输入正确的验证码");
            return;
        }

        // The length is measured after trim, so spaces at either end do not count; for example, "
        // abc12  " is 5 characters and is rejected.
        if (psd_edit_str.length() < 6 || psd_edit_str.length() > 16) {
            showToast("密码必需在6~16位之间");
            return;
        }

        // Any character at or above 0x0080 fails, so only ASCII passes; for example, "abc123"
        // passes and "abcé12" stops at 'é' (0xE9).
        for(int i = 0,length = psd_edit_str.length();i < length;i++){
            char c = psd_edit_str.charAt(i);
            if ((c >= 0x2e80 && c <= 0xfe4f) ||
                    (c >= 0xa13f && c <= 0xaa40) || c >= 0x0080) {
                showToast("密码不能包含中文字符");
                return;
            }
        }

        /** 第三方登录*/
        if (resIndex == RES_THIRD){
            sendThirdRegisterRequest(num,verifi_edit_str,psd_edit_str);

        }else{
            sendRegisterRequest(num,verifi_edit_str,psd_edit_str);
        }

    }

    private void sendThirdRegisterRequest(String num,String verificode,String psd){
        showLoadingDialog();
        // Sends the nickname as it now reads in the field, which the user may have edited, not the
        // value received in the extras.
        dispatchNetWork(new ThirdRegisterRequest(num,psd,verificode,thirdUnionid,String.valueOf(type),third_name.getText().toString()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                showToast("注册成功");
                // Cached preferences are cleared before the new login content is saved, so values
                // from the previous account are not kept.
                SharedPreferenceUtil.clearCachedSp();
                // The "content" field of the response is parsed as LoginModel.Content and then
                // stored through LoginHandler.
                LoginModel.Content content = JSON.parseObject(response.getResultObj().getString("content"), LoginModel.Content.class);
                LoginHandler.saveUserInfoByLogin(content);
                Intent intent = new Intent(RegisterActivity.this, SuppleUserInfoActivity.class);
                // Always true here, since only binding mode calls this method; the profile travels
                // on so the next screen can pre-fill it.
                if (resIndex == RES_THIRD){
                    intent.putExtra(PARAM_RES,RES_THIRD);
                    intent.putExtra(PARAM_THIRD_NAME,third_name.getText().toString());
                    intent.putExtra(PARAM_THIRD_PHOTO,thirdPhoto);
                    intent.putExtra(PARAM_THIRD_UNIONID,thirdUnionid);
                    intent.putExtra(PARAM_THIRD_GENDER,thirdGender);
                }
                startActivity(intent);
                // The OK result lets a parent RegisterActivity that started this one for a result
                // finish too.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int errCode, String errMessage) {
                dismissLoadingDialog();
                if (errCode == 11005) {
                    // Both branches show Response.getNetTips text for the code; this path has no
                    // fixed message for 11005.
                    showToast(Response.getNetTips(11005));
                } else {
                    showToast(Response.getNetTips(errCode));
                }
            }
        });
    }

    private void sendRegisterRequest(String num,String verificode,String psd){
        showLoadingDialog();
        dispatchNetWork(new RegisterRequest(num,psd,verificode), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                showToast("注册成功");
                SharedPreferenceUtil.clearCachedSp();
                LoginModel.Content content = JSON.parseObject(response.getResultObj().getString("content"), LoginModel.Content.class);
                LoginHandler.saveUserInfoByLogin(content);
                // Plain registration opens the next screen with no extras, unlike the binding
                // path.
                Intent intent = new Intent(RegisterActivity.this, SuppleUserInfoActivity.class);
                startActivity(intent);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int errCode, String errMessage) {
                dismissLoadingDialog();
                if (errCode == 11005) {
                    showToast("手机号已注册");
                } else {
                    showToast(Response.getNetTips(errCode));
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.show_sure_psd:
                if (isChecked) {
                    //显示密码
                    psd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    //隐藏密码
                    psd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                // Moves the cursor to the end after the transformation is swapped, using the
                // trimmed length.
                psd_edit.setSelection(psd_edit.getText().toString().trim().length());
                break;
        }
    }

    InputFilter emojiFilter = new InputFilter() {
        // Applied only to the nickname field through the filters set in initView.
        Pattern emoji = Pattern.compile("[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            Matcher emojiMatcher = emoji.matcher(source);
            // If any character in the inserted text matches, the whole insert is dropped by
            // returning an empty string; null keeps the input as typed. A paste holding one emoji
            // is therefore lost entirely.
            if (emojiMatcher.find()) {
                return "";
            }
            return null;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the result check so the UMShare SDK also sees cancelled results.
        UMShareAPI.get(this).onActivityResult( requestCode, resultCode, data);
        if(resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode){
            // A nested binding-mode instance finished with OK, so this instance passes OK up and
            // closes as well.
            case REQUEST_REGISTER:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }

    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtil.i("map  "+data.keySet());
            // The profile is stored in fields because a later 11035 failure forwards all of it to
            // the binding screen.
            thirdUnionid = data.get("unionid");
            third_name.setText(data.get("name"));
            thirdName = third_name.getText().toString();
            thirdPhoto = data.get("iconurl");
            thirdGender = data.get("gender");
            // Tries to log in with the platform's unionid first; no loading dialog is shown for
            // this request.
            dispatchNetWork(new ThirdLoginRequest(thirdUnionid
                    ,String.valueOf(type)), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    SharedPreferenceUtil.clearCachedSp();
                    LoginModel.Content content = JSON.parseObject(response.getResultObj().getString("content"), LoginModel.Content.class);
                    LoginHandler.saveUserInfoByLogin(content);
                    Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
                    startActivity(intent);
                    setResult(Activity.RESULT_OK);
                    // Besides starting MainActivity, it posts LOGIN_SUCCESS on RxBus for listeners
                    // elsewhere in the app.
                    RxBus.getInstance().post(new LoginEvent(LoginEvent.Events.LOGIN_SUCCESS));
                    finish();
                }

                @Override
                public void onFail(int errCode, String errMessage) {
                    // Only error 11035 leads to binding mode; any other failure is ignored with no
                    // message.
                    if (errCode == 11035){
                        Intent intent = new Intent(RegisterActivity.this, RegisterActivity.class);
                        intent.putExtra(RegisterActivity.PARAM_RES, RegisterActivity.RES_THIRD);
                        intent.putExtra(RegisterActivity.PARAM_THIRD_NAME,third_name.getText().toString());
                        intent.putExtra(RegisterActivity.PARAM_THIRD_PHOTO,thirdPhoto);
                        intent.putExtra(RegisterActivity.PARAM_THIRD_UNIONID,thirdUnionid);
                        intent.putExtra(RegisterActivity.PARAM_THIRD_GENDER,thirdGender);
                        intent.putExtra(RegisterActivity.PARAM_LOGINTYPE,type);
                        startActivityForResult(intent, REQUEST_REGISTER);
                    }
                }
            });

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            LogUtil.i(t.getMessage());
            // The message depends on type, the last platform clicked, not on the platform
            // argument.
            if (type == 2) {
                showToast("微信登录失败");
            } else {
                showToast("QQ登录失败");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            showToast("用户取消登录");
        }
    };
}
