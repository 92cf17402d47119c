/*
 * A confirmation notice with a single agree button; tapping it calls the OnClickListener's
 * onAgree, if a listener was given, and then closes the dialog.
 */
package com.dordavio.camera.ui.circle.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseDialog;

public class HiddenCircleTipsDialog extends BaseDialog {

    private Context mContext;


    public HiddenCircleTipsDialog(Context context, OnClickListener listener) {
        super(context);
        mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hidden_circle_tips);
        initView();

    }

    private void initView() {

        findViewById(R.id.agree_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the button then only dismisses the dialog.
                if (listener != null) {
                    listener.onAgree();
                }
                dismiss();
            }
        });

    }

    /**
     * Set once in the constructor and read only by the agree button's click handler.
     */
    private HiddenCircleTipsDialog.OnClickListener listener;


    public interface OnClickListener {
        void onAgree();
    }
}
