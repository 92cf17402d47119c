/*
 * Transparent, undimmed bottom-sheet dialog that shows a guide image above a confirm button that
 * closes it. getInstance picks the image from type and stores it in the arguments, and initView
 * reads it back so a recreated fragment shows the same image. onCreateDialog builds a
 * BottomSheetDialog with dimming cleared, onStart makes the sheet container transparent, and
 * dismiss closes the dialog even after state has been saved.
 */
package com.dordavio.camera.newui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dordavio.camera.R;
import com.dordavio.camera.rx.RxView;

import imageloader.ImageLoader;

public class ExplainSheetDialog extends AppCompatDialogFragment implements RxView.OnClickAction<View> {
    private static final String TAG = "Explain_Sheet";

    private static final int MIN_TIME = 500;
    private AppCompatImageView mBtnConfirm;
    private View rootView;
    private View mBottomBg;
    private AppCompatImageView mTopView;

    private static final String KEY_TOP_VIEW_RES_ID = "top_view_res_id";

    private int mTopViewResId;

    @NonNull
    public static ExplainSheetDialog getInstance(int type) {
        ExplainSheetDialog explainSheetDialog = new ExplainSheetDialog();
        // Only types 1 and 0 pick an image; any other value leaves the id at 0, which is saved as
        // well, and an ImageView given resource 0 shows no image.
        if (type == 1) {
            explainSheetDialog.mTopViewResId = R.drawable.text_interact_guide_bind;
        } else if (type == 0) {
            explainSheetDialog.mTopViewResId = R.drawable.text_interact_guide_unbind;
        }
        Bundle args = new Bundle();
        args.putInt(KEY_TOP_VIEW_RES_ID, explainSheetDialog.mTopViewResId);
        // Arguments are restored when the system recreates the fragment through the empty
        // constructor; the field set above is not.
        explainSheetDialog.setArguments(args);

        return explainSheetDialog;
    }

    /**
     * Create instances with getInstance; the system uses this constructor when it rebuilds the fragment.
     */
    public ExplainSheetDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Fragment's default onCreateView returns null, so the layout is inflated here each time
        // the view is created.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.explain_sheet_dialog, container, false);
            initView();
            // Back and taps outside the sheet can close the dialog.
            setCancelable(true);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast holds because onCreateDialog returns a BottomSheetDialog.
        BottomSheetDialog dialog = ((BottomSheetDialog) getDialog());
        if (dialog != null) {
            // design_bottom_sheet is the Material sheet container; clearing its background leaves
            // only the inflated layout's own background visible.
            FrameLayout bottomLayout = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            if (bottomLayout != null) {
                bottomLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * 重写该方法可以修改背景窗口的flag
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = new BottomSheetDialog(getContext(), getTheme());
        // Clearing FLAG_DIM_BEHIND keeps the screen behind the sheet at full brightness.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return dialog;
    }

    private void initView() {
        mBottomBg = rootView.findViewById(R.id.bottom_bg);
        mTopView = rootView.findViewById(R.id.top);
        mBtnConfirm = rootView.findViewById(R.id.btn_confirm);
        // Clicks on the button arrive in onClick below.
        RxView.setOnClickListeners(this, mBtnConfirm);
        ImageLoader.loadDrawable(getContext(), R.drawable.bg_svg_interaction_dialog_bottom, mBottomBg);
        Bundle args = getArguments();
        if (args != null) {
            // Falls back to the field when the key is missing.
            mTopViewResId = args.getInt(KEY_TOP_VIEW_RES_ID, mTopViewResId);
        }
        mTopView.setImageResource(mTopViewResId);
    }

    public void show(FragmentManager fragmentManager) {
        super.show(fragmentManager, TAG);
    }

    @Override
    public void dismiss() {
        if (getActivity() == null) {
            return;
        }
        // Allowing state loss avoids the IllegalStateException a normal dismiss throws after
        // onSaveInstanceState; a detached fragment returns early above.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

}
