package com.dordavio.camera.newui.widget.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider for linear lists. For a VERTICAL list it puts a line of the given thickness under every
 * row but the last; for a HORIZONTAL list, a line right of every item but the last. An optional
 * edge padding adds space before the first and after the last item, and setMargin insets the line
 * from the list's sides.
 */
public class RecyclerViewLinearDivider extends RecyclerView.ItemDecoration {

    private final int orientation;
    private final int size;
    private final int edgePadding;
    private final Paint paint = new Paint();
    private final float density;
    private int margin;

    /**
     * @param orientation RecyclerView.VERTICAL or HORIZONTAL, matching the list
     * @param size        divider thickness in px
     * @param color       divider colour; fully transparent draws nothing and only spaces items
     */
    public RecyclerViewLinearDivider(Context context, int orientation, int size, int color) {
        this(context, orientation, size, color, 0);
    }

    /**
     * @param edgePadding space in px before the first item and after the last
     */
    public RecyclerViewLinearDivider(Context context, int orientation, int size, int color, int edgePadding) {
        this.orientation = orientation;
        this.size = size;
        this.edgePadding = edgePadding;
        paint.setColor(color);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Insets the drawn line from both sides of the list, in dp.
     */
    public void setMargin(int marginDp) {
        margin = (int) (marginDp * density + 0.5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        boolean first = position == 0;
        boolean last = position == state.getItemCount() - 1;
        int before = first ? edgePadding : 0;
        int after = last ? edgePadding : size;
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, before, 0, after);
        } else {
            outRect.set(before, 0, after, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (Color.alpha(paint.getColor()) == 0 || size <= 0) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position == state.getItemCount() - 1) {
                continue;
            }
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == RecyclerView.VERTICAL) {
                float top = child.getBottom() + lp.bottomMargin + child.getTranslationY();
                c.drawRect(parent.getPaddingLeft() + margin, top, parent.getWidth() - parent.getPaddingRight() - margin, top + size, paint);
            } else {
                float left = child.getRight() + lp.rightMargin + child.getTranslationX();
                c.drawRect(left, parent.getPaddingTop() + margin, left + size, parent.getHeight() - parent.getPaddingBottom() - margin, paint);
            }
        }
    }
}
