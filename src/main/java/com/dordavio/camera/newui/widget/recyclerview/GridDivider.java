package com.dordavio.camera.newui.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing for a GridLayoutManager list: the horizontal space separates columns and also
 * borders the outer left and right edges, so all gaps are equal; the vertical space sits above
 * every row. Items spanning several columns (such as a footer) get the outer space on both sides.
 */
public class GridDivider extends RecyclerView.ItemDecoration {

    private final int horizontalSpace;
    private final int verticalSpace;

    /**
     * @param horizontalSpace px between columns and at the outer edges
     * @param verticalSpace   px above each row
     */
    public GridDivider(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (!(parent.getLayoutManager() instanceof GridLayoutManager)
                || !(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams)) {
            outRect.set(horizontalSpace, verticalSpace, horizontalSpace, 0);
            return;
        }
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int column = lp.getSpanIndex();
        int span = lp.getSpanSize();
        // Each column gives up an equal share so every column keeps the same width. With 2
        // columns and 16px: column 0 gets 16 left / 8 right, column 1 gets 8 left / 16 right.
        int left = horizontalSpace - column * horizontalSpace / spanCount;
        int right = (column + span) * horizontalSpace / spanCount;
        outRect.set(left, verticalSpace, right, 0);
    }
}
