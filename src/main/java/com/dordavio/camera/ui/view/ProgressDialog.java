package com.dordavio.camera.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The app's "loading, please wait" dialog: a spinner and a message on a dark rounded card,
 * built in code.
 */
public class ProgressDialog {

    private ProgressDialog() {
    }

    /**
     * @param isBalckNoTouchLay true dims the screen and blocks all touches until dismissed; false
     *                          keeps the screen undimmed, lets touches outside the card reach the
     *                          activity, and lets the back key close the dialog.
     * @return the shown dialog, to pass to cancleProgressDialog
     */
    public static Dialog showProgressDialog(Context context, String message, boolean isBalckNoTouchLay) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (20 * density);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        card.setPadding(padding, padding, padding, padding);
        card.setMinimumWidth((int) (120 * density));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.argb(0xCC, 0, 0, 0));
        bg.setCornerRadius(8 * density);
        card.setBackground(bg);

        card.addView(new ProgressBar(context));
        if (!TextUtils.isEmpty(message)) {
            TextView text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setTextSize(14);
            text.setPadding(0, padding / 2, 0, 0);
            text.setText(message);
            card.addView(text);
        }

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(card);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (isBalckNoTouchLay) {
                window.setDimAmount(0.5f);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }
        }
        dialog.setCancelable(!isBalckNoTouchLay);
        dialog.setCanceledOnTouchOutside(false);
        // A finishing activity cannot show windows; the dialog is still returned so cancel works.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void cancleProgressDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window is already gone with its activity.
            }
        }
    }
}
