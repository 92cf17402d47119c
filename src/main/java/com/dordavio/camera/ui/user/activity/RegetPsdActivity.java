/*
 * Runs a password-recovery screen that collects a phone number and an SMS code, then hands both to
 * ResetPsdActivity. A click on the code label checks the number's format and sends a
 * VerifyCodeRequest. On success, the request starts a 60-second countdown driven by uiHandler and
 * setUlnVerifyCodeCountDownRunnable. The TextWatcher re-derives both buttons' enabled states on
 * every edit. The isRequestPsd flag, shared between the watcher and the countdown, keeps the code
 * label disabled until the countdown ends. An OK result from the reset screen is passed back up
 * and this screen closes.
 */
package com.dordavio.camera.ui.user.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.user.VerifyCodeRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.utils.Constant;

public class RegetPsdActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Request code for ResetPsdActivity; onActivityResult matches on it.
     */
    private static final int REQUEST_SETPSD = 1;
    /**
     * Countdown length in ticks, where each tick is posted 1000 ms after the previous one.
     */
    private static final int VERIFY_TIME = 60;
    private ImageButton submit_btn;
    private EditText login_name;
    private EditText verifi_edit;
    private TextView verifi_text;
    /**
     * Seconds left on the current countdown; only the countdown methods write it.
     */
    private int ulnVerifyTime;
    /**
     * True while a countdown runs, which stops afterTextChanged from re-enabling the code label.
     */
    private boolean isRequestPsd;
    /**
     * Created during activity construction on the main thread, so it posts the countdown to the UI
     * looper where views may be updated.
     */
    private final Handler uiHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regetpsd);
        initView();
    }

    private void initView() {
        findViewById(R.id.goback_image).setOnClickListener(backOnClickListener);
        login_name = (EditText) findViewById(R.id.login_name);
        verifi_edit = (EditText) findViewById(R.id.verifi_edit);
        verifi_text = (TextView) findViewById(R.id.verifi_text);
        submit_btn = (ImageButton) findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        login_name.addTextChangedListener(this);
        verifi_edit.addTextChangedListener(this);
        verifi_text.setOnClickListener(this);
        // Both controls start disabled; afterTextChanged is the only place that enables them from
        // input.
        submit_btn.setEnabled(false);
        verifi_text.setEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads both fields on every edit, whichever one fired, so the states hold even if the
        // edited field is not the one that changed.
        String num = login_name.getText().toString().trim();   //手机号
        String verifi = verifi_edit.getText().toString().trim();
        if (!num.isEmpty() && !verifi.isEmpty()) {
            submit_btn.setEnabled(true);
        } else {
            submit_btn.setEnabled(false);
        }

        // The code label needs a non-empty number and no running countdown; the format check waits
        // until the click.
        if (!num.isEmpty() && !isRequestPsd) {
            verifi_text.setEnabled(true);
        } else {
            verifi_text.setEnabled(false);
        }
    }

    /**
     * Entered only from a successful code send, so the countdown does not start if the request
     * fails.
     */
    private void setUlnVerifyCodeCountDown() {
        verifi_text.setEnabled(false);
        isRequestPsd = true;
        ulnVerifyTime = VERIFY_TIME;
        verifi_text.setText(ulnVerifyTime+"s后可重发");
        uiHandler.postDelayed(setUlnVerifyCodeCountDownRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending tick so the runnable does not touch views after the activity is gone.
        uiHandler.removeCallbacks(setUlnVerifyCodeCountDownRunnable);
        super.onDestroy();
    }
    public Runnable setUlnVerifyCodeCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            ulnVerifyTime--;
            verifi_text.setText(ulnVerifyTime+"s后可重发");
            // Trace: the start shows 60s, then ticks show 59 down to 1 and repost; the tick that
            // reaches 0 resets the label and flag and enables the label even if the number was
            // cleared meanwhile.
            if (ulnVerifyTime >= 1) {
                uiHandler.postDelayed(setUlnVerifyCodeCountDownRunnable, 1000);
            } else {
                verifi_text.setText("发送验证码");
                isRequestPsd = false;
                verifi_text.setEnabled(true);
            }
        }
    };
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
                // Error 11005 gets a fixed message; every other code is turned into text by
                // Response.getNetTips.
                if (errCode == 11005) {
                    showToast("手机号已注册");
                } else {
                    showToast(Response.getNetTips(errCode));
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verifi_text:
                String mobilePhoneStr = login_name.getText().toString().trim();
                // Rejects a malformed number locally so no request is sent for it.
                if (!Constant.isMobile(mobilePhoneStr)) {
                    showToast("请输入正确的手机号");
                    return;
                }
                checkMobileRequest(mobilePhoneStr, VerifyCodeRequest.CHANGE_PASSWORD);
                break;
            case R.id.submit_btn:
               Intent intent = new Intent(RegetPsdActivity.this, ResetPsdActivity.class);
                // Both values are only trimmed and forwarded; the code is not checked on this
                // screen.
                intent.putExtra("mobile_num",login_name.getText().toString().trim());
                intent.putExtra("verify_code",verifi_edit.getText().toString().trim());
                startActivityForResult(intent, REQUEST_SETPSD);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the reset screen is passed to this screen's caller, and this
        // screen then closes; cancels leave it open.
        if(resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode){
            case REQUEST_SETPSD:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }
}
