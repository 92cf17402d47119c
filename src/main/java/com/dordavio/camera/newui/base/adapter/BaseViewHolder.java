/*
 * RecyclerView view holder that keeps the BaseActivity given at construction and returns it
 * through getContext; BaseAdapter requires its holders to be of this type.
 */
package com.dordavio.camera.newui.base.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.camera.newui.base.activity.BaseActivity;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    private BaseActivity mContext;

    public BaseViewHolder(View itemView, BaseActivity ctx) {
        super(itemView);
        mContext = ctx;
    }

    public BaseActivity getContext() {
        return mContext;
    }
}
