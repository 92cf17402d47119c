/*
 * A Toolbar that inflates its own layout, removes content insets and elevation, and makes its left
 * image button trigger back navigation on the hosting Activity.
 */
package com.dordavio.camera.newui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.dordavio.camera.R;

/**
 *<pre>
 *     desc   : 头部导航条
 * </pre>
 */
public class HongToolBar extends Toolbar {

    private AppCompatImageView mBtnReturn;
    public HongToolBar(Context context) {
        // The one-argument constructor delegates, so init runs once per instance.
        this(context,null);
    }

    public HongToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public HongToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs){
        inflate(getContext(), R.layout.hong_tool_bar, this);
        mBtnReturn = findViewById(R.id.tool_bar_left_image_btn);
        setContentInsetsAbsolute(0,0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)  setElevation(0);
        mBtnReturn.setOnClickListener(v->{
            // Only an Activity context can handle back; if the view was inflated with another
            // context, such as a wrapper, the tap does nothing.
            if(getContext()!=null && getContext() instanceof Activity){
                ((Activity)getContext()).onBackPressed();
            }
        });
    }

}
