/*
 * Runs a one-screen phone-number flow for login, registration, password changes and phone-number
 * changes. It swaps one cached sub-view at a time into the input container. Each show* method sets
 * the title, description and terms line, then its get*View builder attaches new click listeners.
 * Those listeners call the backend through dispatchNetWork, and each callback picks the next show*
 * step, until a login or registration finishes the activity. The PARAM_RES_INDEX extra picks the
 * first view and decides how back and success are reported. One Handler and the verifiTime field
 * drive every resend countdown, and WeChat or QQ sign-in goes through the UMeng listener, whose
 * stored profile fields are reused if a phone number must then be bound.
 */
package com.dordavio.camera.ui.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.model.LoginModel;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.user.CheckMoblieRequest;
import com.dordavio.camera.net.request.user.PloginRequest;
import com.dordavio.camera.net.request.user.RegisterRequest;
import com.dordavio.camera.net.request.user.ResetPsdRequest;
import com.dordavio.camera.net.request.user.SmsValidateRequest;
import com.dordavio.camera.net.request.user.ThirdLoginRequest;
import com.dordavio.camera.net.request.user.ThirdRegisterRequest;
import com.dordavio.camera.net.request.user.UpdateUserPsdRequest;
import com.dordavio.camera.net.request.user.UpdateUsernameRequest;
import com.dordavio.camera.net.request.user.VerifyCodeRequest;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.newui.base.activity.TransitionType;
import com.dordavio.camera.newui.login.util.LoginHandler;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.event.LoginEvent;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.base.WebActivity;
import com.dordavio.camera.ui.circle.view.SketchLengthFilter;
import com.dordavio.camera.ui.topic.view.NoLineCllikcSpan;
import com.dordavio.camera.utils.Constant;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.MD5Utils;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hosts every step of the flow and answers the back image and the two third-party buttons through
 * its own onClick; all other controls get per-view anonymous listeners.
 */
public class NewLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code used when starting the profile-completion screen after a registration;
     * onActivityResult answers it by opening MainActivity.
     */
    public static final int REQUEST_SUPPLE_USERINFO = 1;
    /**
     * Seconds each resend countdown starts from: one decrement per 1000 ms tick means the resend
     * control comes back about 60 seconds after a code is sent.
     */
    private static final int VERIFY_TIME = 60;
    //登录用户部分
    private View loginView;
    /**
     * Each step's layout is inflated on first use and kept in these fields, so text typed into an
     * EditText stays when a step is left and shown again, unless the builder resets it.
     */
    private View registerView;
    private View verifyInputView;
    private View psdSetView;
    private View loginByPsdView;
    private View regetPsdView;
    private View updatePsdView;
    private View userSetPsdVerifyView;
    private View updateLoginName;

    /**
     * Remaining countdown seconds, shared by all three countdown runnables; starting any countdown
     * overwrites it.
     */
    private int verifiTime;
    /**
     * Posts the countdown ticks on the main thread; it is cleared before each new countdown and in
     * onDestroy, so no tick runs against views after the activity is gone.
     */
    private final Handler countDownHandler = new Handler();
    //控件部分
    private ImageView backImage;
    private LinearLayout mInputLayout;
    private TextView mContentText;
    private TextView mTitleText;
    private TextView service_terms_text;
    private LinearLayout third_login_layout;
    //第三方登录参数
    private boolean isQQLogin;
    /**
     * Platform code sent to the backend, 1 for QQ and 2 for WeChat; the error toasts in onError
     * and the bind flags saved after third-party registration also branch on it.
     */
    private int type;
    private String thirdName;
    private String thirdPhoto;
    private String thirdUnionid;
    private String thirdGender;
    //Intent参数
    public static final String RESULT_CODE = "result_code";
    public static final int RESULT_CANCLE = 1;
    public static final int RESULT_LOGIN = 2;
    public static final int RESULT_REGIST = 3;

    /**
     * Launch extra read once in onCreate; when it is absent the value is -1, which falls through
     * to the default login view.
     */
    public static final String PARAM_RES_INDEX = "res_index";
    private int resIndex;
    /**
     * Accepted values of PARAM_RES_INDEX: the update-password, set-password and update-login-name
     * values open user-centre flows with the third-party buttons hidden, RES_SET_RESULT makes a
     * login return RESULT_OK to the caller instead of opening MainActivity, and any other value,
     * RES_RESPONSE included, starts at phone entry.
     */
    public static final int RES_RESPONSE = 1;
    public static final int RES_UPDATE_PSD = 2;
    public static final int RES_SET_PSD = 3;
    public static final int RES_UPDATE_LOGINNAME = 4;
    public static final int RES_SET_RESULT = 5;

    /**
     * Step of the change-password view: UPDATEPSDOLD asks for the current password, then passes
     * that input as oldPsd to the UPDATEPSDNEW step.
     */
    private enum UpdatePsdViewType {
        UPDATEPSDOLD, UPDATEPSDNEW;
    }

    /**
     * Flow a view belongs to: BYPSD is phone-and-password login, BYTHID is binding a phone after a
     * third-party sign-in, and the user-centre views use RESETPSD, RESETLOGINNAM and
     * UPDATELOGINNAME to decide what a confirmed code leads to.
     */
    private enum LoginType {
        BYPSD, BYTHID, RESETPSD, REGETPSD, RESETLOGINNAM, UPDATELOGINNAME;
    }

    /**
     * Why a code was sent. LOGIN leads to registration, and REGETPSD and RESETPSD lead to a
     * password reset. REGET marks a resend, for which requestVerifyCode shows no loading dialog.
     */
    private enum VerifyRes {
        LOGIN, REGISTER, RESETPSD, REGETPSD, REGET;
    }

    /**
     * Lets each caller of requestVerifyCode pick the next step on success, or stop a spinner on
     * failure; onFailed is not reached for code 11005, which requestVerifyCode handles itself.
     */
    private interface IVerifycodeRequestResult {
        void onSuccess();

        void onFailed(int code, String msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        setFinishTransitionType(TransitionType.PUSH_BOTTOM);
        resIndex = getIntent().getIntExtra(PARAM_RES_INDEX, -1);
        initBaseView();
        // User-centre entries replace the close icon with a back arrow and hide the third-party
        // buttons before showing their first view.
        if (resIndex == RES_UPDATE_PSD) {
            backImage.setImageResource(R.mipmap.phcheck_back);
            third_login_layout.setVisibility(View.GONE);
            showUpdatePsdView(UpdatePsdViewType.UPDATEPSDOLD, "");
        } else if (resIndex == RES_SET_PSD) {
            backImage.setImageResource(R.mipmap.phcheck_back);
            third_login_layout.setVisibility(View.GONE);
            // Setting a password starts by confirming a code for the stored username, so the
            // verify view is built for that number with RESETPSD.
            showSetPsdVerifyView(getStringFromSp("username"), LoginType.RESETPSD);
        } else if (resIndex == RES_UPDATE_LOGINNAME) {
            third_login_layout.setVisibility(View.GONE);
            backImage.setImageResource(R.mipmap.phcheck_back);
            showUpdateLoginView();
        } else {
            showLoginHomeView("", LoginType.BYPSD);
        }
    }

    /**
     * Looks up the fixed header widgets, wires the back and third-party buttons to onClick and
     * builds the terms line; the changing step views are added later by initParentView.
     */
    private void initBaseView() {
        backImage = (ImageView) findViewById(R.id.title_back_image);
        backImage.setOnClickListener(this);
        backImage.setImageResource(R.mipmap.cancle_create_topic_dialog_icon);
        third_login_layout = (LinearLayout) findViewById(R.id.third_login_layout);
        mTitleText = (TextView) findViewById(R.id.login_title_text);
        mContentText = (TextView) findViewById(R.id.login_content_text);
        mInputLayout = (LinearLayout) findViewById(R.id.input_layout);
        service_terms_text = (TextView) findViewById(R.id.service_terms_text);
        // The terms line is a grey lead-in followed by two clickable titles, each with its own
        // click and colour span.
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(Html.fromHtml("<strong><big><font color = #999999>注册即视为阅读并同意</font><strong><big>"));
        ArrayList<String> names = new ArrayList<>();
        names.add("《用户协议》");
        names.add("《隐私政策》");
        // position marks where each title starts, so both spans run from there to the end of the
        // text just appended, trailing spaces included; the click handler opens the agreement page
        // when the title contains 协议 and the privacy page otherwise.
        for (String string : names) {
            int position = ssb.length();
            ssb.append(Html.fromHtml("<big>" + string + "<big>  "));
            ssb.setSpan(new NoLineCllikcSpan() {
                @Override
                public void onClick(View widget) {
                    if (string.contains("协议")) {
                        Intent intent = new Intent(NewLoginActivity.this, WebActivity.class);
                        intent.putExtra("web_header_text", "用户协议");
                        intent.putExtra("web_url", "http://www.app.example/yhxy.html");
                        NewLoginActivity.this.startActivity(intent);
                    } else {
                        Intent intent = new Intent(NewLoginActivity.this, WebActivity.class);
                        intent.putExtra("web_header_text", "隐私政策");
                        intent.putExtra("web_url", "http://www.app.example/privacy.html");
                        NewLoginActivity.this.startActivity(intent);
                    }
                }
            }, position, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#6790DB")), position, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without LinkMovementMethod the TextView would not pass taps to the click spans.
        service_terms_text.setMovementMethod(LinkMovementMethod.getInstance());
        service_terms_text.setText(ssb);

        findViewById(R.id.wechat_login).setOnClickListener(this);
        findViewById(R.id.qq_login).setOnClickListener(this);
    }

    private void initParentView(View view) {
        // isDestroyed exists only from API 17, so older devices skip the check. On newer ones a
        // network callback that arrives after destruction does not touch the layout. When it runs,
        // the keyboard is hidden and the container's single child is replaced.
        if (Build.VERSION.SDK_INT < 17 || !isDestroyed()) {
            App.getInstance().hiddenInputMethod(this);
            mInputLayout.removeAllViews();
            mInputLayout.addView(view);
        }
    }

    /**
     * 登录首页
     */
    private void showLoginHomeView(String loginName, LoginType loginType) {
        // BYPSD shows the login home with the third-party buttons; any other type, which is the
        // binding flow, reuses the same phone-entry view with binding text, visible terms and the
        // third-party buttons hidden.
        if (loginType == LoginType.BYPSD) {
            mTitleText.setText("登 录");
            mContentText.setText(getResources().getString(R.string.newlogin_login_content_text));
            service_terms_text.setVisibility(View.GONE);
            third_login_layout.setVisibility(View.VISIBLE);
        } else {
            mTitleText.setText("绑 定 手 机 号");
            mContentText.setText(getResources().getString(R.string.newlogin_updatemobile_content_text));
            service_terms_text.setVisibility(View.VISIBLE);
            third_login_layout.setVisibility(View.GONE);
        }
        // The loginType passed here goes into the view's listener and decides, after
        // checkMobileRequest, whether an existing number leads to password login or to the binding
        // confirm view.
        initParentView(getLoginView(loginName, loginType));
    }

    /**
     * 注册对话框
     */
    private void showRegisterDialog(String loginName, LoginType loginType) {
        if (loginType == LoginType.BYPSD) {
            mTitleText.setText("注 册");
            mContentText.setText(getResources().getString(R.string.newlogin_regist_content_text));
            service_terms_text.setVisibility(View.VISIBLE);
        } else {
            mTitleText.setText("绑 定 手 机 号");
            mContentText.setText(getResources().getString(R.string.newlogin_regist_content_text));
            service_terms_text.setVisibility(View.VISIBLE);
        }
        initParentView(getRegisterView(loginName, loginType));
    }

    /**
     * 验证码输入view
     */
    private void showVerifyInputView(String loginName, VerifyRes res, LoginType type) {
        // For BYPSD only LOGIN, REGETPSD and RESETPSD set texts; with REGET the title and
        // description of the previous step stay on screen.
        if (type == LoginType.BYPSD) {
            if (res == VerifyRes.LOGIN) {
                mTitleText.setText("注 册");
                mContentText.setText(getResources().getString(R.string.newlogin_verify_content_text));
                service_terms_text.setVisibility(View.GONE);
            } else if (res == VerifyRes.REGETPSD || res == VerifyRes.RESETPSD) {
                mTitleText.setText("找 回 密 码");
                mContentText.setText(getResources().getString(R.string.newlogin_verify_content_text));
                service_terms_text.setVisibility(View.GONE);
            }
        } else {
            mTitleText.setText("绑 定 手 机 号");
            mContentText.setText(getResources().getString(R.string.newlogin_verify_content_text));
            service_terms_text.setVisibility(View.GONE);
        }
        initParentView(getVerifyInputView(loginName, res, type));
    }

    /**
     * 条转至密码设置view
     */
    private void showPsdSetView(String loginName, String verifyCode, VerifyRes res, LoginType type) {
        // Title follows the reason the code was sent; the shared description is set and the terms
        // hidden after the view is swapped in.
        if (res == VerifyRes.REGETPSD) {
            mTitleText.setText("找 回 密 码");
        } else if (res == VerifyRes.RESETPSD) {
            mTitleText.setText("设 置 密 码");
        } else {
            mTitleText.setText("注 册");
        }
        initParentView(getSetPsdView(loginName, verifyCode, res, type));
        mContentText.setText(getResources().getString(R.string.newlogin_setpsd_content_text));
        service_terms_text.setVisibility(View.GONE);
    }

    /**
     * 密码登录
     */
    private void showLoginByPsdView(String loginName, LoginType type) {
        mTitleText.setText("登 录");
        mContentText.setText(getResources().getString(R.string.newlogin_loginbypsd_content_text));
        service_terms_text.setVisibility(View.GONE);
        initParentView(getLoginByPsdView(loginName, type));
    }

    /**
     * 通过验证码重置密码
     */
    private void showRegetPsdView(String loginName, LoginType type) {
        mTitleText.setText("登 录");
        mContentText.setText(getResources().getString(R.string.newlogin_regetpsd_content_text));
        service_terms_text.setVisibility(View.GONE);
        initParentView(getRegetPsdView(loginName, type));
    }

    /**
     * 用户中心  修改用户密码
     */
    private void showUpdatePsdView(UpdatePsdViewType type, String oldPsd) {
        mTitleText.setText("修 改 密 码");
        service_terms_text.setVisibility(View.GONE);
        if (type == UpdatePsdViewType.UPDATEPSDOLD) {
            mContentText.setText(getResources().getString(R.string.newlogin_updatepsd_content_text));
        } else {
            mContentText.setText(getResources().getString(R.string.newlogin_setpsd_content_text));
        }
        initParentView(getUpdatePsdView(type, oldPsd));
    }

    /**
     * 用户中心 设置用户密码中 中间跳到输入验证码界面
     */
    private void showSetPsdVerifyView(String loginName, LoginType type) {
        // Both branches build the same verify view with the same description; only the title
        // differs.
        if (type == LoginType.UPDATELOGINNAME) {
            mTitleText.setText("修 改 手 机 号");
            service_terms_text.setVisibility(View.GONE);
            mContentText.setText(getResources().getString(R.string.newlogin_verify_content_text));
            initParentView(getSetPsdVerifyView(loginName, type));
        } else {
            mTitleText.setText("设 置 密 码");
            service_terms_text.setVisibility(View.GONE);
            mContentText.setText(getResources().getString(R.string.newlogin_verify_content_text));
            initParentView(getSetPsdVerifyView(loginName, type));
        }
    }

    /**
     * 用户中心,设置用户名（部分）
     */
    private void showUpdateLoginView() {
        mTitleText.setText("修 改 手 机 号");
        service_terms_text.setVisibility(View.GONE);
        mContentText.setText(getResources().getString(R.string.newlogin_verify_content_text));
        // Changing the phone number first confirms a code for the current stored number; the
        // RESETLOGINNAM type makes a six-character code lead on to new-number entry.
        initParentView(getSetPsdVerifyView(getStringFromSp("username"), LoginType.RESETLOGINNAM));
    }

    /**
     * 用户中心 修改用户名（部分）
     */
    private void showUpdateNewLoginName() {
        mTitleText.setText("修 改 手 机 号");
        service_terms_text.setVisibility(View.GONE);
        mContentText.setText(getResources().getString(R.string.newlogin_updatemobile_content_text));
        initParentView(getUpdateLoginNameView());
    }

    /**
     * 登录view
     */
    private View getLoginView(String loginName, LoginType loginType) {
        // The listener is set again on every call, so the tap uses this call's loginType, not the
        // one from when the view was first inflated.
        if (loginView == null) {
            loginView = LayoutInflater.from(this).inflate(R.layout.newlogin_login_layout, null);
        }
        EditText login_name = (EditText) loginView.findViewById(R.id.login_name);
        login_name.setText(loginName);
        loginView.findViewById(R.id.login_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = login_name.getText().toString().trim();
                if (phone.isEmpty()) {
                    showToast("请输入手机号");
                } else {
                    // A non-empty number must pass Constant.isMobile before the server is asked
                    // whether it exists; checkMobileRequest then chooses the next view.
                    if (Constant.isMobile(phone)) {
                        checkMobileRequest(phone, loginType);
                    } else {
                        showToast("请输入正确的手机号");
                    }
                }
            }
        });
        return loginView;
    }

    /**
     * 注册view
     */
    private View getRegisterView(String loginName, LoginType loginType) {
        if (registerView == null) {
            registerView = LayoutInflater.from(this).inflate(R.layout.newlogin_register_layout, null);
        }
        TextView login_name = (TextView) registerView.findViewById(R.id.login_name);
        login_name.setText(loginName);
        ImageView login_edit_image = (ImageView) registerView.findViewById(R.id.edit_image);
        // The edit image returns to phone entry with the same number and flow, so the user can
        // correct the number.
        login_edit_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewLoginActivity.this.showLoginHomeView(loginName, loginType);
            }
        });
        // Registration requests a code of type REGISTER and opens code entry as LOGIN; failures
        // other than 11005 were already toasted, so onFailed has nothing left to do.
        registerView.findViewById(R.id.regist_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestVerifyCode(loginName, VerifyCodeRequest.REGISTER, VerifyRes.LOGIN, loginType, new IVerifycodeRequestResult() {
                    @Override
                    public void onSuccess() {
                        NewLoginActivity.this.showVerifyInputView(loginName, VerifyRes.LOGIN, loginType);
                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }
                });
            }
        });
        return registerView;
    }

    /**
     * 输入验证码界面
     */
    private View getVerifyInputView(String loginName, VerifyRes verifyRes, LoginType loginType) {
        // Holds the status line, code box, countdown text and resend image for every flow that
        // needs a code typed in.
        if (verifyInputView == null) {
            verifyInputView = LayoutInflater.from(this).inflate(R.layout.newlogin_input_verify_layout, null);
        }
        TextView login_name = (TextView) verifyInputView.findViewById(R.id.login_name);
        login_name.setText("已发送至 " + loginName);
        EditText verifi_edit = (EditText) verifyInputView.findViewById(R.id.verifi_edit);
        final TextView reget_tips = (TextView) verifyInputView.findViewById(R.id.reget_tips);
        reget_tips.setEnabled(false);
        ImageView verifyButton = (ImageView) verifyInputView.findViewById(R.id.getverify_image);
        final ImageView reget_image = (ImageView) verifyInputView.findViewById(R.id.reget_image);
        ImageView reset_loginName_image = (ImageView) verifyInputView.findViewById(R.id.reset_loginname);
        // The back-to-phone image is shown for binding and for BYPSD resets, and leads back to
        // phone entry as BYPSD with the number kept.
        if (loginType == LoginType.BYTHID || (loginType == LoginType.BYPSD && (verifyRes == VerifyRes.REGETPSD || verifyRes == VerifyRes.RESETPSD))) {
            reset_loginName_image.setVisibility(View.VISIBLE);
            reset_loginName_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoginHomeView(loginName, LoginType.BYPSD);
                }
            });
        }
        // REGETPSD uses the reset countdown, which also toggles bold text; other reasons use the
        // plain countdown. In both branches a resend spins the image until the request returns and
        // restarts the countdown on success.
        if (verifyRes == VerifyRes.REGETPSD) {
            reget_image.setVisibility(View.GONE);
            startResetVerifyCountDown(reget_tips, reget_image);
            reget_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation shakeAnimation = AnimationUtils.loadAnimation(NewLoginActivity.this, R.anim.loading_animation);
                    reget_image.startAnimation(shakeAnimation);
                    regetVerifyCode(loginName, loginType, new IVerifycodeRequestResult() {
                        @Override
                        public void onSuccess() {
                            reget_image.clearAnimation();
                            NewLoginActivity.this.startResetVerifyCountDown(reget_tips, reget_image);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            reget_image.clearAnimation();
                        }
                    });
                }
            });
        } else {
            // The countdown starts as soon as the view appears, because the step that opened this
            // view already requested the code.
            startVerifyCountDown(reget_tips, reget_image);
            reget_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Animation shakeAnimation = AnimationUtils.loadAnimation(NewLoginActivity.this, R.anim.loading_animation);
                    reget_image.startAnimation(shakeAnimation);
                    regetVerifyCode(loginName, loginType, new IVerifycodeRequestResult() {
                        @Override
                        public void onSuccess() {
                            reget_image.clearAnimation();
                            NewLoginActivity.this.startVerifyCountDown(reget_tips, reget_image);
                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            reget_image.clearAnimation();
                        }
                    });
                }
            });
        }
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String verifyCode = verifi_edit.getText().toString().trim();
                if (verifyCode.isEmpty()) {
                    showToast("请输入验证码");
                } else {
                    // Only a six-character code goes on to SMS validation; an empty or
                    // wrong-length entry gets a toast and no request.
                    if (verifyCode.length() == 6) {
                        verifyVerifyCode(loginName, verifyCode, verifyRes, loginType);
                    } else {
                        showToast("验证码格式不正确");
                    }
                }
            }
        });
        return verifyInputView;
    }

    @Override
    protected void onDestroy() {
        countDownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Countdown used after a recovery code. It shows 60s and hides the resend image. Each 1000 ms
     * tick lowers verifiTime, and at 0 the text is hidden, the image returns and the text paint is
     * set to bold.
     */
    private void startResetVerifyCountDown(final TextView reget_tips, final ImageView reget_image) {
        verifiTime = VERIFY_TIME;
        reget_tips.setText(verifiTime + "s");
        reget_tips.setVisibility(View.VISIBLE);
        reget_image.setVisibility(View.GONE);
        reget_tips.getPaint().setFakeBoldText(false);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Trace from 60: the first tick shows 59s, and the tick that reaches 0 shows 0s
                // and stops reposting, so 60 ticks run over about 60 seconds.
                verifiTime--;
                reget_tips.setEnabled(false);
                reget_tips.setText(verifiTime + "s");
                if (verifiTime >= 1) {
                    countDownHandler.postDelayed(this, 1000);
                } else {
                    reget_tips.setVisibility(View.INVISIBLE);
                    reget_image.setVisibility(View.VISIBLE);
                    reget_tips.getPaint().setFakeBoldText(true);
                }
            }
        };
        // Cancels any countdown still pending from an earlier view, so two runnables never lower
        // the shared verifiTime at the same time.
        countDownHandler.removeCallbacksAndMessages(null);
        countDownHandler.postDelayed(runnable, 1000);
    }

    /**
     * Same 60-tick countdown, but the image is made INVISIBLE instead of GONE, so it keeps its
     * space in the layout, and the text is cleared at the end.
     */
    private void startVerifyCountDown(final TextView reget_tips, final ImageView reget_image) {
        verifiTime = VERIFY_TIME;
        reget_tips.setText(verifiTime + "s");
        reget_tips.setVisibility(View.VISIBLE);
        reget_image.setVisibility(View.INVISIBLE);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                verifiTime--;
                reget_tips.setText(verifiTime + "s");
                if (verifiTime >= 1) {
                    countDownHandler.postDelayed(this, 1000);
                } else {
                    reget_tips.setVisibility(View.INVISIBLE);
                    reget_image.setVisibility(View.VISIBLE);
                    reget_tips.setText("");
                }
            }
        };
        countDownHandler.removeCallbacksAndMessages(null);
        countDownHandler.postDelayed(runnable, 1000);
    }

    /**
     * Countdown for the user-centre verify view, where the text also acts as a request button.
     * Both controls are disabled while counting. At 0 the image is re-enabled and shown, and the
     * hidden text is reset to 获取.
     */
    private void startResetPsdCountDown(final TextView reget_tips, final ImageView reget_image) {
        verifiTime = VERIFY_TIME;
        reget_tips.setText(verifiTime + "s");
        reget_tips.setVisibility(View.VISIBLE);
        reget_image.setVisibility(View.INVISIBLE);
        reget_tips.setEnabled(false);
        reget_image.setEnabled(false);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                verifiTime--;
                reget_tips.setText(verifiTime + "s");
                if (verifiTime >= 1) {
                    countDownHandler.postDelayed(this, 1000);
                } else {
                    reget_tips.setText("获取");
                    reget_tips.setVisibility(View.INVISIBLE);
                    reget_image.setVisibility(View.VISIBLE);
                    reget_image.setEnabled(true);
                }
            }
        };
        countDownHandler.removeCallbacksAndMessages(null);
        countDownHandler.postDelayed(runnable, 1000);
    }

    /**
     * 密码设置View
     */
    private View getSetPsdView(String loginName, String verifyCode, VerifyRes verifyRes, LoginType type) {
        // Password entry for registration and resets; verifyCode from the previous step is carried
        // to the final request, so no second validation happens here.
        if (psdSetView == null) {
            psdSetView = LayoutInflater.from(this).inflate(R.layout.newlogin_setpsd_layout, null);
        }
        TextView login_name = (TextView) psdSetView.findViewById(R.id.login_name);
        login_name.setText(loginName);
        final EditText psd_edit = (EditText) psdSetView.findViewById(R.id.psd_edit);
        ImageView view = (ImageView) psdSetView.findViewById(R.id.getverify_image);
        // Reset reasons show a different confirm image; registration keeps the layout's default.
        if (verifyRes == VerifyRes.REGETPSD || verifyRes == VerifyRes.RESETPSD) {
            view.setImageResource(R.drawable.newlogin_updatepsd_image_bg);
        }
        InputFilter emojiFilter = new InputFilter() {
            // Matches surrogate-pair emoji, symbols in U+2600 to U+27FF and any character above
            // 0xFF, so in practice only Latin-1 characters pass.
            Pattern emoji = Pattern.compile("[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]|[^\\x00-\\xff]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);
                // A match anywhere drops the whole inserted chunk: pasting "abc中" inserts nothing,
                // while returning null keeps the input as typed.
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };
        // SketchLengthFilter runs first, then the character filter, on every edit to the password
        // box.
        psd_edit.setFilters(new InputFilter[]{new SketchLengthFilter(), emojiFilter});
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String psd = psd_edit.getText().toString().trim();
                if (psd.isEmpty()) {
                    showToast("密码不能为空");
                } else {
                    // The trimmed password must be 6 to 12 characters long: with 5 or 13
                    // characters a toast is shown and no request is sent.
                    if (psd.length() < 6 || psd.length() > 12) {
                        showToast("密码必须是6-12位有效字符");
                    } else {
                        // LOGIN means the code came from registration, so a new account is
                        // created; any other reason resets the password with the code.
                        if (verifyRes == VerifyRes.LOGIN) {
                            sendRegisterRequest(loginName, psd, verifyCode);
                        } else {
                            sendResetPsdRequest(loginName, psd, verifyCode);
                        }
                    }
                }
            }
        });
        psdSetView.findViewById(R.id.reset_loginname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewLoginActivity.this.showLoginHomeView(loginName, LoginType.BYPSD);
            }
        });
        return psdSetView;
    }

    /**
     * 密码登录界面
     */
    private View getLoginByPsdView(String loginName, LoginType loginType) {
        // Password login for a number the server reports as existing; it is also where password
        // recovery starts.
        if (loginByPsdView == null) {
            loginByPsdView = LayoutInflater.from(this).inflate(R.layout.newlogin_bypsd_layout, null);
        }
        TextView loginNameText = (TextView) loginByPsdView.findViewById(R.id.login_name);
        loginNameText.setText(loginName);
        final EditText psd_edit = (EditText) loginByPsdView.findViewById(R.id.psd_edit);
        loginByPsdView.findViewById(R.id.reget_psd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recovery requests a CHANGE_PASSWORD code, then opens code entry as REGETPSD,
                // which selects the reset countdown and, later, the reset request.
                requestVerifyCode(loginName, VerifyCodeRequest.CHANGE_PASSWORD, VerifyRes.RESETPSD, loginType, new IVerifycodeRequestResult() {
                    @Override
                    public void onSuccess() {
                        NewLoginActivity.this.showVerifyInputView(loginName, VerifyRes.REGETPSD, loginType);
                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }
                });
            }
        });
        loginByPsdView.findViewById(R.id.reset_loginname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewLoginActivity.this.showLoginHomeView(loginName, loginType);
            }
        });
        loginByPsdView.findViewById(R.id.getverify_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String psd = psd_edit.getText().toString();
                if (psd.isEmpty()) {
                    showToast("请输入密码");
                } else {
                    // The password is not trimmed here, so spaces count toward the 6-to-16 length
                    // check before loginRequest.
                    if (psd.length() < 6 || psd.length() > 16) {
                        showToast("密码不正确，请检查");
                    } else {
                        loginRequest(loginName, psd);
                    }
                }
            }
        });
        return loginByPsdView;
    }

    /**
     * 重置密码（获取验证码的页面）
     */
    private View getRegetPsdView(String loginName, LoginType loginType) {
        if (regetPsdView == null) {
            regetPsdView = LayoutInflater.from(this).inflate(R.layout.newlogin_regetpsd_layout, null);
        }
        // Requests a CHANGE_PASSWORD code, then opens code entry as REGET; with BYPSD,
        // showVerifyInputView then leaves this step's title and description in place.
        regetPsdView.findViewById(R.id.getverify_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestVerifyCode(loginName, VerifyCodeRequest.CHANGE_PASSWORD, VerifyRes.RESETPSD, loginType, new IVerifycodeRequestResult() {
                    @Override
                    public void onSuccess() {
                        NewLoginActivity.this.showVerifyInputView(loginName, VerifyRes.REGET, loginType);
                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }
                });
            }
        });
        regetPsdView.findViewById(R.id.reset_loginname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return regetPsdView;
    }


    /**
     * 修改密码界面
     */
    private View getUpdatePsdView(UpdatePsdViewType updatePsdViewType, final String oldPsd) {
        // Two-step password change for a signed-in user; the same cached view serves both steps
        // with a different label, and the number comes from the stored username.
        if (updatePsdView == null) {
            updatePsdView = LayoutInflater.from(this).inflate(R.layout.newlogin_update_psd_layout, null);
        }
        TextView titleText = (TextView) updatePsdView.findViewById(R.id.tips_text);
        if (updatePsdViewType == UpdatePsdViewType.UPDATEPSDOLD) {
            titleText.setText("旧密码");
        } else {
            titleText.setText("新密码");
        }
        TextView login_name = (TextView) updatePsdView.findViewById(R.id.login_name);
        login_name.setText(getStringFromSp("username"));
        final EditText psd_edit = (EditText) updatePsdView.findViewById(R.id.psd_edit);
        updatePsdView.findViewById(R.id.update_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String psd = psd_edit.getText().toString();
                if (psd.isEmpty()) {
                    showToast("请输入登录密码");
                } else {
                    // Accepts 6 to 16 untrimmed characters. The first step only carries the
                    // entered old password forward, and setNewPsdRequest sends it with the new
                    // one.
                    if (psd.length() < 6 || psd.length() > 16) {
                        showToast("密码必须是6-12位有效字符");
                    } else {
                        if (updatePsdViewType == UpdatePsdViewType.UPDATEPSDOLD) {
                            NewLoginActivity.this.showUpdatePsdView(UpdatePsdViewType.UPDATEPSDNEW, psd);
                        } else {
                            setNewPsdRequest(oldPsd, psd);
                        }
                    }
                }
            }
        });
        return updatePsdView;
    }

    /**
     * 设置用户密码中 中间跳到输入验证码界面
     */
    private View getSetPsdVerifyView(final String loginName, final LoginType loginType) {
        // Shared code-entry view for user-centre flows: setting a password, confirming the current
        // number before a change, and confirming a new number.
        if (userSetPsdVerifyView == null) {
            userSetPsdVerifyView = LayoutInflater.from(this).inflate(R.layout.user_setpsd_verify, null);
        }
        TextView login_name = (TextView) userSetPsdVerifyView.findViewById(R.id.login_name);
        login_name.setText("发送至 " + loginName);
        final TextView reget_tips = (TextView) userSetPsdVerifyView.findViewById(R.id.reget_tips);
        reget_tips.setText("获取");
        final ImageView reget_image = (ImageView) userSetPsdVerifyView.findViewById(R.id.reget_image);
        final EditText verifi_edit = (EditText) userSetPsdVerifyView.findViewById(R.id.verifi_edit);
        // Clears any code left from an earlier use of the cached view.
        verifi_edit.setText("");
        reget_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation shakeAnimation = AnimationUtils.loadAnimation(NewLoginActivity.this, R.anim.loading_animation);
                reget_image.startAnimation(shakeAnimation);
                // Both the image and the text request a CHANGE_PASSWORD code for the stored
                // username rather than loginName; only the image spins while the request runs.
                requestVerifyCode(getStringFromSp("username"), VerifyCodeRequest.CHANGE_PASSWORD, VerifyRes.LOGIN, LoginType.RESETPSD, new IVerifycodeRequestResult() {
                    @Override
                    public void onSuccess() {
                        reget_image.clearAnimation();
                        NewLoginActivity.this.startResetPsdCountDown(reget_tips, reget_image);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        reget_image.clearAnimation();
                    }
                });
            }
        });
        reget_tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestVerifyCode(getStringFromSp("username"), VerifyCodeRequest.CHANGE_PASSWORD, VerifyRes.LOGIN, LoginType.RESETPSD, new IVerifycodeRequestResult() {
                    @Override
                    public void onSuccess() {
                        NewLoginActivity.this.startResetPsdCountDown(reget_tips, reget_image);
                    }

                    @Override
                    public void onFailed(int code, String msg) {

                    }
                });
            }
        });
        userSetPsdVerifyView.findViewById(R.id.getverify_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String verifiCode = verifi_edit.getText().toString().trim();
                // The code is checked here only for being six characters. RESETLOGINNAM moves on
                // to new-number entry, and UPDATELOGINNAME sends the new number with the code. Any
                // other type opens password entry as RESETPSD, which ends in sendResetPsdRequest.
                if (verifiCode.isEmpty() || verifiCode.length() != 6) {
                    showToast("请输入正确的验证码");
                } else {
                    if (loginType == LoginType.RESETLOGINNAM) {
                        NewLoginActivity.this.showUpdateNewLoginName();
                    } else if (loginType == LoginType.UPDATELOGINNAME) {
                        sendChangeLoginNameRequest(loginName, verifiCode);
                    } else {
                        NewLoginActivity.this.showPsdSetView(getStringFromSp("username"), verifiCode, VerifyRes.RESETPSD, loginType);
                    }
                }
            }
        });
        return userSetPsdVerifyView;
    }

    /**
     * New-number entry: a valid number gets a code with SMS type "2", then the shared verify view
     * opens as UPDATELOGINNAME for that number.
     */
    private View getUpdateLoginNameView() {
        if (updateLoginName == null) {
            updateLoginName = LayoutInflater.from(this).inflate(R.layout.update_loginname_layout, null);
        }
        final EditText login_name = (EditText) updateLoginName.findViewById(R.id.login_name);
        updateLoginName.findViewById(R.id.regist_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String loginName = login_name.getText().toString().trim();
                if (loginName.isEmpty()) {
                    showToast("请输入手机号");
                } else {
                    if (!Constant.isMobile(loginName)) {
                        showToast("请输入正确的手机号");
                    } else {
                        requestVerifyCode(loginName, "2", VerifyRes.RESETPSD, LoginType.UPDATELOGINNAME, new IVerifycodeRequestResult() {
                            @Override
                            public void onSuccess() {
                                dismissLoadingDialog();
                                NewLoginActivity.this.showSetPsdVerifyView(loginName, LoginType.UPDATELOGINNAME);
                            }

                            @Override
                            public void onFailed(int code, String msg) {

                            }
                        });
                    }
                }
            }
        });
        return updateLoginName;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_image:
                // Back depends on the launch mode. User-centre modes just finish, RES_SET_RESULT
                // returns RESULT_OK, and any other value opens MainActivity. Every branch posts
                // LOGIN_CANCEL before finishing.
                switch (resIndex) {
                    case RES_UPDATE_LOGINNAME:
                    case RES_UPDATE_PSD:
                    case RES_SET_PSD:
                        RxBus.getInstance().post(new LoginEvent(LoginEvent.Events.LOGIN_CANCEL));
                        finish();
                        break;
                    // default is taken only when no other case label equals resIndex, so placing
                    // it before RES_SET_RESULT does not change which branch runs.
                    default:
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.putExtra(PARAM_RES_INDEX, RES_SET_PSD);
                        startActivity(intent);
                        RxBus.getInstance().post(new LoginEvent(LoginEvent.Events.LOGIN_CANCEL));
                        finish();
                        break;
                    case RES_SET_RESULT:
                        setResult(RESULT_OK);
                        RxBus.getInstance().post(new LoginEvent(LoginEvent.Events.LOGIN_CANCEL));
                        finish();
                        break;
                }
                break;
            case R.id.wechat_login:
                // WeChat sign-in first checks for the installed client through the app's iwxapi;
                // QQ has no such check, and a missing QQ client comes back through onError.
                if (!App.getInstance().iwxapi.isWXAppInstalled()) {
                    showToast("未安装微信客户端，不支持登录");
                } else {
                    type = 2;
                    UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, umAuthListener);
                }
                break;
            case R.id.qq_login:
                // Setting isQQLogin makes onActivityResult pass the QQ authorization result to
                // UMShareAPI.
                isQQLogin = true;
                type = 1;
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, umAuthListener);
                break;
            default:
                break;
        }
    }

    /**
     * 请求获取验证码
     */
    private void requestVerifyCode(final String loginName, String smsType, final VerifyRes res, final LoginType loginType, final IVerifycodeRequestResult resultCallback) {
        // Resends (REGET) run without the loading dialog, since the resend image already spins.
        if (res != VerifyRes.REGET) {
            showLoadingDialog();
        }
        dispatchNetWork(new VerifyCodeRequest(loginName, smsType), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                if (resultCallback != null) {
                    resultCallback.onSuccess();
                }
            }

            @Override
            public void onFail(int code, String error) {
                // 11005 is handled without calling back: binding shows the already-registered
                // toast, while other flows switch to password login for that number. Other codes
                // show the network tip and call onFailed.
                if (code == 11005) {
                    dismissLoadingDialog();
                    if (loginType == LoginType.BYTHID) {
                        showToast("手机号已注册");
                    } else {
                        showLoginByPsdView(loginName, loginType);
                    }
                } else {
                    dismissLoadingDialog();
                    App.getInstance().showToast(Response.getNetTips(code));
                    if (resultCallback != null) {
                        resultCallback.onFailed(code, error);
                    }
                }
            }

        });
    }

    /**
     * 校验手机号是否存在
     */
    private void checkMobileRequest(final String loginName, final LoginType loginType) {
        // Asks the server whether the number exists, then routes. An existing number goes to
        // password login for BYPSD and to the register-style confirm view for binding. A new
        // number goes to code entry for binding and to registration for BYPSD.
        showLoadingDialog();
        dispatchNetWork(new CheckMoblieRequest(loginName), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                // Reads content.exist from the result; 1 counts as an existing account and any
                // other value as a new one.
                JSONObject contentObject = response.getResultObj().getJSONObject("content");
                int exist = contentObject.getInteger("exist");
                if (exist == 1) {
                    //用户存在
                    if (loginType == LoginType.BYPSD) {
                        showLoginByPsdView(loginName, loginType);
                    } else {
                        showRegisterDialog(loginName, loginType);
                    }
                } else {
                    //用户不存在
                    if (loginType == LoginType.BYTHID) {
                        NewLoginActivity.this.showVerifyInputView(loginName, VerifyRes.LOGIN, loginType);
                    } else {
                        showRegisterDialog(loginName, loginType);
                    }
                }
            }

            @Override
            public void onFail(int code, String error) {
                dismissLoadingDialog();
                App.getInstance().showToast(Response.getNetTips(code));
            }
        });
    }

    /**
     * 校验验证码
     */
    private void verifyVerifyCode(final String loginName, final String verifyCode, final VerifyRes verifyRes, final LoginType loginType) {
        // After the code is accepted, BYPSD continues to password entry with the code. Any other
        // flow registers the third-party account with this number, the code and an empty password.
        showLoadingDialog();
        dispatchNetWork(new SmsValidateRequest(loginName, verifyCode), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                if (loginType == LoginType.BYPSD) {
                    showPsdSetView(loginName, verifyCode, verifyRes, loginType);
                } else {
                    //第三方登录注册
                    sendThirdRegisterRequest(loginName, verifyCode, "");
                }
            }

            @Override
            public void onFail(int code, String error) {
                dismissLoadingDialog();
                showToast(Response.getNetTips(code));
            }
        });
    }

    /**
     * Registers using the third-party fields stored by onComplete and the platform in type. It
     * then opens profile completion prefilled with that nickname, unionid, gender and photo.
     */
    private void sendThirdRegisterRequest(final String username, final String smsCode, final String password) {
        showLoadingDialog();
        dispatchNetWork(new ThirdRegisterRequest(username, password, smsCode, thirdUnionid, String.valueOf(type), thirdName), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                showToast("注册成功");
                // Cached preferences are cleared first, so the bind flags for the platform in type
                // and the returned user info are written to a fresh cache.
                SharedPreferenceUtil.clearCachedSp();
                if (type == 2) {
                    saveToSp("wx_isbind", true);
                    saveToSp("wx_thirdid", thirdUnionid);
                    saveToSp("wx_name", thirdName);
                } else {
                    saveToSp("qq_isbind", true);
                    saveToSp("qq_thirdid", thirdUnionid);
                    saveToSp("qq_name", thirdName);
                }
                LoginModel.Content contentObject = JSON.parseObject(response.getResultObj().getString("content"), LoginModel.Content.class);
                LoginHandler.saveUserInfoByLogin(contentObject);
                Intent suppleUser = new Intent(NewLoginActivity.this, NewSuppleUserInfoActivity.class);
                suppleUser.putExtra(NewSuppleUserInfoActivity.PARAM_RES_TYPE, NewSuppleUserInfoActivity.LOGIN_BYTHIRD);
                suppleUser.putExtra("nick", thirdName);
                suppleUser.putExtra("thirdUnionid", thirdUnionid);
                suppleUser.putExtra("gender", thirdGender);
                suppleUser.putExtra("photo_url", thirdPhoto);
                startActivityForResult(suppleUser, REQUEST_SUPPLE_USERINFO);
                finish();
            }

            @Override
            public void onFail(int code, String error) {
                dismissLoadingDialog();
                if (code == 11005) {
                    showToast(Response.getNetTips(11005));
                }
            }
        });
    }

    /**
     * 注册获取用户信息
     */
    private void sendRegisterRequest(final String username, final String password, String smsCode) {
        // Phone registration: on success it clears cached preferences, saves the returned user and
        // opens profile completion in REGISTER mode; 11005 gets its own toast.
        showLoadingDialog();
        dispatchNetWork(new RegisterRequest(username, password, smsCode), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                showToast("注册成功");
                SharedPreferenceUtil.clearCachedSp();
                LoginModel.Content contentObject = JSON.parseObject(response.getResultObj().getString("content"), LoginModel.Content.class);
                LoginHandler.saveUserInfoByLogin(contentObject);
                Intent suppleUser = new Intent(NewLoginActivity.this, NewSuppleUserInfoActivity.class);
                suppleUser.putExtra(NewSuppleUserInfoActivity.PARAM_RES_TYPE, NewSuppleUserInfoActivity.REGISTER);
                startActivityForResult(suppleUser, REQUEST_SUPPLE_USERINFO);
                finish();
            }

            @Override
            public void onFail(int code, String error) {
                dismissLoadingDialog();
                if (code == 11005) {
                    showToast("手机号已注册");
                } else {
                    showToast(Response.getNetTips(code));
                }
            }
        });
    }

    /**
     * 登录请求
     */
    private void loginRequest(String username, final String password) {
        // Shared by password login and the final step of a password reset.
        showLoadingDialog();
        dispatchNetWork(new PloginRequest(username, password), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                SharedPreferenceUtil.clearCachedSp();
                LoginModel.Content contentObject = JSON.parseObject(response.getResultObj().getString("content"), LoginModel.Content.class);
                LoginHandler.saveUserInfoByLogin(contentObject);
                App.getInstance().hiddenInputMethod(NewLoginActivity.this);
                // RES_SET_RESULT callers get RESULT_OK; otherwise MainActivity is opened. In both
                // cases LOGIN_SUCCESS is posted on RxBus before the activity finishes.
                if (resIndex == RES_SET_RESULT) {
                    setResult(RESULT_OK);
                } else {
                    Intent intent = new Intent(NewLoginActivity.this, MainActivity.class);
                    intent.putExtra(PARAM_RES_INDEX, RES_SET_PSD);
                    startActivity(intent);
                }
                LoginHandler.saveUserInfoByLogin(contentObject);
                RxBus.getInstance().post(new LoginEvent(LoginEvent.Events.LOGIN_SUCCESS));//登录成功
                finish();
            }

            @Override
            public void onFail(int code, String error) {
                dismissLoadingDialog();
                // 11007 shows a one-button notice dialog whose callbacks are empty; other codes
                // show the matching network tip.
                if (code == 11007) {
                    new TipsDialog(
                            NewLoginActivity.this,
                            "",
                            "因账号发布的内容被其他用户多次举报，所以平台对此账号采取封号处理，如有疑问请联系官方微信号：sample_wx_001"
                            , "知道了",
                            new TipsDialog.TipsBtnClickCallBack() {
                                @Override
                                public void onLeftClick() {

                                }

                                @Override
                                public void onRightClick() {
                                }
                            }).show();
                } else {
                    showToast(Response.getNetTips(code));
                }
            }
        });
    }

    /**
     * 重置密码
     */
    private void sendResetPsdRequest(final String username, final String password, String smsCode) {
        // No loading dialog is opened here. On success the activity signs in with the new password
        // through loginRequest, which posts LOGIN_SUCCESS and finishes.
        dispatchNetWork(new ResetPsdRequest(username, smsCode, password), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                setResult(RESULT_OK);
                showToast("修改密码成功");
                loginRequest(username, password);
            }

            @Override
            public void onFail(int code, String error) {
                dismissLoadingDialog();
                showToast(Response.getNetTips(code));
            }
        });
    }

    /**
     * Resend for the code-entry view, always with SMS type "0" and REGET, so requestVerifyCode
     * shows no loading dialog.
     */
    private void regetVerifyCode(final String loginName, final LoginType type, IVerifycodeRequestResult result) {
        requestVerifyCode(loginName, "0", VerifyRes.REGET, type, result);
    }

    private void setNewPsdRequest(String oldPsd, final String newPsd) {
        showLoadingDialog();
        dispatchNetWork(new UpdateUserPsdRequest(oldPsd, newPsd), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                // Stores the MD5 of the new password under "psd" before finishing.
                SharedPreferenceUtil.saveToSp("psd", MD5Utils.encrypt(newPsd));
                App.getInstance().showToast("更改密码成功");
                finish();
            }

            @Override
            public void onFail(int code, String error) {
                dismissLoadingDialog();
                showToast(Response.getNetTips(code));
            }
        });
    }

    /**
     * 发送请求 修改用户名
     */
    private void sendChangeLoginNameRequest(final String newUserName, String verifyCode) {
        showLoadingDialog();
        // Sends the stored user_id with the new number and the code. On success the new number
        // becomes the stored username and RESULT_OK is returned. Failures other than 11005 only
        // dismiss the dialog.
        dispatchNetWork(new UpdateUsernameRequest(SharedPreferenceUtil.getStringFromSp("user_id"), newUserName, verifyCode), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                SharedPreferenceUtil.saveToSp("username", newUserName);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(int code, String error) {
                if (code == 11005) {
                    App.getInstance().showToast("手机号已注册");
                }
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Receives the QQ or WeChat profile after authorization and tries a third-party login with it;
     * the platform is read from type.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtil.i("第三方登录start");
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // 只记录字段名，不记录令牌等内容
            LogUtil.i("map  " + map.keySet().toString());
            // The unionid, nickname, icon URL and gender are kept in fields because the binding
            // flow may use them later in sendThirdRegisterRequest.
            thirdUnionid = map.get("unionid");
            String name = map.get("name");
            // Nicknames keep at most 6 characters: "ABCDEFGH" becomes "ABCDEF", while "ABC" is
            // kept as is.
            if (name.length() > 6) {
                thirdName = name.substring(0, 6);
            } else {
                thirdName = name;
            }
            thirdPhoto = map.get("iconurl");
            thirdGender = map.get("gender");
            dispatchNetWork(new ThirdLoginRequest(thirdUnionid, String.valueOf(type)), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    SharedPreferenceUtil.clearCachedSp();
                    SharedPreferenceUtil.saveToSp("is_login", true);
                    LoginModel.Content contentObject = JSON.parseObject(response.getResultObj().getString("content"), LoginModel.Content.class);
                    LoginHandler.saveUserInfoByLogin(contentObject);
                    // Same success handling as loginRequest, except that is_login is also set to
                    // true in preferences.
                    if (resIndex == NewLoginActivity.RES_SET_RESULT) {
                        setResult(RESULT_OK);
                    } else {
                        Intent intent = new Intent(NewLoginActivity.this, MainActivity.class);
                        intent.putExtra(PARAM_RES_INDEX, RES_SET_PSD);
                        startActivity(intent);
                    }
                    LoginHandler.saveUserInfoByLogin(contentObject);
                    RxBus.getInstance().post(new LoginEvent(LoginEvent.Events.LOGIN_SUCCESS));//登录成功
                    finish();
                }

                @Override
                public void onFail(int code, String error) {
                    // 11035 opens the phone-binding flow with an empty number, and 11007 shows the
                    // notice dialog; other codes are ignored without a toast.
                    if (code == 11035){
                        showLoginHomeView("", LoginType.BYTHID);
                    }else if (code == 11007) {
                        new TipsDialog(
                                NewLoginActivity.this,
                                "",
                                "因账号发布的内容被其他用户多次举报，所以平台对此账号采取封号处理，如有疑问请联系官方微信号：sample_wx_001"
                                , "", "知道了",
                                new TipsDialog.TipsBtnClickCallBack() {
                                    @Override
                                    public void onLeftClick() {

                                    }

                                    @Override
                                    public void onRightClick() {
                                    }
                                }).show();
                    }
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            LogUtil.i(throwable.getMessage());
            if (type == 2) {
                showToast("微信登录失败");
            } else {
                // For QQ, an error message containing "2008" gets the install-QQ toast; any other
                // QQ error gets the generic failure toast.
                if (throwable.getMessage().contains("2008")) {
                    showToast("未安装QQ客户端，请安装后再尝试");
                } else {
                    showToast("QQ登录失败");
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            showToast("用户取消登录");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a QQ tap, the next result goes to UMShareAPI and the flag is cleared, so later
        // results reach the switch below.
        if (isQQLogin) {
            UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            isQQLogin = false;
        } else {
            switch (requestCode) {
                // Coming back from profile completion opens MainActivity with index 3 and finishes
                // this activity.
                case REQUEST_SUPPLE_USERINFO:
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.putExtra(PARAM_RES_INDEX, 3);
                    startActivity(intent);
                    finish();
                    break;
                default:
                    break;
            }
        }
    }
}
