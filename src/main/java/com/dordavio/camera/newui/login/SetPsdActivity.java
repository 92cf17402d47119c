/*
 * Final step of registration or password reset. It takes the phone number ("data") and
 * verification code ("id") from the intent and lets the user enter a password of 6 to 12
 * characters. It then sends the password's MD5 hash, with the number and code, to the register or
 * reset endpoint chosen by the "type" extra. initIntent finishes the screen on an unknown type or
 * a blank number or code. Registration saves the returned user and moves on to FillInfoActivity,
 * while a reset just closes the screen.
 */
package com.dordavio.camera.newui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dordavio.camera.R;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.SsoReq;
import com.dordavio.camera.newnet.request.UserReq;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.activity.TransitionType;
import com.dordavio.camera.newui.login.util.LoginHandler;
import com.dordavio.camera.newui.widget.ClearEditText;
import com.dordavio.camera.newui.widget.SimpleTextWatcher;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.utils.HtmlUtil;
import com.dordavio.camera.utils.MD5Util;
import com.dordavio.camera.utils.StringUtils;
import com.dordavio.camera.utils.ToastUtil;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SetPsdActivity extends BaseActivity implements RxView.OnClickAction<View> {

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {

    }

    /**
     * Accepted "type" values; any other value makes initIntent finish the screen.
     */
    public static final int REGISTER = 0x711; // 1809
    public static final int RESET_PSD = 0x911; // 2321

    private AppCompatTextView mTextHint;
    private AppCompatImageView mIcon;
    private ClearEditText mEditText;
    private AppCompatTextView mBtn;

    private String mPhoneNum;
    private String mCode;
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Closing this screen uses the PUSH_BOTTOM transition.
        setFinishTransitionType(TransitionType.PUSH_BOTTOM);
        setHideKeyboard(true);
        setContentView(R.layout.set_psd_activity);
        // initView still runs after a failed initIntent, because finish only schedules the close.
        initIntent();
        initView();
    }


    private void initIntent() {
        mType = getIntent().getIntExtra("type", -1);
        if (mType != REGISTER && mType != RESET_PSD) {
            ToastUtil.showShortToast("参数类型错误");
            finish();
        } else {
            // The checks are nested, so only the first missing value is reported.
            mPhoneNum = getIntent().getStringExtra("data");
            if (StringUtils.isBlank(mPhoneNum)) {
                ToastUtil.showShortToast("手机号为空");
                finish();
            } else {
                mCode = getIntent().getStringExtra("id");
                if (StringUtils.isBlank(mCode)) {
                    ToastUtil.showShortToast("验证码为空");
                    finish();
                }
            }
        }

    }

    private void initView() {
        mTextHint = findViewById(R.id.text_hint);
        mIcon = findViewById(R.id.icon);
        mEditText = findViewById(R.id.edit_text);
        mBtn = findViewById(R.id.btn);
        RxView.setOnClickListeners(this, mBtn);

        // The hint comes from an HTML-formatted string resource.
        mTextHint.setText(HtmlUtil.fromHtml(getString(R.string.set_psd_hint)));

        mEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Enables submit only for 6 to 12 characters inclusive. For example, 5 disables
                // it, 12 enables it and 13 disables it again.
                mBtn.setEnabled(s.length() >= 6 && s.length() <= 12);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                switch (mType) {
                    case REGISTER:
                        // Only the MD5 hash of the typed password is sent. On success the session
                        // is saved before FillInfoActivity opens, and this screen is not finished.
                        RxHttp.call(this, true, SsoReq.Api().register(mPhoneNum, MD5Util.md5(mEditText.getText().toString()), mCode), model -> {
                            LoginHandler.saveUserInfoByLogin(model.content);
                            Intent intent = new Intent(SetPsdActivity.this, FillInfoActivity.class);
                            startActivity(TransitionType.SLIDE_SIDE, intent);
                        }, null);
                        break;
                    case RESET_PSD:
                        // A reset only closes this screen on success; nothing is saved locally.
                        RxHttp.call(this, true, UserReq.Api().resetPsd(mPhoneNum, MD5Util.md5(mEditText.getText().toString()), mCode), model -> {
                            finish();
                        }, null);
                        break;
                }
                break;
        }
    }

    /**
     * Because super is not called, the screen closes only through finish, for example after a
     * successful reset.
     */
    @Override
    public void onBackPressed() {
        // back navigation is blocked on this screen
    }
}
