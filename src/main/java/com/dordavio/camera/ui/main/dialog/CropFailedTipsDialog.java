/*
 * Shows a notice that a crop has failed and turns the user's choice into a callback. The resType
 * passed to the constructor decides in initView which controls are visible. Each handled click
 * reports cancel or recrop to the optional IUserOprationCallback, and then the dialog dismisses
 * itself.
 */
package com.dordavio.camera.ui.main.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseDialog;

public class CropFailedTipsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * These values are compared against resType, and any value other than RES_AUDIO, including
     * RES_VIDEO, gets the cancel/recrop row.
     */
    public static final int RES_AUDIO = 1;
    public static final int RES_VIDEO = 2;
    private ImageView cancle_crop_image;
    private LinearLayout opration_layout;
    private TextView fail_reason;
    private int resType;
    private IUserOprationCallback callback;

    public CropFailedTipsDialog(Context context, int resType, IUserOprationCallback callback) {
        super(context, R.style.create_vlog_fail_dialog);
        this.resType = resType;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_crop_failed_tips);
        initView();
    }

    private void initView() {
        fail_reason = findViewById(R.id.fail_reason);
        cancle_crop_image = findViewById(R.id.cancle_crop_image);
        cancle_crop_image.setOnClickListener(this);
        opration_layout = findViewById(R.id.opration_layout);
        findViewById(R.id.cancle_text).setOnClickListener(this);
        findViewById(R.id.recrop_text).setOnClickListener(this);
        // Audio shows only the close icon, while every other type hides it and shows the operation
        // row, so exactly one set of controls is visible.
        if (RES_AUDIO == resType) {
            cancle_crop_image.setVisibility(View.VISIBLE);
            opration_layout.setVisibility(View.GONE);
        } else {
            cancle_crop_image.setVisibility(View.GONE);
            opration_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_crop_image:
            // The close icon and the cancel text share one path, and both end in cancle.
            case R.id.cancle_text:
                if (null != callback) {
                    callback.cancle();
                }
                break;
            case R.id.recrop_text:
                if (null != callback) {
                    callback.recrop();
                }
                break;
            default:
        }
        // This runs after every click, including unlisted ids, so the dialog closes whichever
        // registered view is tapped.
        dismiss();
    }

    public interface IUserOprationCallback{
        void cancle();
        void recrop();
    }
}
