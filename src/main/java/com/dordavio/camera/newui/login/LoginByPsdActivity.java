/*
 * Signs in with the phone number passed in the "data" extra and a password typed by the user. The
 * activity closes if that number is blank. The login button is enabled only while the password is
 * 6 to 12 characters long. Login sends an MD5 hash of the password. On success it saves the
 * returned user info and posts login events, and the forgot-password link opens VerifyActivity in
 * reset mode with the same number.
 */
package com.dordavio.camera.newui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.dordavio.camera.R;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.SsoReq;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.activity.TransitionType;
import com.dordavio.camera.newui.login.util.LoginHandler;
import com.dordavio.camera.newui.widget.ClearEditText;
import com.dordavio.camera.newui.widget.SimpleTextWatcher;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.rx.event.LawEvent;
import com.dordavio.camera.rx.event.LoginEvent;
import com.dordavio.camera.utils.MD5Util;
import com.dordavio.camera.utils.StringUtils;
import com.dordavio.camera.utils.ToastUtil;

/**
 * 登录，手机号 + 密码登录
 */
public class LoginByPsdActivity extends BaseActivity implements RxView.OnClickAction<View> {

    private ClearEditText mEditText;
    private AppCompatTextView mBtn;
    private AppCompatTextView mBtnForgetPsd;


    private String mPhoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHideKeyboard(true);
        setFinishTransitionType(TransitionType.PUSH_BOTTOM);
        setContentView(R.layout.login_by_psd_activity);
        initIntent();
        initView();
    }

    private void initIntent() {
        mPhoneNum = getIntent().getStringExtra("data");
        // finish() does not stop onCreate, so initView still runs after this toast.
        if (StringUtils.isBlank(mPhoneNum)) {
            ToastUtil.showShortToast("手机号为空");
            finish();
        }
    }

    private void initView() {
        mEditText = findViewById(R.id.edit_text);
        mBtn = findViewById(R.id.btn);
        mBtnForgetPsd = findViewById(R.id.btn_forget_psd);

        mEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The check runs after every edit. For example, 5 characters keep the button
                // disabled and 6 enable it.
                mBtn.setEnabled(s.length() >= 6 && s.length() <= 12);
            }
        });

        RxView.setOnClickListeners(this, mBtn, mBtnForgetPsd);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                loginByPsd();
                break;
            case R.id.btn_forget_psd:
                Intent intent = new Intent(this, VerifyActivity.class);
                // The phone number is passed on so the reset screen does not ask for it again.
                intent.putExtra("type", VerifyActivity.RESET_PSD);
                intent.putExtra("data", mPhoneNum);
                startActivity(TransitionType.SLIDE_SIDE, intent);
                break;
            default:
                break;
        }
    }

    private void loginByPsd() {
        // Only the MD5 hash of the typed text is sent, together with the phone number and the
        // fixed argument 1.
        String psd = MD5Util.md5(mEditText.getText().toString());
        // No error handler is passed, so a failed login has no handling of its own in this
        // activity.
        RxHttp.call(this, true, SsoReq.Api().loginByPsd(mPhoneNum, psd, 1), model -> {
            LoginHandler.saveUserInfoByLogin(model.content);
            RxBus.getInstance().post(new LoginEvent(LoginEvent.Events.LOGIN_SUCCESS));
            RxBus.getInstance().post(new LawEvent(LawEvent.Events.JUMP_TO_INTERACTION, true));
        }, null);
    }
}
