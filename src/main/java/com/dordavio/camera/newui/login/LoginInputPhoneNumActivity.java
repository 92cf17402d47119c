/*
 * Collects a phone number and sends the user on to the next screen. In phone-login mode it asks
 * the server whether the number has an account, then opens either password login or code
 * verification. In bind mode it passes the number and the saved third-party profile to the verify
 * screen. The mode comes from the "type" extra but can change at runtime: if a QQ or WEIXIN
 * sign-in through UMShareAPI fails because the account is unbound, the auth listener stores the
 * profile in mUserInfo and mThirdParams, sets mType to THIRD_LOGIN and reruns initView to show the
 * bind layout. A terms-and-privacy line is rebuilt with clickable spans whose colour shows whether
 * the number looks complete.
 */
package com.dordavio.camera.newui.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;

import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.SsoReq;
import com.dordavio.camera.newnet.request.UserReq;
import com.dordavio.camera.newnet.response.Exceptions;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.activity.TransitionType;
import com.dordavio.camera.newui.dialog.PrivacyRemindDialog;
import com.dordavio.camera.newui.login.util.LoginHandler;
import com.dordavio.camera.newui.widget.ClearEditText;
import com.dordavio.camera.newui.widget.HongAppBarLayout;
import com.dordavio.camera.newui.widget.SimpleTextWatcher;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.rx.event.LoginEvent;
import com.dordavio.camera.ui.base.WebActivity;
import com.dordavio.camera.utils.Logger;
import com.dordavio.camera.utils.RegexUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.ToastUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements RxView.OnClickAction so that RxView.setOnClickListeners can send taps on the submit,
 * WEIXIN and QQ views to onClick.
 */
public class LoginInputPhoneNumActivity extends BaseActivity implements RxView.OnClickAction<View> {

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }

    /**
     * Expected "type" value for plain phone login; it is also the only mode that shows the
     * third-party buttons and the privacy reminder dialog.
     */
    public static final int PHONE_LOGIN = 0x49; // 73
    /**
     * Mode for binding a phone number to a third-party account; set either from the extra or by
     * the auth listener's unbound-account branch.
     */
    public static final int THIRD_LOGIN = 0x79; // 121

    private AppCompatImageView mIcon;
    private ClearEditText mEditText;
    private AppCompatTextView mBtn;
    private AppCompatTextView mText;
    private AppCompatImageView mBtnWechat;
    private AppCompatImageView mBtnQq;

    private HongAppBarLayout mAppBarLayout;
    private Group mGroupThirdLogin;

    /**
     * Copied from the edit text on every change, so it stays null until the first edit.
     */
    private String mPhoneNum;
    /**
     * Third-party profile (shortened nickname, avatar URL, gender), filled only in the
     * unbound-account branch and forwarded as the "map" extra.
     */
    private HashMap<String, String> mUserInfo;
    private int mType;
    /**
     * Bind request parameters: thirdId, loginType (1 or 2) and nickname; the "username" key is
     * added when the user submits.
     */
    private HashMap<String, Object> mThirdParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHideKeyboard(true);
        setContentView(R.layout.login_input_phone_num_activity);
        // initIntent must run before initView so that mType is set when initView picks the layout
        // variant; finish only schedules the close, so initView still runs after an invalid type.
        initIntent();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the reminder can come back after returning from other screens.
        checkPrivacy();
    }

    private void checkPrivacy() {
        // The lookup by tag skips the dialog while one with that tag is already attached; bind
        // mode never prompts.
        if (getSupportFragmentManager().findFragmentByTag("PRIVACY_DIALOG") == null && mType == PHONE_LOGIN) {
            if (SharedPreferenceUtil.getPrivacyRemind()) {
                PrivacyRemindDialog dialog = PrivacyRemindDialog.getInstance();
                dialog.show(getSupportFragmentManager());
            }
        }
    }

    private void initIntent() {
        // The -1 default makes a missing extra fail the check below as well.
        mType = getIntent().getIntExtra("type", -1);
        if (mType != PHONE_LOGIN && mType != THIRD_LOGIN) {
            ToastUtil.showShortToast("参数类型错误");
            finish();
        }
    }

    private void initView() {
        mIcon = findViewById(R.id.icon);
        mEditText = findViewById(R.id.edit_text);
        mBtn = findViewById(R.id.btn);
        mText = findViewById(R.id.text);
        mBtnWechat = findViewById(R.id.btn_wechat);
        mBtnQq = findViewById(R.id.btn_qq);
        mAppBarLayout = findViewById(R.id.app_bar_layout);
        mGroupThirdLogin = findViewById(R.id.group_third_login);
        // Every edit stores the raw text and sets the button and link colour. For example, 10
        // characters keep the button disabled and the links privacy_blue; typing the 11th enables
        // the button and switches to hong_wine_red.
        mEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mPhoneNum = String.valueOf(s);
                mBtn.setEnabled(s.length() >= 11);
                if (s.length() >= 11) {
                    updatePrivacyText(true);
                } else {
                    updatePrivacyText(false);
                }
            }
        });
        // All three views share this activity's onClick, which switches on the view id.
        RxView.setOnClickListeners(this, mBtn, mBtnWechat, mBtnQq);
        // Draws the link line once before any typing.
        updatePrivacyText(false);

        // initView is also called from the auth listener after switching to THIRD_LOGIN, so this
        // switch retitles a screen that is already showing and hides the third-party group.
        switch (mType) {
            case PHONE_LOGIN:
                mGroupThirdLogin.setVisibility(View.VISIBLE);
                break;
            case THIRD_LOGIN:
                mAppBarLayout.setTitleText(getString(R.string.bind_phone_num));
                mGroupThirdLogin.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Rebuilds the spannable from the string resource on every call. Each match of the terms
     * phrase and of the privacy phrase gets a click span that opens WebActivity with its header
     * text, plus a colour span chosen by isFilled.
     */
    private void updatePrivacyText(boolean isFilled) {
        String privacyAttention = getString(R.string.privacy_attention);
        SpannableString ss = new SpannableString(privacyAttention);

        Pattern patternTerms = Pattern.compile("服务条款");
        Matcher matcherTerms = patternTerms.matcher(privacyAttention);
        Pattern patternPrivacy = Pattern.compile("隐私政策");
        Matcher matcherPrivacy = patternPrivacy.matcher(privacyAttention);

        // find moves left to right, so each occurrence gets its own pair of spans; resource text
        // without the phrase gets none.
        while (matcherTerms.find()) {
            int start = matcherTerms.start();
            int end = matcherTerms.end();
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(LoginInputPhoneNumActivity.this, WebActivity.class);
                    intent.putExtra("web_header_text", "服务条款");
                    intent.putExtra("web_url", "https://www.app-host.example/yhxy.html");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Uses the paint's link colour and removes the default underline.
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // hong_wine_red once the number has 11 or more characters, privacy_blue otherwise.
            if (isFilled) {
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.hong_wine_red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.privacy_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        while (matcherPrivacy.find()) {
            int start = matcherPrivacy.start();
            int end = matcherPrivacy.end();
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    Intent intent = new Intent(LoginInputPhoneNumActivity.this, WebActivity.class);
                    intent.putExtra("web_header_text", "隐私政策");
                    intent.putExtra("web_url", "https://www.app-host.example/privacy.html");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (isFilled) {
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.hong_wine_red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.privacy_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        mText.setText(ss);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps; the translucent
        // highlight shows while a link is pressed.
        mText.setMovementMethod(LinkMovementMethod.getInstance());
        mText.setHighlightColor(Color.parseColor("#30000000"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // The number is validated only on submit; the 11-character button gate only checks
                // length.
                if (!RegexUtil.isPhoneNumber(mPhoneNum)) {
                    ToastUtil.showShortToast("请输入正确的手机号");
                    return;
                }
                // Bind flow: the number goes into mThirdParams as username and, together with the
                // profile, to VerifyActivity in THIRD_REGISTER mode. This screen then finishes.
                if (mType == THIRD_LOGIN) {// 三方登录绑定手机号
                    mThirdParams.put("username", mPhoneNum);
                    Intent verifyIntent = new Intent(LoginInputPhoneNumActivity.this, VerifyActivity.class);
                    verifyIntent.putExtra("type", VerifyActivity.THIRD_REGISTER);
                    verifyIntent.putExtra("data", mPhoneNum);
                    verifyIntent.putExtra("map", mUserInfo);
                    verifyIntent.putExtra("params", mThirdParams);
                    startActivity(TransitionType.SLIDE_SIDE, verifyIntent);
                    finish();
                } else {// 手机号登录账号
                    // Unlike the bind branch, this screen is not finished, so it stays under
                    // whichever screen opens next.
                    RxHttp.call(this, true, UserReq.Api(false).checkUserExist(mPhoneNum), model -> {
                        if (model.content.exist == 1 && mType == PHONE_LOGIN) { // 存在该用户，且该登录是手机号登录，则导航至密码登录页
                            Intent pLoginIntent = new Intent(LoginInputPhoneNumActivity.this, LoginByPsdActivity.class);
                            pLoginIntent.putExtra("data", mPhoneNum);
                            startActivity(TransitionType.SLIDE_SIDE, pLoginIntent);
                        } else { // 否则导航至验证码页
                            Intent pLoginIntent = new Intent(LoginInputPhoneNumActivity.this, VerifyActivity.class);
                            pLoginIntent.putExtra("type", VerifyActivity.REGISTER);
                            pLoginIntent.putExtra("data", mPhoneNum);
                            startActivity(TransitionType.SLIDE_SIDE, pLoginIntent);
                        }
                    }, null);
                }
                break;
            case R.id.btn_wechat:
                // WEIXIN is checked for an installed client before authorizing. QQ is not; its
                // missing-client case is handled by message matching in onError.
                if (App.getInstance().iwxapi.isWXAppInstalled()) {
                    UMShareAPI.get(this).getPlatformInfo(LoginInputPhoneNumActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                } else {
                    ToastUtil.showShortToast("未安装微信客户端");
                }
                break;
            case R.id.btn_qq:
                UMShareAPI.get(this).getPlatformInfo(LoginInputPhoneNumActivity.this, SHARE_MEDIA.QQ, umAuthListener);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so UMShareAPI can deliver the auth callback to umAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Posts a cancel event on RxBus before leaving, so subscribers learn the login was
        // abandoned.
        RxBus.getInstance().post(new LoginEvent(LoginEvent.Events.LOGIN_CANCEL));
        super.onBackPressed();
    }

    /**
     * Receives the UMShareAPI authorization result for both platforms and either logs in, switches
     * to bind mode or shows a toast.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Logger.e(getClass().getName(), "third login start");
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            Logger.e(getClass().getName(), "onComplete:" + map.toString());
            int loginType = -1; //1 qq 2 wechat
            if (share_media == SHARE_MEDIA.QQ) {
                loginType = 1;
            } else if (share_media == SHARE_MEDIA.WEIXIN) {
                loginType = 2;
            }
            // unionid is read for both platforms and sent as the third-party id.
            String thirdId = map.get("unionid");
            if (loginType != -1) {
                //第三方登陆
                final String nickName = map.get("name");
                // Nicknames are cut to their first 6 characters. For example, a 9-character name
                // keeps characters 0 to 5; shorter names pass through unchanged.
                final String shortNickName = nickName.length() > 6 ? nickName.substring(0, 6) : nickName;
                final String avatarUrl = map.get("iconurl");
                final String gender = map.get("gender");
                final int thirdLoginType = loginType;
                // On success the returned user is saved, LOGIN_SUCCESS is posted and the screen
                // closes. Errors other than UNBIND_THIRD_LOGIN get no handling in this callback.
                RxHttp.call(LoginInputPhoneNumActivity.this, true, SsoReq.Api().loginByThird(thirdId, loginType), model -> {
                    LoginHandler.saveUserInfoByLogin(model.content);
                    RxBus.getInstance().post(new LoginEvent(LoginEvent.Events.LOGIN_SUCCESS));
                    finish();
                }, (error, errorCode) -> {
                    // For an unbound account, the profile is kept and this same activity switches
                    // into bind mode instead of opening a new screen.
                    if (errorCode == Exceptions.UNBIND_THIRD_LOGIN) {
                        mUserInfo = new HashMap<>();
                        mUserInfo.put("index", shortNickName);
                        mUserInfo.put("id", avatarUrl);
                        mUserInfo.put("type", gender);
                        mType = THIRD_LOGIN;
                        mThirdParams = new HashMap<>();
                        mThirdParams.put("thirdId", thirdId);
                        mThirdParams.put("loginType", thirdLoginType);
                        mThirdParams.put("nickname", shortNickName);
                        // Rerunning initView with mType now THIRD_LOGIN retitles the bar and hides
                        // the third-party group.
                        initView();
                    }
                });
            } else {
                // Reached only when the platform is neither QQ nor WEIXIN.
                ToastUtil.showShortToast("登录出错!");
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Logger.e(getClass().getName(), throwable.getMessage());
            // Messages are matched by substring; a message that contains neither code shows no
            // toast.
            if (share_media == SHARE_MEDIA.QQ && throwable.getMessage().contains("2008")) {
                ToastUtil.showShortToast("未安装QQ客户端，请安装后再尝试");
            } else if (throwable.getMessage().contains("2004")) {
                ToastUtil.showShortToast("获取用户资料失败");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Logger.e(getClass().getName(), "canceled");
        }
    };
}
