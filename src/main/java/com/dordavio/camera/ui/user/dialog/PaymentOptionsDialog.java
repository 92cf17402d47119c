/*
 * Lets the user choose between two payment methods in a dialog built on BaseDialog and confirm the
 * choice. The option views are bound in onCreate and the first option is preselected there. Each
 * option tap resets both rows to their default look before highlighting the chosen one and
 * recording it. The confirm button passes the recorded PayType to the optional callback and closes
 * the dialog.
 */
package com.dordavio.camera.ui.user.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseDialog;

public class PaymentOptionsDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;

    private IPaymentCheckedCallback callback;
    private LinearLayout wechat_layout, ali_layout;
    private ImageView wechat_image, wechat_checked;
    private TextView wechat_text, ali_text, sure_text;
    private ImageView ali_image, ali_checked;
    /**
     * Stays null until onCreate runs setCheckedWechat, so a PayType is always set by the time the
     * confirm button is shown.
     */
    private PayType payType;

    public PaymentOptionsDialog(Context context, IPaymentCheckedCallback iPaymentCheckedCallback) {
        super(context, true);
        this.mContext = context;
        this.callback = iPaymentCheckedCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payment_options);
        initView();
        // Must follow initView, because the selection methods write to the views it looks up;
        // otherwise they would hit null fields.
        setCheckedWechat();
    }

    private void initView() {
        wechat_layout = (LinearLayout) findViewById(R.id.wechat_layout);
        wechat_image = (ImageView) findViewById(R.id.wechat_image);
        wechat_text = (TextView) findViewById(R.id.wechat_text);
        wechat_checked = (ImageView) findViewById(R.id.wechat_checked);

        ali_layout = (LinearLayout) findViewById(R.id.ali_layout);
        ali_image = (ImageView) findViewById(R.id.ali_image);
        ali_text = (TextView) findViewById(R.id.ali_text);
        ali_checked = (ImageView) findViewById(R.id.ali_checked);

        sure_text = (TextView) findViewById(R.id.sure_text);

        wechat_layout.setOnClickListener(this);
        ali_layout.setOnClickListener(this);
        sure_text.setOnClickListener(this);
    }

    private void setCheckedWechat() {
        // Resets both rows first so only one option ever looks selected, whichever was selected
        // before.
        setCheckedNone();
        wechat_image.setImageResource(R.mipmap.payment_wechat_checked_image);
        wechat_text.setTextColor(Color.parseColor("#74151D"));
        wechat_checked.setVisibility(View.VISIBLE);
        payType = PayType.WECHAT;
    }

    /**
     * Restores the default icons, gray text and hidden check marks for both options; it does not
     * change payType.
     */
    private void setCheckedNone() {
        wechat_image.setImageResource(R.mipmap.payment_wechat_default_image);
        wechat_text.setTextColor(Color.parseColor("#999999"));
        wechat_checked.setVisibility(View.INVISIBLE);
        ali_image.setImageResource(R.mipmap.payment_ali_default_image);
        ali_text.setTextColor(Color.parseColor("#999999"));
        ali_checked.setVisibility(View.INVISIBLE);
    }

    private void setCheckedAli() {
        setCheckedNone();
        ali_image.setImageResource(R.mipmap.payment_ali_checked_image);
        ali_text.setTextColor(Color.parseColor("#74151D"));
        ali_checked.setVisibility(View.VISIBLE);
        payType = PayType.ALI;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.wechat_layout:
                setCheckedWechat();
                break;
            case R.id.ali_layout:
                setCheckedAli();
                break;
            // Confirming without tapping an option reports WECHAT, the default set in onCreate.
            case R.id.sure_text:
                if (null != callback) {
                    callback.onUserChecked(payType);
                }
                dismiss();
                break;
        }
    }

    public interface IPaymentCheckedCallback {
        void onUserChecked(PayType payType);
    }

    public enum PayType {
        WECHAT, ALI
    }
}
