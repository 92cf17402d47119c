/*
 * A drop-down menu of circle actions (edit, members, hide or show, delete or exit) whose rows and
 * labels are set from the given CircleInfo at construction. Each row goes through onClick, which
 * reports the row's view id to the OnClickCallback and closes the popup. showPopupWindow opens the
 * menu under an anchor view, or closes it if it is already showing.
 */
package com.dordavio.camera.ui.circle.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.circle.model.CircleInfo;
import com.dordavio.camera.utils.LogUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CircleOperationPop extends PopupWindow implements View.OnClickListener {

    private Context mContext;

    OnClickCallback clickCallback;

    public interface OnClickCallback {
        public void onClick(int id);
    }

    /**
     * All view setup happens here, so the popup shows circleInfo only as it was at construction. A
     * null circleInfo leaves every row as the layout defines it.
     */
    public CircleOperationPop(Context context, CircleInfo circleInfo, OnClickCallback clickCallback) {
        this.clickCallback = clickCallback;
        mContext = context;
        View popview = LayoutInflater.from(mContext).inflate(R.layout.circle_operation_pop, null);//此处以xml布局文件形式展示
        setContentView(popview);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable with a transparent background lets a tap outside
        // the content close the popup.
        setFocusable(true);
        setOutsideTouchable(true);//点击区域外可消失
        update();
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setAnimationStyle(R.style.AnimationPreview);

        RelativeLayout update_circle = popview.findViewById(R.id.update_circle);
        update_circle.setOnClickListener(this);

        RelativeLayout member_manager = popview.findViewById(R.id.member_manager);
        TextView member_text = popview.findViewById(R.id.member_text);
        member_manager.setOnClickListener(this);

        RelativeLayout hidden_circle = popview.findViewById(R.id.hidden_circle);
        TextView hidden_text = popview.findViewById(R.id.hidden_text);
        ImageView hidden_icon = popview.findViewById(R.id.hidden_icon);
        hidden_circle.setOnClickListener(this);

        RelativeLayout delete_circle = popview.findViewById(R.id.delete_circle);
        TextView delete_circle_text = popview.findViewById(R.id.delete_circle_text);
        ImageView delete_icon = popview.findViewById(R.id.delete_icon);
        delete_circle.setOnClickListener(this);


        if (circleInfo != null) {

            // Non-owners lose the edit row, see the member row as a list and get an exit action in
            // place of delete. Owners of a circle whose type is not TYPE_DEFAULT keep the layout
            // defaults.
            if (circleInfo.getUsertype() != CircleInfo.USER_TYPE_OWNER) {
                update_circle.setVisibility(View.GONE);
                member_text.setText("成员列表");
                delete_circle_text.setText("退出Circle");
                delete_icon.setImageResource(R.mipmap.pop_circle_exit_icon);
            } else {
                if ((circleInfo.getCircletype() == CircleInfo.TYPE_DEFAULT)) {
                    update_circle.setVisibility(View.VISIBLE);
                    member_manager.setVisibility(View.VISIBLE);
                    member_text.setText("成员管理");

                    // Disabled rows deliver no clicks, so for an owner's default circle the hide
                    // and delete ids never reach the callback. Grey text and other icons mark
                    // these rows.
                    hidden_circle.setEnabled(false);
                    hidden_icon.setImageResource(R.mipmap.pop_circle_nohidden_icon);
                    hidden_text.setTextColor(ContextCompat.getColor(mContext,R.color.gray_C1));

                    delete_circle.setEnabled(false);
                    delete_circle_text.setTextColor(ContextCompat.getColor(mContext,R.color.gray_C1));
                    delete_icon.setImageResource(R.mipmap.pop_circle_nodelete_icon);
                }
            }

            // This label is set for every non-null circle, whoever owns it: HIDDEN_STATUS_HIDDEN
            // offers showing the circle, and any other status offers hiding it.
            if (circleInfo.getHiddenstatus() == CircleInfo.HIDDEN_STATUS_HIDDEN) {
                hidden_text.setText("显示CIRCLE");
            } else {
                hidden_text.setText("隐藏CIRCLE");
            }
        }

    }

    @Override
    public void onClick(View v) {
        if (clickCallback != null) {
            clickCallback.onClick(v.getId());
        }
        dismiss();
    }

    //设置弹框显示
    public void showPopupWindow(View view) {
        // Calling this while the popup is showing dismisses it, so the same trigger opens and
        // closes the menu. Any exception from showing is caught and its stack trace is logged at
        // info level instead of being thrown.
        try {

            if (!this.isShowing()) {
                this.showAsDropDown(view);
            } else {
                this.dismiss();
            }
        } catch (Exception e) {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter, true);
            e.printStackTrace(printWriter);
            String stackTrace = stringWriter.toString();
            LogUtil.i("显示printStackTrace   " + stackTrace);
        }
    }
}
