// Stand-in for TUIKit's PageTitleBar (not served): a back button and a title, built in code.
package com.tencent.qcloud.uikit.common.component.titlebar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PageTitleBar extends LinearLayout {
    private final TextView left;
    private final TextView title;

    public PageTitleBar(Context context) {
        this(context, null);
    }

    public PageTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        left = new TextView(context);
        left.setText("<");
        left.setPadding(24, 24, 24, 24);
        addView(left);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setLeftClick(OnClickListener listener) {
        left.setOnClickListener(listener);
    }

    public void setTitle(String text) {
        title.setText(text);
    }
}
