/*
 * Builds a blank-state panel from the old_empty_layout resource, holding a title, a message and a
 * divider, and offers two factory methods that recolour those children. Every constructor is
 * private, so instances come only from getDarkStyle or getLightStyle. Each factory builds the
 * view, whose init inflates the layout and caches the child references, and then sets colours on
 * those cached children. Callers set the texts afterward through the two TextView getters.
 */
package com.dordavio.camera.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.dordavio.camera.R;

/**
 * 空白页
 */
public class EmptyView extends LinearLayoutCompat {

    /**
     * References cached by init; they stay null if the layout lacks the matching id, and the
     * factory colour calls would then throw.
     */
    private TextView mTitleTextView, mMsgTextView;
    private View mDivider;

    public static EmptyView getDarkStyle(Activity activity) {
        EmptyView emptyView = new EmptyView(activity);
        emptyView.getTitleTextView().setTextColor(activity.getResources().getColor(R.color.black));
        // The divider has no getter, so the factories reach the private field directly; the
        // message colour is the same gray in both styles.
        emptyView.mDivider.setBackgroundColor(activity.getResources().getColor(R.color.black));
        emptyView.getMsgTextView().setTextColor(activity.getResources().getColor(R.color.gray_99));

        return emptyView;
    }

    public static EmptyView getLightStyle(Activity activity) {
        EmptyView emptyView = new EmptyView(activity);
        emptyView.getTitleTextView().setTextColor(activity.getResources().getColor(R.color.white));
        emptyView.mDivider.setBackgroundColor(activity.getResources().getColor(R.color.white));
        emptyView.getMsgTextView().setTextColor(activity.getResources().getColor(R.color.gray_99));

        return emptyView;
    }

    private EmptyView(Context context) {
        this(context, null);
    }

    private EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.old_empty_layout, this);

        mTitleTextView = (TextView) findViewById(R.id.title);
        mMsgTextView = (TextView) findViewById(R.id.msg);
        mDivider = findViewById(R.id.divider);
    }

    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    public TextView getMsgTextView() {
        return mMsgTextView;
    }

}
