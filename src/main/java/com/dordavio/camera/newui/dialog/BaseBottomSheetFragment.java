/*
 * Bottom-sheet dialog base that inflates its content once, keeps it, caps its height and opens it
 * expanded. onCreateDialog inflates getLayoutResId into rootView the first time only, runs the
 * initView and resetView hooks, attaches the view and starts the sheet hidden. onStart and the
 * posted resize then expand it. dismiss hides the sheet through its behavior instead of removing
 * the fragment, and onDestroy detaches rootView from the sheet container so the kept view has no
 * parent.
 */
package com.dordavio.camera.newui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.utils.DisplayUtil;

public abstract class BaseBottomSheetFragment extends BottomSheetDialogFragment {
    protected Dialog dialog;
    protected BottomSheetBehavior mBehavior;
    protected View rootView;
    /**
     * The cap is the larger of half the screen height and 530dp in pixels: on a 2000px screen half
     * is 1000px, so whenever 530dp comes to more than 1000px that value is used.
     */
    protected int MAX_CONTENT_HEIGHT;
    public BaseBottomSheetFragment() {
        MAX_CONTENT_HEIGHT = (int) Math.max(0.5 * DisplayUtil.getScreenHeight(), DisplayUtil.dip2px(530));
    }

    @Override
    public void onStart() {
        super.onStart();
        // mBehavior is assigned in onCreateDialog, which runs before onStart.
        mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((ViewGroup) rootView.getParent()).removeView(rootView);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);

        // rootView outlives each dialog, so initView runs once per fragment instance, while
        // resetView runs for every new dialog.
        if (rootView == null) {
            rootView = View.inflate(getActivity(), getLayoutResId(), null);
            initView(rootView);
        }
        resetView(dialog);
        // resetHeight posts its work, so it runs after setContentView and BottomSheetBehavior.from
        // below, when rootView has a parent and mBehavior is set.
        resetHeight();

        dialog.setContentView(rootView);
        // BottomSheetDialog places content inside a sheet container in a CoordinatorLayout; from()
        // reads the behavior from that container's layout params.
        mBehavior = BottomSheetBehavior.from((View) rootView.getParent());
        mBehavior.setHideable(true);
        ((View) rootView.getParent()).setBackgroundColor(Color.TRANSPARENT);

        // Starts hidden; onStart and the posted resize expand it.
        mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        return dialog;
    }

    protected void resetHeight() {
        if (rootView != null) {
            rootView.post(() -> {
                // Takes the smaller of measured height and cap: content 2400px with a 1590px cap
                // becomes 1590px, while 800px content stays 800px.
                int height = rootView.getHeight() < MAX_CONTENT_HEIGHT ? rootView.getHeight() : MAX_CONTENT_HEIGHT;
                rootView.getLayoutParams().height = height;
                mBehavior.setPeekHeight(height);
                View parentView = (View) rootView.getParent();
                if (parentView != null) {
                    CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) parentView.getLayoutParams();
                    // Pins the sheet container to the top centre of the CoordinatorLayout.
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    parentView.setLayoutParams(layoutParams);
                }
                mBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            });
        }
    }


    /**
     * False until onCreateDialog has run.
     */
    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public abstract int getLayoutResId();

    public abstract void initView(View rootView);

    public void resetView(Dialog dialog) {

    }

    protected BaseActivity getBaseActivity() {
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            return (BaseActivity) getActivity();
        }
        return null;
    }

    public void show(FragmentManager fragmentManager) {
        // The tag is the class name, so findFragmentByTag with that name finds the shown instance.
        super.show(fragmentManager, getClass().getName());
    }

    /**
     * 隐藏对话框（不释放RootView）
     */
    @Override
    public void dismiss() {
        // Does nothing while the fragment is detached.
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }
        if (mBehavior != null) {
            mBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }
}
