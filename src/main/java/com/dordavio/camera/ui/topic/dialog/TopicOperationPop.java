/*
 * Wraps a three-row popup menu that drops down below an anchor view. A click on any row hands that
 * row's view id to the callback and then closes the popup, so the receiver must tell the rows
 * apart by id. showPopupWindow works as a toggle: it opens the menu when hidden and closes it when
 * shown.
 */
package com.dordavio.camera.ui.topic.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dordavio.camera.R;
import com.dordavio.camera.utils.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TopicOperationPop extends PopupWindow implements View.OnClickListener {

    public interface OnClickCallback {
        void onPopItemClicked(int viewId);
    }

    OnClickCallback clickCallback;
    private Context mContext;

    /**
     * The popup is sized to its content and is focusable and outside-touchable, so a tap outside
     * it can close it.
     */
    public TopicOperationPop(Context context, OnClickCallback callback) {
        this.clickCallback = callback;
        this.mContext = context;
        View mMenuView = LayoutInflater.from(context).inflate(R.layout.topic_operation_pop, null);
        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A fully transparent background is set, so only the inflated layout's own drawing is
        // visible.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        setAnimationStyle(R.style.AnimationPreview);
        mMenuView.findViewById(R.id.search_user_layout).setOnClickListener(this);
        mMenuView.findViewById(R.id.search_circle_layout).setOnClickListener(this);
        mMenuView.findViewById(R.id.capture_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The callback is optional; without one a row click only closes the popup.
        if (clickCallback != null){
            clickCallback.onPopItemClicked(v.getId());
        }
        dismiss();
    }

    /**
     * Calling this twice with the popup open closes it on the second call rather than showing it
     * again.
     */
    public void showPopupWindow(View parent) {
        try {
            if (!isShowing()) {
                showAsDropDown(parent);
            } else {
                dismiss();
            }
        } catch (Exception e) {
            // Any exception while showing or closing is caught, and its stack trace is turned into
            // a string so it can be written through LogUtil at info level.
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, true);
            e.printStackTrace(pw);
            LogUtil.i("显示printStackTrace   " + sw.toString());
        }
    }
}
