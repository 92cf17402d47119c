/*
 * A dialog offering two photo sources: a tap on camera_text calls onCamera and a tap on check_text
 * calls onCheck of the OnUserCheckedMode given to the constructor. The dialog dismisses after any
 * click it receives.
 */
package com.dordavio.camera.ui.user.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseDialog;

/**
 * 用户头像的监听类
 */
public class UpdateUserPhotoDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    /**
     * May be null; the dialog then only closes when either option is tapped.
     */
    private OnUserCheckedMode checkedMode;

    public UpdateUserPhotoDialog(Context context, OnUserCheckedMode checkedMode) {
        super(context);
        this.mContext = context;
        this.checkedMode = checkedMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_user_photo);
        initView();
    }

    private void initView() {
        findViewById(R.id.camera_text).setOnClickListener(this);
        findViewById(R.id.check_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_text: {
                if (checkedMode != null) {
                    checkedMode.onCamera();
                }
            }
            break;
            case R.id.check_text: {
                if (checkedMode != null) {
                    checkedMode.onCheck();
                }
            }
        }
        // Runs after either branch, so the dialog closes before or regardless of what the chosen
        // handler starts.
        dismiss();
    }

    public interface OnUserCheckedMode {
        void onCamera();

        void onCheck();
    }
}
