/*
 * Base dialog for the photo selector that applies one of two window layouts once the dialog is
 * created. Both constructors use the `bottom_dialog` theme and cast the context to `BaseActivity`.
 * The second constructor's flag makes `onCreate` choose between a full-width sheet anchored to the
 * bottom and a centred window sized to its content.
 */
package com.talretix.photoselector.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.talretix.photoselector.R;

public class PSBaseDialog extends Dialog {
    /**
     * 全屏
     */
    private boolean isFullScreen;
    /**
     * 底部显示
     */
    private boolean isBottomShow;
    private BaseActivity baseActivity;


    /**
     * The context must be a `BaseActivity`, or the cast throws `ClassCastException`;
     * `isBottomShow` stays false, so the dialog is centred.
     */
    public PSBaseDialog(Context context) {
        super(context, R.style.bottom_dialog);
        baseActivity = (BaseActivity) context;
    }

    public PSBaseDialog(Context context, boolean isBottomShow) {
        super(context, R.style.bottom_dialog);
        baseActivity = (BaseActivity) context;
        this.isBottomShow = isBottomShow;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Window attributes are set after `super.onCreate`, so subclasses that call super before
     * `setContentView` get the layout applied first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isBottomShow) {
            setBottomDialogStyle();
        } else {
            setDialogStyle();
        }
    }


    /**
     * 底部Dialog设置样式
     */
    private void setBottomDialogStyle() {
        Window dialogWindow = getWindow();
        // Clearing the decor view's padding lets the MATCH_PARENT width reach the screen edges
        // instead of being inset by the theme's window background.
        View view = dialogWindow.getDecorView();
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = new DisplayMetrics();
        lp.width = d.widthPixels;
        if (isFullScreen) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setWindowAnimations(R.style.buttom_dialog_animstyle);
        dialogWindow.setGravity(Gravity.BOTTOM);
        // The layout params are copies, so changes take effect only when written back here.
        dialogWindow.setAttributes(lp);
    }

    /**
     * 对话框样式配置
     */
    private void setDialogStyle() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (isFullScreen) {
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Both dimensions wrap the content, so the dialog size follows the inflated layout.
        dialogWindow.setAttributes(lp);
    }

}
