/*
 * Wraps an app adapter so a list of footer views is shown after its items. UniversalHFRecyclerView
 * keeps the footer list and both adapters; WrapperAdapter reads that list live on every call, so
 * footers added before or after setAdapter are both shown. The wrapper forwards creation, binding
 * and view callbacks for item positions to the inner adapter and handles footer positions itself.
 * It relays the inner adapter's change notifications through an observer registered when the
 * wrapper is built.
 */
package com.dordavio.camera.newui.widget.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that appends footer views after the items of the adapter it is given. The given
 * adapter is wrapped: getAdapter still returns it, so its item count excludes the footers, and
 * its change notifications reach the list unchanged because footers only follow the items. A
 * vertical LinearLayoutManager is used until another one is set.
 */
public class UniversalHFRecyclerView extends RecyclerView {

    /**
     * Footer i uses view type FOOTER_TYPE + i, far from any type an adapter would use.
     */
    private static final int FOOTER_TYPE = Integer.MIN_VALUE;

    /**
     * Shared with WrapperAdapter: a footer's index here is also its view-type offset from
     * FOOTER_TYPE.
     */
    private final List<View> footers = new ArrayList<>();
    private Adapter innerAdapter;
    private WrapperAdapter wrapperAdapter;

    public UniversalHFRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public UniversalHFRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * The new footer is last, so its position is the new total minus one: with 5 items and no
     * footers it goes in at position 5. Without an adapter it is only stored and appears once one
     * is set.
     */
    public void addFooter(View footer) {
        footers.add(footer);
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyItemInserted(wrapperAdapter.getItemCount() - 1);
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Unregistering the old observer stops the replaced adapter's notifications from reaching
        // the new wrapper.
        if (innerAdapter != null && wrapperAdapter != null) {
            innerAdapter.unregisterAdapterDataObserver(wrapperAdapter.observer);
        }
        innerAdapter = adapter;
        wrapperAdapter = adapter == null ? null : new WrapperAdapter(adapter);
        super.setAdapter(wrapperAdapter);
    }

    /**
     * The adapter given to setAdapter, not the wrapper.
     */
    @Nullable
    @Override
    public Adapter getAdapter() {
        // Callers get item counts and positions without footers.
        return innerAdapter;
    }

    /**
     * The layout manager when it is linear (grids included), else null.
     */
    public LinearLayoutManager getLinearLayoutManager() {
        // GridLayoutManager extends LinearLayoutManager, so a grid also passes this check.
        return getLayoutManager() instanceof LinearLayoutManager ? (LinearLayoutManager) getLayoutManager() : null;
    }

    public GridLayoutManager getGridLayoutManager() {
        return getLayoutManager() instanceof GridLayoutManager ? (GridLayoutManager) getLayoutManager() : null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private class WrapperAdapter extends Adapter<ViewHolder> {
        private final Adapter inner;

        // Inner positions are passed on unchanged; they match wrapper positions because every
        // footer sits after all items.
        final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart, itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                notifyItemRangeChanged(positionStart, itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart, itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart, itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                // RecyclerView only reports single-item moves.
                notifyItemMoved(fromPosition, toPosition);
            }
        };

        WrapperAdapter(Adapter inner) {
            this.inner = inner;
            // Must run before super.setAdapter attaches the wrapper, since stable ids cannot be
            // changed once observers are registered.
            setHasStableIds(inner.hasStableIds());
            inner.registerAdapterDataObserver(observer);
        }

        private boolean isFooter(int position) {
            return position >= inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return inner.getItemCount() + footers.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The footer index is the position minus the inner count: with 3 items, position 4 is
            // footer 1 and gets type Integer.MIN_VALUE + 1.
            return isFooter(position) ? FOOTER_TYPE + position - inner.getItemCount() : inner.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            // Footers reuse their view-type value as id, so each footer keeps a distinct id.
            return isFooter(position) ? FOOTER_TYPE + position - inner.getItemCount() : inner.getItemId(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The subtraction overflows for ordinary types: type 5 gives Integer.MIN_VALUE + 5 and
            // type -1 gives Integer.MAX_VALUE, both outside the range checked below, so only
            // footer types pass.
            int footerIndex = viewType - FOOTER_TYPE;
            if (footerIndex >= 0 && footerIndex < footers.size()) {
                // ViewHolder is abstract, hence the empty anonymous subclass; the stored footer
                // view is used as is.
                return new ViewHolder(footers.get(footerIndex)) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Footer views are already built and need no binding.
            if (!isFooter(position)) {
                inner.onBindViewHolder(holder, position);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (!isFooter(position)) {
                inner.onBindViewHolder(holder, position, payloads);
            }
        }

        // Decided from the holder's view type, not its position, because position may be unknown
        // when a view is recycled or detached.
        private boolean isFooterHolder(ViewHolder holder) {
            int footerIndex = holder.getItemViewType() - FOOTER_TYPE;
            return footerIndex >= 0 && footerIndex < footers.size();
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // Footer holders are skipped because the inner adapter did not create them.
            if (!isFooterHolder(holder)) {
                inner.onViewRecycled(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (!isFooterHolder(holder)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!isFooterHolder(holder)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }
}
