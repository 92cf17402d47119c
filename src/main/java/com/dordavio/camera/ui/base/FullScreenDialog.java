/*
 * Dialog with the full-screen theme that keeps the BaseActivity it was created from. In onCreate
 * it turns on pan-style keyboard handling and computes a window size from that activity's display
 * metrics. backOnClickListener lets any view close the dialog.
 */
package com.dordavio.camera.ui.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dordavio.camera.R;

/**
 * FullScreen Dialog Style
 */
public class FullScreenDialog extends Dialog {
    public BaseActivity activity;
    public FullScreenDialog(Context context) {
        super(context,R.style.Dialog_Fullscreen);
        if(context!=null){
            // A non-null context that is not a BaseActivity throws ClassCastException at this
            // cast.
            activity= (BaseActivity) context;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Pan mode shifts the window so that a focused field stays above the keyboard, instead of
     * resizing the layout; the mode is set before super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //设置键盘顶起布局
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        setFullScreen();
    }
    @Override
    public void show() {
        super.show();

    }
    private void setFullScreen() {
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        DisplayMetrics minfo = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(minfo);
        Rect rectgle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
        // The height is the screen height minus the top of the visible frame: with a 1920 px
        // screen and a frame starting 72 px down, 1920 - 72 = 1848 px. The width is the full
        // screen width.
        attr.height = minfo.heightPixels - rectgle.top;
        attr.width = minfo.widthPixels;
    }
    public View.OnClickListener backOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
        }
    };
}
