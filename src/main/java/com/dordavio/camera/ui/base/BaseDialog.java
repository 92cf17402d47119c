/*
 * Dialog base class whose onCreate picks one of two window layouts from isBottomShow. One is a
 * full-width window that wraps its content height, is anchored to the bottom and has its own
 * animation. The other wraps its content in both directions, with 20 dp of padding on each side.
 * The constructors without a theme argument use R.style.bottom_dialog, and isBottomShow stays
 * false unless a constructor sets it. Two helpers hide or show the soft keyboard for the dialog's
 * window.
 */
package com.dordavio.camera.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.utils.DensityUtil;

public class BaseDialog extends Dialog {
    private Context mContext;
    /**
     * Set only by the constructors and read in onCreate to choose the window style.
     */
    private boolean isBottomShow;

    public BaseDialog(Context context) {
        super(context, R.style.bottom_dialog);
        this.mContext = context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public BaseDialog(Context context, boolean isBottomShow) {
        super(context, R.style.bottom_dialog);
        this.mContext = context;
        this.isBottomShow = isBottomShow;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chosen on each onCreate from the value the constructor stored.
        if (this.isBottomShow) {
            setBottomDialogStyle();
        } else {
            setDialogStyle();
        }
    }

    private void setBottomDialogStyle() {
        final Window window = getWindow();
        // Clearing the decor padding lets the MATCH_PARENT width reach both screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        layoutParams.width = dm.widthPixels;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setWindowAnimations(R.style.buttom_dialog_animstyle); // 添加动画
        // The edited params reach the window through setAttributes on the next line.
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(layoutParams);
    }

    private void setDialogStyle() {
        final Window window = getWindow();
        // 20 dp of padding on the left and right keeps the content away from the screen edges when
        // it grows as wide as the screen.
        window.getDecorView().setPadding(DensityUtil.dip2px(mContext, 20), 0, DensityUtil.dip2px(mContext, 20), 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public BaseDialog(Context context, int themeResId, boolean isBottomShow) {
        super(context, themeResId);
        this.mContext = context;
        this.isBottomShow = isBottomShow;
    }

    public void hiddenSoftboard() {
        // peekDecorView returns null before the window's decor exists, so both keyboard helpers do
        // nothing until then.
        View decorView = getWindow().peekDecorView();
        if (decorView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
        }
    }

    public void showSoftboard() {
        View decorView = getWindow().peekDecorView();
        if (decorView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) App.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusView = decorView.findFocus();
            // The request targets the focused view if there is one and the decor view otherwise.
            // SHOW_FORCED asks for the keyboard even without an explicit user request.
            inputMethodManager.showSoftInput(focusView != null ? focusView : decorView,
                    InputMethodManager.SHOW_FORCED);
        }
    }
}
