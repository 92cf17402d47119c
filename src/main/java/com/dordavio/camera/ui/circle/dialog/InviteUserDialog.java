/*
 * Lists invitation channels plus a close button, all handled by one onClick that reports the
 * tapped view's id to IOnClickListener and then dismisses the dialog.
 */
package com.dordavio.camera.ui.circle.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseDialog;

public class InviteUserDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;

    public interface IOnClickListener {
        public void onClicked(int id);
    }

    private IOnClickListener listener;

    public InviteUserDialog(Context context, IOnClickListener listener) {
        super(context, true);
        mContext = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_invite_user);

        initView();
    }

    private void initView() {
        findViewById(R.id.wechat).setOnClickListener(this);
        findViewById(R.id.contacts).setOnClickListener(this);
        findViewById(R.id.followed_me).setOnClickListener(this);
        // The close button shares the handler, so the listener also receives its id and must
        // ignore it when closing needs no action.
        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener may be null; every button then just closes the dialog.
        if (listener != null) {
            listener.onClicked(v.getId());
        }
        dismiss();
    }
}
