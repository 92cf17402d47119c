/*
 * Bottom sheet of message actions (copy, delete, resend, cancel) that hides the options that do
 * not fit the message's type and status. Each tapped option is passed as its View to the caller's
 * callback. The dialog then dismisses itself.
 */
package com.tencent.qcloud.uikit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class MsgOperationDialog extends BaseDialog implements View.OnClickListener {

    private IOnClickCallback callback;
    /**
     * This is compared against 0 in onCreate, and any other value hides copy.
     */
    private int msgType;
    /**
     * Only the value 3 keeps resend visible.
     */
    private int msgStatus;


    public MsgOperationDialog(Context context, IOnClickCallback callback, int msgType, int msgStatus) {
        // true selects BaseDialog's full-width, bottom-aligned window style.
        super(context, true);
        this.callback = callback;
        this.msgType = msgType;
        this.msgStatus = msgStatus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_msg_operation);
        TextView resendTxt = (TextView) findViewById(R.id.resend_text);
        View resendLine = findViewById(R.id.resend_line);
        TextView copyTxt = (TextView) findViewById(R.id.copy_text);
        View copyLine = findViewById(R.id.copy_line);
        TextView deleteTxt = (TextView) findViewById(R.id.delete_text);
        copyTxt.setOnClickListener(this);
        deleteTxt.setOnClickListener(this);
        resendTxt.setOnClickListener(this);
        findViewById(R.id.cancel_text).setOnClickListener(this);
        // resend only for failed messages
        if (msgStatus != 3) {
            // The divider is hidden along with the option so that no stray line remains.
            resendTxt.setVisibility(View.GONE);
            resendLine.setVisibility(View.GONE);
        }
        // copy only for text messages
        if (msgType != 0) {
            copyTxt.setVisibility(View.GONE);
            copyLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // A null callback is allowed, and the tap still dismisses the dialog.
        if (callback != null) {
            callback.clickedItem(v);
        }
        dismiss();
    }

    public interface IOnClickCallback {
        void clickedItem(View v);
    }
}
