/*
 * Shows a loading layout as a dialog fragment that the user cannot cancel, under a fixed tag. It
 * dismisses itself only while attached to an activity, allowing state loss.
 */
package com.dordavio.camera.newui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dordavio.camera.R;

public class LoadingDialog extends AppCompatDialogFragment {
    private static final String TAG = "LOADING_DIALOG";
    /**
     * 载入布局
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The layout is inflated only when the base class supplies no view. setCancelable(false)
        // then blocks dismissal by back press or outside touch.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.loading_dialog_layout, container, false);

            initView();

            setCancelable(false);
        }

        return rootView;
    }

    private void initView() {
    }

    /**
     * 使用dialog的样式
     *
     * @param manager FragmentManager
     */
    public void show(FragmentManager manager) {
        super.show(manager, TAG);
    }

    @Override
    public void dismiss() {
        // Skipped when detached. dismissAllowingStateLoss avoids an exception if the host's state
        // is already saved.
        if (getActivity() != null) {
            super.dismissAllowingStateLoss();
        }
    }
}
