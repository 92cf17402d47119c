/*
 * Confirmation dialog with an optional title, a message and two buttons, built on the centred
 * style of `PSBaseDialog`. The strings given to the constructor are bound to the views in
 * `initView` when the dialog is first created. Each button notifies the optional callback and then
 * dismisses the dialog. The colour setters act only on views that exist, so they need the dialog
 * to have been created first.
 */
package com.talretix.photoselector.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talretix.photoselector.R;
import com.talretix.photoselector.utils.TextUtils;

public class PSTipsDialog extends PSBaseDialog {
    private Context mContext;
    /**
     * These views stay null until `onCreate` has run, that is, until the dialog is first shown.
     */
    private TextView title_text, tips_content, cancle_text, sure_text;

    private TipsBtnClickCallBack clickCallBack;

    private String titleStr;
    private String contentStr;
    private String cancleStr;
    private String sureStr;


    public PSTipsDialog(Context context, String titleStr, String contentStr, String cancleStr, String sureStr, TipsBtnClickCallBack
            clickCallBack) {
        super(context);
        this.mContext = context;
        this.clickCallBack = clickCallBack;
        this.titleStr = titleStr;
        this.contentStr = contentStr;
        this.cancleStr = cancleStr;
        this.sureStr = sureStr;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Super must run first so the window style is applied before the layout is inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        initView();
    }

    private void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        tips_content = (TextView) findViewById(R.id.tips_content);
        cancle_text = (TextView) findViewById(R.id.cancle_text);
        sure_text = (TextView) findViewById(R.id.sure_text);
        // An empty title hides the whole title row rather than showing a blank header.
        if (TextUtils.isStrEmpty(titleStr))
            findViewById(R.id.title_layout).setVisibility(View.GONE);
        else
            title_text.setText(titleStr);
        tips_content.setText(contentStr);
        cancle_text.setText(cancleStr);
        sure_text.setText(sureStr);

        // The cancel button reports `onLeftClick` and the confirm button `onRightClick`; the
        // callback runs before `dismiss`, and a null callback just closes the dialog.
        cancle_text.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (clickCallBack != null)
                    clickCallBack.onLeftClick();
                dismiss();
            }
        });
        sure_text.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (clickCallBack != null)
                    clickCallBack.onRightClick();
                dismiss();
            }
        });
    }

    /**
     * 设置确定按钮颜色
     */
    public void setSureTextColor(int color) {
       if(sure_text!=null){
           sure_text.setTextColor(color);
       }
    }

    /**
     * 设置取消按钮颜色
     */
    public void setCancleTextColor(int color) {
        if(cancle_text!=null){
            cancle_text.setTextColor(color);
        }

    }


    /**
     * Receives button clicks: left is the cancel text, right is the confirm text.
     */
    public interface TipsBtnClickCallBack {
        void onLeftClick();

        void onRightClick();
    }
}
