/*
 * Non-cancelable dialog that shows an upload percentage through the percent string resource.
 * onCreateView inflates the layout and shows 0, and setPersent then rewrites the text with each
 * new value, which only works once the view exists. show and dismiss wrap the fragment calls with
 * a fixed tag and a dismissal that tolerates saved state.
 */
package com.dordavio.camera.newui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;

import com.dordavio.camera.R;

public class UploadDialog extends AppCompatDialogFragment {

    private View rootView;
    private AppCompatTextView percentView;

    private static final String TAG = "UPLOAD_DIALOG";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.upload_dialog_layout, container, false);
            initView();
            setCancelable(false);
        }
        return rootView;
    }

    private void initView() {
        percentView = rootView.findViewById(R.id.percent);
        percentView.setText(getString(R.string.percent, 0));
    }

    public void setPersent(int sent) {
        // For example setPersent(45) formats R.string.percent with 45; percentView is null before
        // onCreateView.
        percentView.setText(getString(R.string.percent, sent));
    }

    private static final int MIN_TIME = 500;

    public void show(FragmentManager manager) {
        super.show(manager, TAG);
    }

    @Override
    public void dismiss() {
        // Skipped when no activity is attached; otherwise closes even after the activity has saved
        // its state.
        if (getActivity() != null) {
            super.dismissAllowingStateLoss();
        }
    }

}
