package com.dordavio.camera.newui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordavio.camera.R;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.activity.TransitionType;
import com.dordavio.camera.newui.interaction.TakeFilmActivity;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.ui.main.ImportResActivity;

/**
 * Publish entry opened by the "+" button: record a video for the square, or import photos and
 * videos from the device. Both paths end in ImportResActivity, which picks the device's media
 * itself when opened without any.
 */
public class PublishActivity extends BaseActivity implements RxView.OnClickAction<View> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        // MainActivity opens this screen with PUSH_BOTTOM, so it leaves the same way.
        setFinishTransitionType(TransitionType.PUSH_BOTTOM);
        RxView.setOnClickListeners(this, findViewById(R.id.btn_record), findViewById(R.id.btn_import), findViewById(R.id.btn_close));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_record:
                Intent intent = new Intent(this, TakeFilmActivity.class);
                intent.putExtra("type", TakeFilmActivity.Type.PUBLISH);
                startActivity(TransitionType.SLIDE_SIDE, intent);
                finish();
                break;
            case R.id.btn_import:
                startActivity(TransitionType.SLIDE_SIDE, new Intent(this, ImportResActivity.class));
                finish();
                break;
            case R.id.btn_close:
                finish();
                break;
        }
    }
}
