/*
 * Runs the interaction screen that loads a cloud-wall list and animates it, or shows an empty
 * placeholder. onCreateView inflates the layout once and caches it, and initView looks up the
 * views, hides the empty group, routes the clicks of four buttons to onClick and loads their
 * drawables. Each onStart issues a new cloud-wall request when the user is logged in. A non-empty
 * result builds and starts a CloudWallAnim, which onStop releases. onResume shows an explain sheet
 * and clears its preference flag, so the sheet appears once. onClick either hands off to NFC
 * handling or opens one of three activities.
 */
package com.dordavio.camera.newui.interaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.dordavio.camera.R;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.TopicReq;
import com.dordavio.camera.newui.anim.CloudWallAnim;
import com.dordavio.camera.newui.base.activity.TransitionType;
import com.dordavio.camera.newui.base.fragment.BaseFragment;
import com.dordavio.camera.newui.dialog.ExplainSheetDialog;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.utils.NfcUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import imageloader.ImageLoader;

public class InteractionUnbindFragment extends BaseFragment  implements RxView.OnClickAction<View> {
    /**
     * Cached inflated root, returned again by later onCreateView calls so the view lookups and
     * listener setup in initView run only once.
     */
    private View rootView;
    private View mBottomBg;
    private AppCompatImageView mBtnRecord;
    private AppCompatImageView mBtnCloudWall;
    private AppCompatImageView mBtnFilter;
    private AppCompatImageView mEmptyImg;
    private AppCompatImageView mBtnNfc;
    private ConstraintLayout mConstraintParent;
    /**
     * Set only by a successful request with at least one item, so it stays null after empty or
     * failed loads.
     */
    private CloudWallAnim mCloudWallAnim;
    private Group mEmptyGroup;
    private AppCompatTextView mTextChannelName;
    private AppCompatTextView mTextChannelPeopleCount;

    public static InteractionUnbindFragment getInstance() {
        return new InteractionUnbindFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Views and listeners are created only on the first call, so every field set in initView
        // refers to this first inflation.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.interaction_fragment_unbind_layout, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the flag right after showing means the sheet is not shown again on later
        // resumes while the preference stays false.
        if (SharedPreferenceUtil.getUnbindExplain()) {
            ExplainSheetDialog.getInstance(0).show(getFragmentManager());
            SharedPreferenceUtil.setUnbindExplain(false);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs on every start, so each return to the screen re-requests data and may build a
        // fresh animation in place of the one released in onStop.
        if (SharedPreferenceUtil.isLogin()) {
            initData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Null check covers starts where the request returned nothing, failed, or is still
        // pending.
        if (mCloudWallAnim!=null){
            mCloudWallAnim.release();
        }
    }

    public void initView() {
        mEmptyImg = rootView.findViewById(R.id.empty_img);
        mBtnNfc = rootView.findViewById(R.id.btn_nfc);
        mBottomBg = rootView.findViewById(R.id.bottom_bg);
        mBtnRecord = rootView.findViewById(R.id.btn_record);
        mBtnCloudWall = rootView.findViewById(R.id.btn_cloud_wall);
        mBtnFilter = rootView.findViewById(R.id.btn_filter);
        mEmptyGroup = rootView.findViewById(R.id.group_empty);
        mConstraintParent = rootView.findViewById(R.id.constraint_parent);
        mTextChannelName = rootView.findViewById(R.id.text_channel_name);
        mTextChannelPeopleCount = rootView.findViewById(R.id.text_channel_people_count);
        // Hidden by default; only the empty or failed branches of initData make it visible.
        mEmptyGroup.setVisibility(View.GONE);

        // Clicks on these four views arrive at onClick, where the view id picks the action.
        RxView.setOnClickListeners(this, mBtnNfc, mBtnRecord, mBtnCloudWall, mBtnFilter);

        ImageLoader.loadDrawable(getContext(), R.drawable.bg_shape_spread_unbind, mConstraintParent);
        ImageLoader.loadDrawable(getContext(), R.drawable.bg_svg_interaction, mBottomBg);
        ImageLoader.loadDrawable(getContext(), R.drawable.ic_interact_record, mBtnRecord);
        ImageLoader.loadDrawable(getContext(), R.drawable.ic_interact_gridview, mBtnCloudWall);
        ImageLoader.loadDrawable(getContext(), R.drawable.ic_interact_filter, mBtnFilter);
        ImageLoader.loadDrawable(getContext(), R.drawable.ic_nfc, mBtnNfc);
    }


    public void initData() {
        // The activity is needed both as the request host and as the context for the animation, so
        // a detached fragment skips the load.
        if (getBaseActivity() == null) {
            return;
        }
        RxHttp.call(getBaseActivity(), TopicReq.Api().getCloudWall(1, 10),
                model -> {
                    // Both an empty list and a request error end in the same visible placeholder
                    // state; only a non-empty list starts the animation over mConstraintParent.
                    if (model.content.size() > 0) {
                        mEmptyGroup.setVisibility(View.GONE);
                        mCloudWallAnim = CloudWallAnim.instance(model.content, getBaseActivity(), mConstraintParent);
                        mCloudWallAnim.start();
                    } else {
                        mEmptyGroup.setVisibility(View.VISIBLE);
                        ImageLoader.loadDrawable(R.drawable.bg_interact_empty, mEmptyImg);
                    }
                },
                (e, i) -> {
                    mEmptyGroup.setVisibility(View.VISIBLE);
                    ImageLoader.loadDrawable(R.drawable.bg_interact_empty, mEmptyImg);
                }
        );
    }

    @Override
    public void onClick(View v) {
        if (getBaseActivity() == null) {
            return;
        }
        // Ids not handled below fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_nfc://NFC
                NfcUtil.handleNfc(getBaseActivity(), null);
                break;
            case R.id.btn_record://问答记录
                getBaseActivity().startActivity(TransitionType.SLIDE_SIDE,
                        new Intent(getBaseActivity(), InteractionRecordActivity.class));
                break;
            case R.id.btn_cloud_wall://云墙
                getBaseActivity().startActivity(TransitionType.SLIDE_SIDE,
                        new Intent(getBaseActivity(), CloudWallActivity.class));
                break;
            case R.id.btn_filter://滤镜
                getBaseActivity().startActivity(TransitionType.SLIDE_SIDE,
                        new Intent(getBaseActivity(), FilterActivity.class));
                break;
        }
    }
}
