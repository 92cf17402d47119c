/*
 * Dialog base that defaults to the bottom_dialog theme. When built with isBottomShow true, it
 * restyles its window in onCreate to span the width, wrap its height and animate from the bottom.
 * Only the boolean constructor can set that flag, so the other two constructors always keep the
 * theme's own window layout.
 */
package com.tencent.qcloud.uikit;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

public class BaseDialog extends Dialog {

    private Context mContext;
    private boolean isFullScreen;
    private boolean isBottomShow;

    public BaseDialog(Context context) {
        super(context, R.style.bottom_dialog);
        this.mContext = context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public BaseDialog(Context context, boolean isBottomShow) {
        super(context, R.style.bottom_dialog);
        mContext = context;
        this.isBottomShow = isBottomShow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is fixed at construction and never changes afterwards.
        if (isBottomShow) {
            setBottomDialogStyle();
        }
    }

    /*底部弹出*/
    private void setBottomDialogStyle() {
        Window window = getWindow();
        // Clearing the decor padding lets the content reach the screen edges instead of the
        // theme's inset.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics m = new DisplayMetrics();
        layoutParams.width = m.widthPixels;
        // This is the width that takes effect, making the dialog as wide as its parent.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.buttom_dialog_animstyle);
        window.setGravity(Gravity.BOTTOM);
        // The attributes are written back last, so the width, height and gravity changes apply to
        // the window together.
        window.setAttributes(layoutParams);
    }
}
