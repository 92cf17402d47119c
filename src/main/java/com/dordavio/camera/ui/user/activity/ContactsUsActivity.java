/*
 * Shows the contact-us page, with a hidden tap target that turns on request logging after a quick
 * run of taps.
 */
package com.dordavio.camera.ui.user.activity;

import android.os.Bundle;
import android.view.View;

import com.dordavio.camera.R;
import com.dordavio.camera.net.RequestUtils;
import com.dordavio.camera.ui.base.BaseActivity;

/**
 * desc: 联系我们页面
 */
public class ContactsUsActivity extends BaseActivity {
    private long currentTime;//当前点击时间
    private int clickedCount;//连续点击次数
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_us);

        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);

        findViewById(R.id.open_debug).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击一次，相隔时间是否小于2s,是就累加，不是重置点击次数
                if (clickedCount >= 20) {//点击20次，打开调试模式
                    RequestUtils.ISSHOWLOG = true;
                    showToast("已经打开了Log日志");
                }
                if ((System.currentTimeMillis()-currentTime) >= 2000) clickedCount=0;
                clickedCount=clickedCount+1;
                currentTime = System.currentTimeMillis();
            }
        });
    }
}
