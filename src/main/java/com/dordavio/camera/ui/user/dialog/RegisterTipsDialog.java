/*
 * Shows a registration notice in a dialog built on BaseDialog that cannot be canceled with the
 * back key or an outside touch. The only way to close it is the agree button, which dismisses it.
 */
package com.dordavio.camera.ui.user.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseDialog;

public class RegisterTipsDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;

    public RegisterTipsDialog(Context context) {
        super(context);
        this.mContext = context;
        // With both cancel paths disabled, the agree_text handler in onClick is the only dismissal
        // the dialog itself offers.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_register_tips);
        findViewById(R.id.agree_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.agree_text:
                dismiss();
                break;
        }
    }
}
