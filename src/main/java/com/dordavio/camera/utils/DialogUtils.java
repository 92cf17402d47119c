/*
 * Builds and shows a two-button prompt dialog over an activity, but only after checking that the
 * activity is alive and the floating-window permission is granted. If the permission is missing,
 * it sends the user to the app's settings page instead. Each button click calls a DialogOnClick
 * callback and then dismisses the dialog. A static flag is cleared on dismiss and on either click.
 */
package com.dordavio.camera.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.app.App;

public class DialogUtils {

    /**
     * Cleared to false whenever a dialog from createDialogBox3 is dismissed or one of its buttons
     * is clicked.
     */
    public static boolean isDialogShow=false;

    /**
     * 提示对话框
     *
     * @param activity
     * @param title           标题
     * @param message         message内容
     * @param leftText        左边文字
     * @param rightText       右边文字
     * @param dialogOnClick   点击事件监听
     */
    public static Dialog createDialogBox3(Activity activity, String title, String message, String leftText, String rightText, final DialogOnClick dialogOnClick) {
        // A dead or dying activity cannot host a window, so null is returned and nothing is shown;
        // callers must handle a null result.
        if (activity == null || activity.isFinishing()||activity.isDestroyed()) {
            return null;
        }
        // Without the floating-window permission, the user is sent to the app details settings
        // screen and null is returned, so no dialog is built.
        if (!AlterWindowUtil.isFloatWindowOpAllowed(activity)) {
            getAppDetailSettingIntent(activity);
            return null;
        }
        final Dialog dialog = new Dialog(activity, R.style.lan_dialog);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog, null);
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(false);

        // 获取对话框当前的参数值
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // The width is a fixed dimension resource, not a fraction of the screen width.
        attributes.width = activity.getResources().getDimensionPixelOffset(R.dimen.dimen_150dip);
        // 高度设置为内容的高度
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // 设置背景色为透明的
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置参数
        window.setAttributes(attributes);

        TextView dialogTitle = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        TextView dialogContext = (TextView) contentView.findViewById(R.id.tv_dialog_context);
        // The message is parsed as HTML, so tags in it are rendered as styling rather than shown
        // literally.
        dialogContext.setText(Html.fromHtml(message));
        dialogContext.setTextColor(activity.getResources().getColor(R.color.gray_99));
        // With a title, the title is bold at 16sp and the message gets tighter vertical padding;
        // without one, the message gets larger padding on every side.
        if (!TextUtils.isEmpty(title)) {
            dialogTitle.setVisibility(View.VISIBLE);
            dialogTitle.setText(title);
            dialogTitle.setTypeface(Typeface.DEFAULT_BOLD);
            dialogTitle.setTextSize(16);
            dialogContext.setPadding((int) activity.getResources().getDimension(R.dimen.dimen_10dip), (int) activity.getResources().getDimension(R.dimen.dimen_25dip), (int) activity.getResources().getDimension(R.dimen.dimen_10dip), (int) activity.getResources().getDimension(R.dimen.dimen_30dip));
        } else {
            dialogContext.setPadding((int) activity.getResources().getDimension(R.dimen.dimen_20dip), (int) activity.getResources().getDimension(R.dimen.dimen_40dip), (int) activity.getResources().getDimension(R.dimen.dimen_20dip), (int) activity.getResources().getDimension(R.dimen.dimen_40dip));
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isDialogShow=false;
            }
        });
        //左边操作
        TextView tv_dialog_left = (TextView) contentView.findViewById(R.id.tv_dialog_left);
        // An empty left label hides the left button and its divider, and also makes the dialog
        // non-cancelable, so the back key cannot close a dialog that offers only the right button.
        if (TextUtils.isEmpty(leftText)) {
            tv_dialog_left.setVisibility(View.GONE);
            contentView.findViewById(R.id.view_dialog).setVisibility(View.GONE);
            dialog.setCancelable(false);
        }
        tv_dialog_left.setText(leftText);
        tv_dialog_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it sees the dialog still showing; the
                // dismiss listener then clears the flag once more.
                isDialogShow=false;
                if (dialogOnClick != null) {
                    dialogOnClick.leftOnClick();
                }
                dialog.dismiss();
            }

        });
        //右边操作
        TextView tv_dialog_right = (TextView) contentView.findViewById(R.id.tv_dialog_right);
        tv_dialog_right.setText(rightText);
        tv_dialog_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDialogShow=false;
                if (dialogOnClick != null) {
                    dialogOnClick.rightOnClick();
                }
                dialog.dismiss();
            }

        });
        // Rechecks the activity just before showing; the dialog is returned even when it was not
        // shown.
        if (!activity.isDestroyed()&&!activity.isFinishing()){
            dialog.show();
        }
        return dialog;
    }

    /**
     * 提示打开悬浮框权限，并跳转到应用详情设置页面
     */
    public static void getAppDetailSettingIntent(Context context) {
        App.getInstance().showToast("请打开悬浮框权限");
        // The package: URI names this app's own package, so ACTION_APPLICATION_DETAILS_SETTINGS
        // opens this app's details page.
        Uri packageURI = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
        context.startActivity(intent);
    }


    /**
     * Callbacks for the two buttons of createDialogBox3; each one is invoked just before the
     * dialog is dismissed.
     */
    public interface DialogOnClick {
        void leftOnClick();

        void rightOnClick();
    }

    public interface DialogShareOnClick {
        void showCancel();

        void showShare();

        void showContinue();
    }
}
