/*
 * Shows the stored third-party binding for WeChat or QQ and removes it when the unbind button is
 * tapped. An unbind_type of 2 selects WeChat; any other value, including the -1 default, selects
 * QQ. The button sends the stored third id and the type to the server. On success it clears that
 * platform's three stored keys and returns RESULT_OK with the launch intent; on failure it shows a
 * network tip.
 */
package com.dordavio.camera.ui.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.user.UserUnbindingRequest;
import com.dordavio.camera.ui.base.BaseActivity;

public class UnBindThirdLoginActivity extends BaseActivity {


    /**
     * Intent extra read in initView; 2 means WeChat and anything else is handled as QQ.
     */
    public static final String PARAM_UNBIND_TYPE = "unbind_type";

    private TextView tips_text, third_name, unbind_text;
    private ImageView third_logo;
    private int unbindType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unbind_third_login);
        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);

        tips_text = findViewById(R.id.tips_text);
        third_name = findViewById(R.id.third_name);
        third_logo = findViewById(R.id.third_logo);

        // Assigned exactly once in each branch, which lets the anonymous click listener capture
        // it.
        String thirdId;
        Intent intent = getIntent();
        unbindType = intent.getIntExtra(PARAM_UNBIND_TYPE, -1);

        if (unbindType == 2) {
            tips_text.setText("绑定微信");
            thirdId = getStringFromSp("wx_thirdid");
            third_name.setText("已绑定微信" + getStringFromSp("wx_name"));
            third_logo.setImageResource(R.mipmap.unbind_thirdlogo_wechat);
        } else {
            tips_text.setText("绑定QQ");
            thirdId = getStringFromSp("qq_thirdid");
            third_name.setText("已绑定QQ" + getStringFromSp("qq_name"));
            third_logo.setImageResource(R.mipmap.unbind_thirdlogo_qq);
        }

        findViewById(R.id.unbind_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is sent as a string: "2" for WeChat, or "-1" for QQ when the extra was
                // missing.
                UserUnbindingRequest request = new UserUnbindingRequest(thirdId, String.valueOf(unbindType));
                dispatchNetWork(request, new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {

                        // Clears the name, bind flag and third id, so later reads of these keys
                        // show the platform as unbound.
                        if (unbindType == 2) {
                            saveToSp("wx_name", "");
                            saveToSp("wx_isbind", false);
                            saveToSp("wx_thirdid", "");
                        } else {
                            saveToSp("qq_name", "");
                            saveToSp("qq_isbind", false);
                            saveToSp("qq_thirdid", "");
                        }

                        // Returns the launch intent as result data, so the caller can read
                        // unbind_type to see which platform was unbound.
                        setResult(RESULT_OK, getIntent());
                        finish();
                    }

                    @Override
                    public void onFail(int code, String reason) {
                        showToast(Response.getNetTips(code));
                    }
                });
            }
        });
    }
}
