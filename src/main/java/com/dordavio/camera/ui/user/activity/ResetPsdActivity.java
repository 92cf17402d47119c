/*
 * Lets the user set a new password for the phone number passed in the launching Intent, along with
 * a verification code from the same Intent. Both password boxes report to afterTextChanged, which
 * enables the submit button only while both trimmed boxes hold text. A click runs setNewPsd to
 * check length and match, then setNewPsdRequest sends the reset request; on success the screen
 * returns RESULT_OK to its caller and closes. The two check boxes switch their own box between
 * masked and plain text.
 */
package com.dordavio.camera.ui.user.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.user.ResetPsdRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.utils.TextUtils;

/**
 * <修改密码>
 */

public class ResetPsdActivity extends BaseActivity implements View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra keys the caller fills: MOBILE_NUM is both shown and sent, VERIFY_CODE is only
     * sent with the reset request.
     */
    public final static String MOBILE_NUM = "mobile_num";
    public final static String VERIFY_CODE = "verify_code";

    private TextView mobile_num; // 手机号

    private EditText psd_edit; // 输入的密码框

    private CheckBox show_psd; // 展示密码

    private EditText sure_psd_edit; // 确认密码框

    private CheckBox show_sure_psd; // 展示确认密码

    private ImageButton submit_btn; // 提交按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_resetpsd);

        initView();

    }

    private void initView() {

        findViewById(R.id.goback_image).setOnClickListener(backOnClickListener);

        mobile_num = findViewById(R.id.mobile_num); // 手机号

        psd_edit = findViewById(R.id.psd_edit); // 第一次输入的密码框

        show_psd = findViewById(R.id.show_psd); // 是否显示输入的密码

        sure_psd_edit = findViewById(R.id.sure_psd_edit); // 确认密码框

        show_sure_psd = findViewById(R.id.show_sure_psd); // 是否显示确认密码框

        submit_btn = findViewById(R.id.submit_btn); // 提交按钮

        // Starts disabled because both boxes are empty; afterTextChanged is the only place that
        // enables it again.
        submit_btn.setEnabled(false);

        submit_btn.setOnClickListener(this);

        // One watcher serves both boxes, and afterTextChanged rereads both boxes whichever one
        // changed.
        psd_edit.addTextChangedListener(this);

        sure_psd_edit.addTextChangedListener(this);

        show_psd.setOnCheckedChangeListener(this);

        show_sure_psd.setOnCheckedChangeListener(this);

        // 设置页面展示的手机号
        String mobile_num_return = getIntent().getStringExtra(MOBILE_NUM);

        mobile_num.setText("+86 " + TextUtils.nullStrToStr(mobile_num_return, ""));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 密码是否为空 和 确认密码是否为空

        String psd = psd_edit.getText().toString().trim();

        String sure_psd = sure_psd_edit.getText().toString().trim();

        // Because of trim, whitespace-only input counts as empty, so "   " in either box keeps the
        // button off.
        if (psd.isEmpty() || sure_psd.isEmpty()) {

            submit_btn.setEnabled(false);

        } else {

            submit_btn.setEnabled(true);

        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.submit_btn:

                // 提交按钮

                setNewPsd();
                break;
        }

    }

    private void setNewPsd() {

        String psd = psd_edit.getText().toString().trim();

        String sure_psd = sure_psd_edit.getText().toString().trim();

        // 密码长度须在6~16个字符之间
        if (psd.length() < 6 || psd.length() > 16) {

            // Lengths are of the trimmed text, so "abcde  " (5 characters plus spaces) enables the
            // button but is rejected here.
            showToast("\u5bc6\u7801\u5fc5\u987b\u57286~16\u4e2a\u5b57\u7b26\u4e4b\u95f4");

            return;
        }

        // Both sides are trimmed before comparing, so trailing spaces typed in only one box still
        // match.
        if (!psd.equals(sure_psd)) {

            showToast("\u4e24\u6b21\u8f93\u5165\u7684\u5bc6\u7801\u4e0d\u4e00\u81f4");

            return;
        }

        // 请求服务器修改密码
        setNewPsdRequest(getIntent().getStringExtra(MOBILE_NUM),
                getIntent().getStringExtra(VERIFY_CODE), psd);
    }

    /**
     * The extras are read from the Intent at submit time; getStringExtra gives null for an extra
     * the caller left out.
     */
    private void setNewPsdRequest(String phoneNo, String verifyCode, String password) {


        // Both callbacks dismiss this dialog, so it cannot stay open after the request ends.
        showLoadingDialog();

        dispatchNetWork(new ResetPsdRequest(phoneNo, verifyCode, password), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {

                dismissLoadingDialog();

                // Set before finish so the caller's onActivityResult sees RESULT_OK.
                setResult(RESULT_OK);

                showToast("\u4fee\u6539\u5bc6\u7801\u6210\u529f");

                finish();
            }

            @Override
            public void onFail(int errorno, String desc) {

                // On failure only the dialog closes; the screen and the typed passwords stay, so
                // the user can submit again.
                dismissLoadingDialog();

            }
        });

    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        switch (compoundButton.getId()) {

            // Changing the transformation method moves the cursor, so each branch then puts it
            // back at the end; it uses the trimmed length, so with trailing spaces the cursor
            // lands before them.
            case R.id.show_psd:

                // 展示输入的密码
                if (isChecked) {

                    // 明文显示
                    psd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                } else {

                    // 隐藏密码
                    psd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }

                // 光标移动到最后
                psd_edit.setSelection(psd_edit.getText().toString().trim().length());
                break;

            case R.id.show_sure_psd:

                // 展示确认密码框的密码
                if (isChecked) {

                    // 明文显示
                    sure_psd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

                } else {

                    // 隐藏密码
                    sure_psd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());

                }

                // 光标移动到最后
                sure_psd_edit.setSelection(sure_psd_edit.getText().toString().trim().length());
                break;
        }
    }

}
