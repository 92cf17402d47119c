/*
 * Screen that takes a phone number from its launching intent, lets the user request an SMS code
 * and type it in, then checks that code with the server. The intent must carry a "type" that is
 * one of the three Type constants and a non-blank "data" phone number, plus a "params" map for
 * THIRD_REGISTER, or the screen closes itself. Requesting a code disables the get-code button and,
 * on success, starts a one-second countdown that enables it again. A verified code goes on to
 * password setup, or for THIRD_REGISTER registers the account, saves the login and opens profile
 * filling.
 */
package com.dordavio.camera.newui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dordavio.camera.R;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.SmsReq;
import com.dordavio.camera.newnet.request.SsoReq;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.activity.TransitionType;
import com.dordavio.camera.newui.login.util.LoginHandler;
import com.dordavio.camera.newui.widget.ClearEditText;
import com.dordavio.camera.newui.widget.SimpleTextWatcher;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.utils.HtmlUtil;
import com.dordavio.camera.utils.Logger;
import com.dordavio.camera.utils.StringUtils;
import com.dordavio.camera.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

//验证码
public class VerifyActivity extends BaseActivity implements RxView.OnClickAction<View> {

    /**
     * Length of the resend countdown: intervalRange emits 1 through 61, so the label counts from
     * 60 down to 0 before completion.
     */
    private final int MAX_SECONDS = 61;

    private AppCompatImageView mIcon;
    private ClearEditText mEditText;
    private AppCompatTextView mBtnGetCode;
    private AppCompatTextView mTextVerifyHint;
    private AppCompatTextView mBtn;

    private String mPhoneNum;
    /**
     * Latest text of the code field, refreshed on every edit, so it is current when the confirm
     * button is pressed; it is sent for verification, forwarded as the "id" extra and used as
     * "smscode".
     */
    private String mCode;
    /**
     * Holds one of the Type constants once initIntent accepts it; the -1 default for a missing
     * extra matches none of them and closes the screen.
     */
    @Type
    private int mType;

    public static final int REGISTER = 0x121;//注册
    public static final int RESET_PSD = 0x232;//重置密码
    public static final int THIRD_REGISTER = 0x343;//第三方注册

    /**
     * Loaded only for THIRD_REGISTER; the verified code is added to it before it is sent to
     * registerByThird.
     */
    private HashMap<String, Object> mThirdParams;//注册最终参数

    /**
     * Kept so onDestroy can dispose the countdown and stop label updates after the screen is gone.
     */
    private Disposable mCountDown;

    /**
     * Source-retained marker that lets lint check values assigned to mType; it has no runtime
     * effect.
     */
    @IntDef(value = {RESET_PSD, REGISTER, THIRD_REGISTER})
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHideKeyboard(true);
        setContentView(R.layout.verify_activity);
        // The intent must be read before initView because the hint text is formatted with
        // mPhoneNum; finish() only schedules closing, so initView still runs after a rejected
        // intent.
        initIntent();
        initView();
    }

    private void initIntent() {
        mType = getIntent().getIntExtra("type", -1);
        if (mType != REGISTER && mType != RESET_PSD && mType != THIRD_REGISTER) {
            ToastUtil.showShortToast("参数类型错误");
            finish();
        } else {
            mPhoneNum = getIntent().getStringExtra("data");
            if (StringUtils.isBlank(mPhoneNum)) {
                ToastUtil.showShortToast("手机号为空");
                finish();
                return;
            }
            if (mType == THIRD_REGISTER) {
                // A missing extra gives null and closes the screen; the raw cast expects the
                // sender to have put a HashMap.
                mThirdParams = (HashMap) getIntent().getSerializableExtra("params");
                if (mThirdParams == null) {
                    ToastUtil.showShortToast("参数错误-2");
                    finish();
                }
            }
        }
    }

    private void initView() {
        mIcon = findViewById(R.id.icon);
        mEditText = findViewById(R.id.edit_text);
        mBtnGetCode = findViewById(R.id.btn_get_code);
        mTextVerifyHint = findViewById(R.id.text_verify_hint);
        mBtn = findViewById(R.id.btn);

        RxView.setOnClickListeners(this, mBtn, mBtnGetCode);
        // The phone number is substituted into an HTML-formatted string resource, which HtmlUtil
        // turns into styled text.
        mTextVerifyHint.setText(HtmlUtil.fromHtml(getString(R.string.verify_hint, mPhoneNum)));

        mEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button turns on at six or more characters, so five typed digits keep
                // it disabled.
                mBtn.setEnabled(s.length() >= 6);
                mCode = String.valueOf(s);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn:
                // After a successful verification the next step depends on mType; a type outside
                // the three constants matches no case and nothing happens.
                RxHttp.call(this, true, SsoReq.Api().verifyCode(mPhoneNum, mCode), model -> {
                    switch (mType) {
                        // Both password flows hand phone and code to SetPsdActivity and differ
                        // only in the type they forward; finishing here keeps this screen out of
                        // the back stack.
                        case REGISTER:
                            Intent intent = new Intent(VerifyActivity.this, SetPsdActivity.class);
                            intent.putExtra("type", SetPsdActivity.REGISTER);
                            intent.putExtra("data", mPhoneNum);
                            intent.putExtra("id", mCode);
                            startActivity(TransitionType.SLIDE_SIDE, intent);
                            finish();
                            break;
                        case RESET_PSD:
                            intent = new Intent(VerifyActivity.this, SetPsdActivity.class);
                            intent.putExtra("type", SetPsdActivity.RESET_PSD);
                            intent.putExtra("data", mPhoneNum);
                            intent.putExtra("id", mCode);
                            startActivity(TransitionType.SLIDE_SIDE, intent);
                            finish();
                            break;
                        case THIRD_REGISTER:
                            // The code goes into the same params map under "smscode" so the
                            // registration request carries the code just verified.
                            mThirdParams.put("smscode", mCode);
                            RxHttp.call(this, true, SsoReq.Api().registerByThird(mThirdParams), registerModel -> {
                                Logger.test("2222:" + registerModel.content.toString());
                                // Saving the returned login also starts IM sign-in through
                                // LoginHandler before profile filling opens.
                                LoginHandler.saveUserInfoByLogin(registerModel.content, false);

                                Intent editIntent = new Intent(VerifyActivity.this, FillInfoActivity.class);
                                // Forwards the "map" extra this screen received as it is; it is
                                // separate from "params".
                                editIntent.putExtra("map", getIntent().getSerializableExtra("map"));
                                setFinishTransitionType(TransitionType.PUSH_BOTTOM);
                                startActivity(TransitionType.SLIDE_SIDE, editIntent);
                                finish();
                            }, null);
                            break;
                    }
                }, null);
                break;
            case R.id.btn_get_code:
                // Disabled at once to block repeat requests; the error callback enables it again,
                // while success keeps it disabled until the countdown completes.
                mBtnGetCode.setEnabled(false);
                // Second argument is 0 for REGISTER and THIRD_REGISTER and 2 for RESET_PSD.
                RxHttp.call(this, SmsReq.Api().getVerificationCode
                                (mPhoneNum, mType == REGISTER
                                        ? 0
                                        : mType == RESET_PSD
                                        ? 2
                                        : 0),
                        model -> startCountDown(),
                        ((e, i) -> {
                            mBtnGetCode.setEnabled(true);
                            mBtnGetCode.setText(getString(R.string.get));
                        }));
                break;
        }
    }

    private void startCountDown() {
        // With zero initial delay the first tick arrives at once showing 60, then one per second
        // down to 0; label updates are observed on the main thread, and completion or error
        // restores the button.
        mCountDown = Observable.intervalRange(1, MAX_SECONDS, 0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> mBtnGetCode.setText(getString(R.string.seconds, MAX_SECONDS - aLong)))
                .doOnComplete(() -> {
                    mBtnGetCode.setEnabled(true);
                    mBtnGetCode.setText(getString(R.string.get));
                })
                .doOnError(e -> {
                    ToastUtil.showShortToast("验证码出错");
                    mBtnGetCode.setEnabled(true);
                    mBtnGetCode.setText(getString(R.string.get));
                })
                .subscribe();
    }

    @Override
    protected void onDestroy() {
        // Null when no code request has succeeded yet.
        if (mCountDown != null) {
            mCountDown.dispose();
        }
        super.onDestroy();
    }

}
