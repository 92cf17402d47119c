/*
 * Confirmation dialog that uses BaseDialog's default theme and centered style to show an optional
 * title, a content text and one or two buttons. The constructor stores the texts and the callback,
 * and onCreate applies them through initView. Each button notifies the callback, onLeftClick for
 * cancel and onRightClick for sure, and then dismisses the dialog. The constructor without a
 * cancel argument leaves the cancel text null, which hides the cancel button.
 */
package com.dordavio.camera.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.utils.TextUtils;

public class TipsDialog extends BaseDialog {
    private TipsBtnClickCallBack clickCallBack;
    private LinearLayout cancel_layout;
    private TextView title_text;
    private TextView tips_content;
    private TextView cancle_text;
    private TextView sure_text;
    private String titleStr;
    private String contentStr;
    private String sureStr;
    private String cancleStr;
    private Context mContext;

    public TipsDialog(Context context, String title, String content, String cancle, String sure
            , TipsBtnClickCallBack clickCallBack) {
        super(context);
        this.mContext = context;
        this.clickCallBack = clickCallBack;
        this.titleStr = title;
        this.contentStr = content;
        this.cancleStr = cancle;
        this.sureStr = sure;
    }

    public TipsDialog(Context context, String title, String content,
                      String sure, TipsBtnClickCallBack clickCallBack) {
        super(context);
        this.mContext = context;
        this.clickCallBack = clickCallBack;
        this.titleStr = title;
        this.contentStr = content;
        this.sureStr = sure;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        initView();
    }

    private void initView() {
        title_text = findViewById(R.id.title_text);
        tips_content = findViewById(R.id.tips_content);
        cancle_text = findViewById(R.id.cancle_text);
        sure_text = findViewById(R.id.sure_text);
        cancel_layout = findViewById(R.id.cancel_layout);

        // The whole title row is hidden when TextUtils.isStrEmpty is true for the title, so an
        // empty header takes no space.
        if (TextUtils.isStrEmpty(titleStr)) {
            findViewById(R.id.title_layout).setVisibility(View.GONE);
        } else {
            title_text.setText(titleStr);
        }

        // cancel_layout holds the cancel button; hiding it leaves only the sure button.
        if (TextUtils.isStrNull(cancleStr)) {
            cancel_layout.setVisibility(View.GONE);
        }

        tips_content.setText(contentStr);
        cancle_text.setText(cancleStr);
        sure_text.setText(sureStr);

        cancle_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is allowed; the click then only dismisses the dialog.
                if (clickCallBack != null) {
                    clickCallBack.onLeftClick();
                }
                dismiss();
            }
        });
        sure_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallBack != null) {
                    clickCallBack.onRightClick();
                }
                dismiss();
            }
        });
    }

    public interface TipsBtnClickCallBack {
        void onLeftClick();

        void onRightClick();
    }

    /**
     * The views are looked up in onCreate, which runs on the first show. Until then both color
     * setters find null and change nothing.
     */
    public void setSureTextColor(int color) {
        if (sure_text != null) {
            sure_text.setTextColor(color);
        }
    }

    public void setCancleTextColor(int color) {
        if (cancle_text != null) {
            cancle_text.setTextColor(color);
        }
    }
}
