/*
 * Shows the interaction screen: counts of interactions and of clouds sent and received, two
 * avatars, a new-message badge and a background scene that changes with the level. The view tree
 * is inflated once and reused, and its labels show zero counts until initData fetches the
 * interaction data and fills them in. initData runs on each resume, on onLawRefresh and whenever a
 * cloud-message notification arrives on the bus. Each response replaces mContent, which the click
 * handler reads for the level screen and the badge count. handleLevel maps the level to visible
 * scene layers and, for levels 2 to 7, calls moveSun to rebuild the sun view at a new size and
 * position.
 */
package com.dordavio.camera.newui.interaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.dordavio.camera.R;
import com.dordavio.camera.model.InteractionModel;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.MsgReq;
import com.dordavio.camera.newui.base.activity.TransitionType;
import com.dordavio.camera.newui.base.fragment.BaseFragment;
import com.dordavio.camera.newui.dialog.ExplainSheetDialog;
import com.dordavio.camera.newui.widget.CloudFloatingButton;
import com.dordavio.camera.receive.PushConfig;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.rx.event.NotificationEvent;
import com.dordavio.camera.utils.DisplayUtil;
import com.dordavio.camera.utils.HtmlUtil;
import com.dordavio.camera.utils.NfcUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.StringUtils;

import imageloader.ImageLoader;

/**
 * Acts as its own click handler: RxView routes taps on the NFC, info and cloud buttons to onClick.
 */
public class InteractionBindFragment extends BaseFragment implements RxView.OnClickAction<View> {

    private ConstraintLayout constraintParent;
    private AppCompatImageView mBtnNfc;
    private CloudFloatingButton mBtnReceiveCloud;
    private AppCompatImageView mImgAvatarMe;
    private AppCompatImageView mImgAvatarMate;
    private View mBottomBg;
    private AppCompatImageView mBtnInfo;
    private AppCompatTextView mTextInteractedCount;
    private AppCompatTextView mTextReceivedCount;
    private AppCompatTextView mTextSentCount;

    private AppCompatImageView mBgSunRise;
    private AppCompatImageView mBgBird1;
    private AppCompatImageView mBgSakura;
    private AppCompatImageView mBgBridge;

    /**
     * Last content from the server; it stays null until the first response whose content is
     * non-null, and onClick checks for that before reading it.
     */
    private InteractionModel.Content mContent;

    /**
     * Sun view currently added by moveSun, kept so the next call can remove it from
     * constraintParent before adding a replacement; null until moveSun first runs.
     */
    private AppCompatImageView mSunView = null;
    private View rootView;

    public static InteractionBindFragment getInstance() {
        return new InteractionBindFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so initView and its bus
        // registration run once per fragment instance and later calls return the same tree.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.interaction_fragment_binded_layout, container, false);
            initView();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, not only on creation, so counts changed elsewhere show when
        // the user returns.
        initData();

        // The explain sheet shows while the stored flag is true, and the flag is cleared right
        // after, so it appears on one resume and not again.
        if (SharedPreferenceUtil.getBindExplain()) {
            ExplainSheetDialog.getInstance(1).show(getFragmentManager());
            SharedPreferenceUtil.setBindExplain(false);
        }
    }

    @Override
    protected void onLawRefresh() {
        initData();
    }

    private void initView() {
        constraintParent = rootView.findViewById(R.id.constraint_parent);
        mBtnNfc = rootView.findViewById(R.id.btn_nfc);
        mTextInteractedCount = rootView.findViewById(R.id.text_interacted_count);
        mBtnInfo = rootView.findViewById(R.id.btn_info);
        mBtnReceiveCloud = rootView.findViewById(R.id.btn_receive_cloud);
        mImgAvatarMe = rootView.findViewById(R.id.img_avatar_me);
        mTextSentCount = rootView.findViewById(R.id.text_sent_count);
        mImgAvatarMate = rootView.findViewById(R.id.img_avatar_mate);
        mTextReceivedCount = rootView.findViewById(R.id.text_received_count);
        mBottomBg = rootView.findViewById(R.id.bottom_bg);

        mBgSunRise = rootView.findViewById(R.id.bg_sunrise);
        mBgBird1 = rootView.findViewById(R.id.bg_bird_1);
        mBgSakura = rootView.findViewById(R.id.bg_sakura);
        mBgBridge = rootView.findViewById(R.id.bg_bridge);

        // Taps on all three buttons go to onClick; the cloud button is registered a second time
        // with an extra first argument of -1.
        RxView.setOnClickListeners(this, mBtnNfc, mBtnInfo, mBtnReceiveCloud);
        RxView.setOnClickListeners(-1, this, mBtnReceiveCloud);
        ImageLoader.loadDrawable(getContext(), R.drawable.bg_shape_spread, constraintParent);
        ImageLoader.loadDrawable(getContext(), R.drawable.ic_svg_attention, mBtnInfo);
        ImageLoader.loadDrawable(getContext(), R.drawable.ic_nfc, mBtnNfc);
        ImageLoader.loadDrawable(getContext(), R.drawable.bg_svg_interaction, mBottomBg);

        // Placeholder counts of 0 fill the labels until the first response arrives; the interacted
        // count goes through fromHtml, as initData does too.
        mTextInteractedCount.setText(HtmlUtil.fromHtml(getString(R.string.interacted_count, 0)));
        mTextReceivedCount.setText(getString(R.string.cloud_count, 0));
        mTextSentCount.setText(getString(R.string.cloud_count, 0));
        // A notification whose push type equals PUSH_TYPE_CLOUD_MSG triggers a refresh; other push
        // types are ignored.
        registerRxBus(NotificationEvent.class, event -> {
            if (StringUtils.equals(event.getPushType(), PushConfig.Constants.PUSH_TYPE_CLOUD_MSG)) {
                initData();
            }
        });
    }

    private void initData() {
        // Skips the request while the fragment has no host activity, since RxHttp.call and the
        // image loads both take it.
        if (getBaseActivity() == null) {
            return;
        }
        RxHttp.call(getBaseActivity(), MsgReq.Api().getInteractionData(), model -> {
            mContent = model.content;
            // A response without content leaves the labels, badge, avatars and scene as they were.
            if (mContent == null) {
                return;
            }
            mTextInteractedCount.setText(HtmlUtil.fromHtml(getString(R.string.interacted_count, mContent.interactions)));
            mTextReceivedCount.setText(getString(R.string.cloud_count, mContent.receivedNum));
            mTextSentCount.setText(getString(R.string.cloud_count, mContent.sendedNum));
            // The badge shows the server's new-message count; onClick lowers this same field when
            // the cloud button is tapped.
            mBtnReceiveCloud.setCount(mContent.newMsg);
            ImageLoader.loadImage(getBaseActivity(), mContent.loverAvatar, mImgAvatarMate, -1);
            ImageLoader.loadImage(getBaseActivity(), mContent.myAvatar, mImgAvatarMe, -1);
            handleLevel(mContent.level);
        }, null);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps while detached, since the info and cloud branches need the host activity.
        if (getBaseActivity() == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.btn_info:
                // data not loaded yet
                if (mContent == null) {
                    return;
                }
                // Passes the current level as "index" and upgradeDays as "data";
                // InteractionLevelActivity clamps the index to its icon range.
                Intent intent = new Intent(getBaseActivity(), InteractionLevelActivity.class);
                intent.putExtra("index", mContent.level);
                intent.putExtra("data", mContent.upgradeDays);
                getBaseActivity().startActivity(TransitionType.SLIDE_SIDE, intent);
                break;

            case R.id.btn_receive_cloud:
                // The removal request is sent before the null check, so it goes out even when no
                // data has loaded; only the local badge update depends on mContent.
                RxHttp.call(getBaseActivity(), MsgReq.Api().removeCloud(), null, null);
                if (mContent == null) {
                    return;
                }
                // Lowers the cached count in place and shows it at once without waiting for the
                // request; the next initData replaces it with the server's value.
                mBtnReceiveCloud.setCount(--mContent.newMsg);
                break;

            case R.id.btn_nfc:
                if (getContext() == null) {
                    return;
                }
                NfcUtil.handleNfc(getContext(), null);
                break;
        }
    }

    /**
     * Each level sets all four scene layers, except 6 and 7, which leave the sakura or bridge
     * layer's visibility as it was and load its drawable instead. Levels 2 to 7 rebuild the sun;
     * levels 1 and 8 to 12 do not call moveSun, so a sun added by an earlier call stays in the
     * layout, and any other level changes nothing.
     */
    private void handleLevel(int level) {
        switch (level) {
            case 1:
                mBgSunRise.setVisibility(View.VISIBLE);
                mBgBird1.setVisibility(View.GONE);
                mBgSakura.setVisibility(View.GONE);
                mBgBridge.setVisibility(View.GONE);
                break;

            case 2:
                moveSun(120, 40, 60);
                mBgSunRise.setVisibility(View.GONE);
                mBgBird1.setVisibility(View.GONE);
                mBgSakura.setVisibility(View.GONE);
                mBgBridge.setVisibility(View.GONE);
                break;

            case 3:
                moveSun(216, -148, 96);
                mBgSunRise.setVisibility(View.GONE);
                mBgBird1.setVisibility(View.GONE);
                mBgSakura.setVisibility(View.GONE);
                mBgBridge.setVisibility(View.GONE);
                break;

            case 4:
                // Level 4 example: size 360 and y -240 put the top edge at 50-240 = -190 dp and
                // the bottom edge at 170 dp; x 180 puts the right edge at 180 dp, so the left half
                // lies off screen. Levels 5 to 7 reuse this position.
                moveSun(360, -240, 180);
                mBgSunRise.setVisibility(View.GONE);
                mBgBird1.setVisibility(View.GONE);
                mBgSakura.setVisibility(View.GONE);
                mBgBridge.setVisibility(View.GONE);
                break;

            case 5:
                moveSun(360, -240, 180);
                mBgSunRise.setVisibility(View.GONE);
                mBgBird1.setVisibility(View.VISIBLE);
                mBgSakura.setVisibility(View.GONE);
                mBgBridge.setVisibility(View.GONE);
                break;

            case 6:
                moveSun(360, -240, 180);
                mBgSunRise.setVisibility(View.GONE);
                mBgBird1.setVisibility(View.GONE);
                mBgBridge.setVisibility(View.GONE);
                ImageLoader.loadDrawable(R.drawable.bg_interact_level_6, mBgSakura);
                break;
            case 7:
                moveSun(360, -240, 180);
                mBgSunRise.setVisibility(View.GONE);
                mBgBird1.setVisibility(View.GONE);
                mBgSakura.setVisibility(View.GONE);
                ImageLoader.loadDrawable(R.drawable.bg_interact_level_7, mBgBridge);
                break;

            case 8:
                mBgSunRise.setVisibility(View.GONE);
                mBgBird1.setVisibility(View.GONE);
                mBgSakura.setVisibility(View.GONE);
                mBgBridge.setVisibility(View.GONE);
                break;

            case 9:
                mBgSunRise.setVisibility(View.GONE);
                mBgBird1.setVisibility(View.GONE);
                mBgSakura.setVisibility(View.GONE);
                mBgBridge.setVisibility(View.GONE);
                break;

            case 10:
                mBgSunRise.setVisibility(View.GONE);
                mBgBird1.setVisibility(View.GONE);
                mBgSakura.setVisibility(View.GONE);
                mBgBridge.setVisibility(View.GONE);
                break;

            case 11:
                mBgSunRise.setVisibility(View.GONE);
                mBgBird1.setVisibility(View.GONE);
                mBgSakura.setVisibility(View.GONE);
                mBgBridge.setVisibility(View.GONE);
                break;

            case 12:
                mBgSunRise.setVisibility(View.GONE);
                mBgBird1.setVisibility(View.GONE);
                mBgSakura.setVisibility(View.GONE);
                mBgBridge.setVisibility(View.GONE);
                break;

            default:
        }
    }

    /**
     * Replaces the sun with a fresh view of size×size dp. y shifts its top edge down from a 50 dp
     * band, and x sets where its right edge lands from the left.
     */
    private void moveSun(int size, int y, int x) {
        // Returns before touching the layout when detached, because the new view is built with the
        // activity as its context.
        if (getBaseActivity() == null) {
            return;
        }
        // Removing the previous sun first keeps a single sun in constraintParent, since each call
        // adds a new view.
        if (mSunView != null) {
            constraintParent.removeView(mSunView);
        }
        mSunView = new AppCompatImageView(getBaseActivity());
        mSunView.setImageResource(R.drawable.bg_svg_sun);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(DisplayUtil.dip2px(size), DisplayUtil.dip2px(size));
        // The margins below are computed from the full screen size, so the positions in the notes
        // hold only when constraintParent fills the screen.
        params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        // Anchored to the parent's bottom. With size=120 and y=40 on a full-screen parent, the
        // sun's bottom edge sits 50+120+40=210 dp from the top and its top edge 90 dp from the top.
        // A negative y such as -148 pushes the top edge 98 dp above the screen.
        params.bottomMargin = DisplayUtil.getScreenHeight() - DisplayUtil.dip2px(50) - DisplayUtil.dip2px(size) - DisplayUtil.dip2px(y);
        // Anchored to the parent's right. With x=60 and size=120, the sun spans -60 to 60 dp from
        // the left edge, so half of it is cut off.
        params.rightMargin = DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(x);
        constraintParent.addView(mSunView, params);
    }
}
