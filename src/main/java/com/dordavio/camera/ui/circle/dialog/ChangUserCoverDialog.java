/*
 * Offers a change-cover action and a cancel action; whichever one is tapped is passed to the
 * IChangeCallback, and the dialog then closes.
 */
package com.dordavio.camera.ui.circle.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseDialog;

public class ChangUserCoverDialog extends BaseDialog implements View.OnClickListener {

    private IChangeCallback callback;

    public interface IChangeCallback {
        public void onDialogItemClicked(View btn);
    }

    public ChangUserCoverDialog(Context context, IChangeCallback callback) {
        super(context, true);
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chang_usercover);
        findViewById(R.id.change_cover).setOnClickListener(this);
        findViewById(R.id.cancel_text).setOnClickListener(this);
    }

    /**
     * Both buttons, cancel included, reach the callback as the clicked View, so the receiver tells
     * them apart by id. The callback is called without a null check, so it must be supplied.
     */
    @Override
    public void onClick(View v) {
        callback.onDialogItemClicked(v);
        dismiss();
    }

}
