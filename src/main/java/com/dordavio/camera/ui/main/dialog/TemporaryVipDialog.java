/*
 * Shows a notice that back press and outside touches cannot close, because both are disabled in
 * onCreate. The start_app button is its only exit, and it reports onSureClicked to the optional
 * callback and then dismisses.
 */
package com.dordavio.camera.ui.main.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseDialog;

public class TemporaryVipDialog extends BaseDialog {
    private Context mContext;
    private ITemporaryVipCallBack callBack;

    public TemporaryVipDialog(Context mContext,ITemporaryVipCallBack callBack) {
        super(mContext);
        this.mContext = mContext;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_temporary_vip);
        initView();
    }

    private void initView() {
        // The callback runs before dismiss, while the dialog is still showing, and a null callback
        // simply closes it.
        findViewById(R.id.start_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(null != callBack){
                    callBack.onSureClicked();
                }
                dismiss();
            }
        });
    }

    public interface  ITemporaryVipCallBack{
        void onSureClicked();
    }
}
