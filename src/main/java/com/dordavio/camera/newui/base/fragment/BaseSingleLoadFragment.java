/*
 * Lazy-load base for pager pages: it combines setUserVisibleHint with view creation so that
 * onPrepared runs once, on whichever of the two happens last. After that, becoming visible calls
 * onSwitch and becoming hidden calls onInvisible. A visible hint that arrives before the view
 * exists calls onSwitch, and onPrepared then follows in onViewCreated.
 */
package com.dordavio.camera.newui.base.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BaseSingleLoadFragment extends BaseFragment {
    protected static final int INIT_PAGE = 1;
    /**
     * Cleared just before onPrepared runs, so onPrepared never runs a second time.
     */
    private boolean isFirstVisible = true;
    private boolean isViewCreated = false;
    /**
     * Set only after onPrepared returns, so isPrepared() is still false while onPrepared is
     * running.
     */
    private boolean isPrepared = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // For example, a pager sets the hint to false on an offscreen page and to true when it
            // is swiped in: the first true after the view exists prepares the page, later ones
            // switch, and false calls onInvisible.
            if (isFirstVisible && isViewCreated) {
                isFirstVisible = false;
                onPrepared();
                isPrepared = true;
            } else {
                onSwitch();
            }
        } else {
            onInvisible();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isViewCreated) {
            isViewCreated = true;
        }
        // Covers a page that is already visible when its view is built, such as the pager's
        // current page or a fragment outside a pager, where the hint keeps its default of true.
        if (isFirstVisible && getUserVisibleHint()) {
            isFirstVisible = false;
            onPrepared();
            isPrepared = true;
        }
    }

    protected void onSwitch() {
    }

    protected void onPrepared() {
    }

    protected void onInvisible() {
    }

    public boolean isPrepared() {
        return isPrepared;
    }
}
