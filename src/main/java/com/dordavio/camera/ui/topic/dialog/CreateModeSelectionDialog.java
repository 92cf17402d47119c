/*
 * A dialog with select, camera and cancel icons. Any tap closes the dialog and then passes the
 * tapped view's id to IClickCallback, which decides what each icon does.
 */
package com.dordavio.camera.ui.topic.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseDialog;

public class CreateModeSelectionDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private CreateModeSelectionDialog.IClickCallback clickCallback;

    public CreateModeSelectionDialog(Context context, CreateModeSelectionDialog.IClickCallback callback) {
        super(context, true);
        this.mContext = context;
        this.clickCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_create_mode_selection);
        initView();
    }

    private void initView() {
        findViewById(R.id.select_icon).setOnClickListener(this);
        findViewById(R.id.camera_icon).setOnClickListener(this);
        findViewById(R.id.cancle_icon).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback runs, so it closes even when no callback was
        // given.
        dismiss();
        if (clickCallback != null) {
            clickCallback.onClick(v.getId());
        }
    }

    public interface IClickCallback {
        void onClick(int viewId);
    }
}
