/*
 * Builds a dropdown popup with a download row and an optional delete row for a photo. Each row tap
 * passes that row's view id to the callback and then dismisses the popup. showPopupWindow toggles
 * the popup open or closed under an anchor view.
 */
package com.dordavio.camera.ui.album.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dordavio.camera.R;

public class PhotoOperationPop extends PopupWindow implements View.OnClickListener {
    OnClickCallback clickCallback;

    public PhotoOperationPop(Context context, boolean showDelete, OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        View contentView = LayoutInflater.from(context).inflate(R.layout.photo_detail_settings_pop, null);
        setContentView(contentView);
        setWidth(RelativeLayout.LayoutParams.WRAP_CONTENT);
        setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimationPreview);
        contentView.findViewById(R.id.download_layout).setOnClickListener(this);
        // When showDelete is false the delete row is hidden and gets no click listener, so only
        // the download row can reach the callback.
        if (showDelete) {
            contentView.findViewById(R.id.delete_layout).setOnClickListener(this);
        } else {
            contentView.findViewById(R.id.delete_layout).setVisibility(View.GONE);
        }
    }



    @Override
    public void onClick(View view) {
        if (clickCallback != null)
            clickCallback.onClick(view.getId());
        dismiss();
    }

    public interface OnClickCallback {
        void onClick(int resId);
    }

    public void showPopupWindow(View parent) {
        // Unlike the album popup, this call has no try/catch, so any exception from showing or
        // dismissing reaches the caller.
        if (!this.isShowing()) {
            this.showAsDropDown(parent);
        } else {
            this.dismiss();
        }
    }

}
