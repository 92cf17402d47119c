/*
 * View holder that, besides the activity kept by BaseViewHolder, holds the adapter that created it
 * and forwards change notifications to it, so item code can redraw the whole list or one position
 * without a separate reference.
 */
package com.dordavio.camera.newui.base.adapter;

import android.view.View;

import com.dordavio.camera.newui.base.activity.BaseActivity;

public abstract class BetterBaseVH<A extends BaseAdapter> extends BaseViewHolder {
    private A mAdapter;

    public BetterBaseVH(View itemView, BaseActivity ctx, A adapter) {
        super(itemView, ctx);
        mAdapter = adapter;
    }

    public A getAdapter() {
        return mAdapter;
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void notifyItemChanged(int position) {
        mAdapter.notifyItemChanged(position);
    }
}
