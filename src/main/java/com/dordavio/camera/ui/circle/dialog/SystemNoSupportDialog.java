/*
 * An information dialog whose only behaviour is closing when its agree button is tapped.
 */
package com.dordavio.camera.ui.circle.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseDialog;

public class SystemNoSupportDialog extends BaseDialog{

    private Context mContext;


    public SystemNoSupportDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_system_nosupport);

        // No callback is involved, so the caller learns of the tap only through the dialog's own
        // dismiss listener, if one is set.
        findViewById(R.id.agree_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

}
