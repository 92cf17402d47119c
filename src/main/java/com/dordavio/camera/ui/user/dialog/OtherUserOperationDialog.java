/*
 * Shows the actions available on another user's profile in a dialog built on BaseDialog. The
 * blacklist label depends on the status passed in, and each tapped action is forwarded to the
 * optional callback before the dialog closes.
 */
package com.dordavio.camera.ui.user.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseDialog;

public class OtherUserOperationDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    private IUserClickedCallback callback;
    /**
     * Only 0 and 2 are treated as not blacklisted; any other value shows the remove label.
     */
    private int blackStatus;

    public OtherUserOperationDialog(Context context, int blackStatus, IUserClickedCallback callback) {
        super(context, true);
        this.mContext = context;
        this.callback = callback;
        this.blackStatus = blackStatus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_user_operation);
        initView();
    }

    private void initView() {
        findViewById(R.id.close_follow).setOnClickListener(this);
        findViewById(R.id.cancel_text).setOnClickListener(this);
        TextView black_list_text = (TextView) findViewById(R.id.black_list_text);
        black_list_text.setOnClickListener(this);
        // Chooses the label only; the same joinBlackList callback is sent whichever label shows,
        // so the caller must use the status to decide whether to add or remove.
        if (0 == blackStatus || 2 == blackStatus) {
            black_list_text.setText("加入黑名单");
        } else {
            black_list_text.setText("移除黑名单");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_follow:
                if (null != callback) {
                    callback.inviteToLove();
                }
                break;
            case R.id.black_list_text:
                if (null != callback) {
                    callback.joinBlackList();
                }
                break;
        }
        // Runs after any click this listener receives, so cancel_text just closes the dialog
        // without a callback.
        dismiss();
    }

    /**
     * Each method is called at most once per dialog, since every click also dismisses it.
     */
    public interface IUserClickedCallback {
        void inviteToLove();

        void joinBlackList();
    }
}
