/*
 * Generic RecyclerView adapter that keeps an item list, counts and binds from it, and removes
 * items while telling RecyclerView exactly which positions went away. Subclasses create holders
 * and bind through the three-argument onBindViewHolder, which only receives in-range, non-null
 * items. Stable ids are on from construction and follow each item's hashCode. setData and addData
 * change the list without any notify call, so callers must notify afterwards.
 */
package com.dordavio.camera.newui.base.adapter;

import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.camera.newui.base.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * setData replaces this list by reference and getData returns it directly, so changes made to
     * it outside the adapter change what is counted and bound.
     */
    private List<T> mData = new ArrayList<>();
    private BaseActivity mContext;

    protected BaseAdapter(BaseActivity context) {
        mContext = context;
        // Set in the constructor because RecyclerView rejects changing this once observers are
        // registered; getItemId below supplies the ids.
        setHasStableIds(true);
    }

    protected BaseActivity getContext() {
        return mContext;
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        mData = data;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void addData(List<T> arrayList) {
        // A null or empty list is ignored.
        if (arrayList != null && arrayList.size() > 0) {
            mData.addAll(arrayList);
        }
    }

    public final int getColor(int colorRes) {
        return ContextCompat.getColor(getContext(), colorRes);
    }

    public final String getString(@StringRes int res) {
        return getContext().getString(res);
    }

    public final String getString(@StringRes int res, Object... formatArgs) {
        return getContext().getString(res, formatArgs);
    }

    /**
     * 移除指定的item
     */
    public void removeItem(int position) {
        // Rejects positions past the end: with 3 items, position 3 fails the check and is only
        // logged.
        if (mData != null && mData.size() >= position + 1) {
            mData.remove(position);
            notifyItemRemoved(position);
        } else {
            Log.e(getClass().getName() + "Err", "remove item failed");
        }
    }

    /**
     * 移除item
     */
    public void removeItem(T t) {
        if (t == null) {
            return;
        }
        // indexOf matches by equals, so only the first equal item is removed.
        int pos = mData.indexOf(t);
        if (pos >= 0) {
            mData.remove(pos);
            notifyItemRemoved(pos);
        }
    }

    /**
     * 移除指定区间内的item
     *
     * @param positionStart 起始位置
     * @param rangeCount    移除的数目
     */
    public void rangeRemoveItems(int positionStart, int rangeCount) {
        // With 5 items, start 2 and count 3 passes (5 - 2 = 3) and removes indices 2, 3 and 4;
        // start 3 and count 3 fails (2 < 3) and is logged.
        if (mData != null && mData.size() - positionStart >= rangeCount) {
            for (int i = positionStart; i < positionStart + rangeCount; i++) {
                // each removal shifts the following items down to positionStart
                mData.remove(positionStart);
            }
            // One range notification is sent after all removals, matching the block that was taken
            // out.
            notifyItemRangeRemoved(positionStart, rangeCount);
        } else {
            Log.e(getClass().getName() + "Err", "range remove items failed");
        }
    }

    /**
     * stable id
     */
    @Override
    public long getItemId(int position) {
        // A null item falls back to the default id, RecyclerView.NO_ID.
        if (mData == null || mData.get(position) == null) {
            return super.getItemId(position);
        } else {
            // The int hashCode is widened to long, so equal items get the same id.
            return mData.get(position).hashCode();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Out-of-range or null items are not bound, so the holder keeps whatever it showed before.
        if (mData != null && mData.size() > position && mData.get(position) != null) {
            onBindViewHolder(holder, position, mData.get(position));
        }
    }

    public abstract void onBindViewHolder(VH holder, int position, T data);

    @Override
    public abstract VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType);
}
