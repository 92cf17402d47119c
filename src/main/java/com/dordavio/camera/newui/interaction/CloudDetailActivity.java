/*
 * Shows the video entries passed in the intent as horizontally paged cards and plays the settled
 * page through one shared list player. initData reads the list, builds STS credentials from shared
 * preferences, registers each entry's video with the player under its list index as uid, and hooks
 * the rendering and error listeners. initView must run after it, because the adapter and the pager
 * read mList and mType. When the pager comes to rest, resetPlayer moves the player onto that
 * page's TextureView surface, or waits for the surface if it is not created yet. The lifecycle
 * methods pause and resume the player, and onDestroy releases it and the holders' surfaces.
 */
package com.dordavio.camera.newui.interaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.Surface;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.AliListPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorCode;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.StsInfo;
import com.dordavio.camera.R;
import com.dordavio.camera.model.InteractBaseModel;
import com.dordavio.camera.model.ReplyStrangerModel;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.SsoReq;
import com.dordavio.camera.newnet.request.TopicReq;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.activity.TransitionType;
import com.dordavio.camera.newui.widget.viewpager2.widget.ViewPager2;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.ui.topic.ReportTopicActivity;
import com.dordavio.camera.utils.DisplayUtil;
import com.dordavio.camera.utils.Logger;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.ToastUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class CloudDetailActivity extends BaseActivity implements RxView.OnClickAction<View> {

    /**
     * Source-retained marker holding the values the "type" extra may carry. REPLY and RECEIVE
     * choose the read reporting here, and the button look and click action in the adapter.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int REPLY = 1799;
        int RECEIVE = 2313;
    }

    private View mRootView;
    private ViewPager2 mViewPager;
    private AppCompatTextView mBtnComplain;

    private CloudDetailAdapter mAdapter;

    /**
     * Page whose surface the player was last switched to. It is -1 until the first resetSurface,
     * which tells resetPlayer there is no earlier page whose cover needs restoring.
     */
    private int lastPosition = -1;

    private List<? extends InteractBaseModel> mList;

    private AliListPlayer mAliListPlayer;

    /**
     * These are read when the activity object is constructed. The error listener overwrites them
     * after a credential refresh.
     */
    private String mKeyId = SharedPreferenceUtil.getStringFromSp("accesskeyid");
    private String mSecret = SharedPreferenceUtil.getStringFromSp("accesskeysecret");
    private String mToken = SharedPreferenceUtil.getStringFromSp("securitytoken");

    private int mIndex;

    private int mType;

    private StsInfo mStsInfo;

    /**
     * Surface last handed to the player, kept so that onResume can attach it again after a pause.
     */
    private Surface mSurface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishTransitionType(TransitionType.FADE);
        setContentBackgroundColor(R.color.black_alpha_99);
        setContentView(R.layout.cloud_det_activity_layout);
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is null when initData bailed out, and mSurface is null until a playable page
        // has been bound. redraw repaints the surface before playback restarts.
        if (mAliListPlayer != null && mSurface != null) {
            mAliListPlayer.setSurface(mSurface);
            mAliListPlayer.redraw();
            mAliListPlayer.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAliListPlayer != null) mAliListPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        release();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_complain:
                Intent intent = new Intent(this, ReportTopicActivity.class);
                // The report targets the entry on the page now visible, which may differ from the
                // one the screen opened on.
                intent.putExtra("topicid", mList.get(mViewPager.getCurrentItem()).guid);
                startActivity(TransitionType.SLIDE_SIDE, intent);
                break;
            case R.id.root_view:
                ActivityCompat.finishAfterTransition(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        ActivityCompat.finishAfterTransition(this);
    }

    private void initData() {
        // A missing intent, a missing extra or a non-List value shows a toast and finishes before
        // the player is created.
        if (getIntent() == null || getIntent().getSerializableExtra("data") == null || !(getIntent().getSerializableExtra("data") instanceof List)) {
            ToastUtil.showShortToast("参数错误");
            finish();
            return;
        }
        mList = (List<? extends InteractBaseModel>) getIntent().getSerializableExtra("data");
        // Page to open on, defaulting to the first. The mode defaults to REPLY.
        mIndex = getIntent().getIntExtra("index", 0);
        mType = getIntent().getIntExtra("type", Type.REPLY);
        mStsInfo = new StsInfo();
        mStsInfo.setAccessKeyId(mKeyId);
        mStsInfo.setAccessKeySecret(mSecret);
        mStsInfo.setSecurityToken(mToken);

        mAliListPlayer = AliPlayerFactory.createAliListPlayer(getApplicationContext());
        // Preloading two sources matches the pager's offscreen limit of two. Auto-play means
        // moveTo starts playback without a separate start call.
        mAliListPlayer.setPreloadCount(2);
        mAliListPlayer.enableHardwareDecoder(true);
        mAliListPlayer.setLoop(true);
        mAliListPlayer.setAutoPlay(true);
        mAliListPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_TO_FILL);
        PlayerConfig config = mAliListPlayer.getConfig();
        // Clearing the frame on stop keeps a deleted or recalled page, which is stopped in
        // resetSurface, from showing the previous video's last frame.
        config.mClearFrameWhenStop = true;
        mAliListPlayer.setConfig(config);

        // The uid is the list index as a string, so entry 3 is registered as "3". resetSurface and
        // the rendering listener rely on this to match player sources to pager positions.
        for (int i = 0; i < mList.size(); i++) {
            mAliListPlayer.addVid(mList.get(i).videourl, String.valueOf(i));
        }

        mAliListPlayer.setOnRenderingStartListener(() -> {
            int currentItem = mViewPager.getCurrentItem();
            // After a fast swipe the player may still be rendering a page that is no longer
            // visible. Only a match hides the cover and sends the reports, so the counts go to the
            // entry actually shown.
            if (mAliListPlayer.getCurrentUid().equals(String.valueOf(currentItem))) {
                mList.get(currentItem).isShowCover = false;
                mAdapter.notifyItemChanged(currentItem);

                // 回复未读统计
                if (mType == Type.RECEIVE && mList.get(currentItem) instanceof ReplyStrangerModel && ((ReplyStrangerModel)mList.get(currentItem)).readed == 0) {
                    RxHttp.call(this,
                            TopicReq.Api().read(mList.get(currentItem).guid), null, null);
                }
                // 作品播放量统计
                RxHttp.call(this,
                        TopicReq.Api().played(mList.get(currentItem).guid), null, null);
            }
        });

        mAliListPlayer.setOnErrorListener(errorInfo -> {
            // Only an expired-signature error triggers a credential refresh. Every error,
            // including that one, is logged.
            if (errorInfo.getCode() == ErrorCode.ERROR_SERVER_MPS_SIGNATURE_CHECK_EXPIREDTIME_FAILED) {
                RxHttp.call(this,
                        SsoReq.Api().getAliyunOss(),
                        r -> {
                            // The new STS values are stored under the same keys read at
                            // construction. moveTo then retries the current entry with them.
                            SharedPreferenceUtil.saveToSp("accesskeyid", r.content.accessKeyId);
                            SharedPreferenceUtil.saveToSp("accesskeysecret", r.content.accessKeySecret);
                            SharedPreferenceUtil.saveToSp("securitytoken", r.content.securityToken);
                            SharedPreferenceUtil.saveToSp("erxpiration", r.content.expiration);
                            // Reading the values back from preferences keeps these fields equal to
                            // what was just stored.
                            mKeyId = SharedPreferenceUtil.getStringFromSp("accesskeyid");
                            mSecret = SharedPreferenceUtil.getStringFromSp("accesskeysecret");
                            mToken = SharedPreferenceUtil.getStringFromSp("securitytoken");
                            mStsInfo.setAccessKeyId(mKeyId);
                            mStsInfo.setAccessKeySecret(mSecret);
                            mStsInfo.setSecurityToken(mToken);
                            mAliListPlayer.moveTo(mAliListPlayer.getCurrentUid(), mStsInfo);
                        },
                        null);
            }
            Logger.e(getClass().getName(), errorInfo.getMsg());
        });
    }

    private void initView() {
        mRootView = findViewById(R.id.root_view);
        mViewPager = findViewById(R.id.view_pager);
        mBtnComplain = findViewById(R.id.btn_complain);

        // The mode is passed on so that the adapter can style the button and choose what a click
        // does.
        mAdapter = new CloudDetailAdapter(this, mType);
        mAdapter.setData((List<InteractBaseModel>) mList);

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(2);

        RxView.setOnClickListeners(this, mRootView, mBtnComplain);

        // The pager's inner RecyclerView is used directly to tune animations and margins and to
        // find page views.
        RecyclerView rv = mViewPager.mRecyclerView;
        ((DefaultItemAnimator) rv.getItemAnimator()).setSupportsChangeAnimations(false);
        rv.setHasFixedSize(true);
        rv.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (rv.getAdapter() == null) return;
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                // The first page gets 20dp on the left and 4dp on the right, the last page the
                // reverse, and all others 4dp on each side. Neighbours therefore sit 8dp apart. A
                // single-item list matches position 0 first, so it gets 20dp left and 4dp right.
                if (rv.getChildAdapterPosition(view) == 0) {
                    layoutParams.leftMargin = DisplayUtil.dip2px(20);
                    layoutParams.rightMargin = DisplayUtil.dip2px(4);
                } else if (rv.getChildAdapterPosition(view) == rv.getAdapter().getItemCount() - 1) {
                    layoutParams.leftMargin = DisplayUtil.dip2px(4);
                    layoutParams.rightMargin = DisplayUtil.dip2px(20);
                } else {
                    layoutParams.leftMargin = DisplayUtil.dip2px(4);
                    layoutParams.rightMargin = DisplayUtil.dip2px(4);
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                int currentItem = mViewPager.getCurrentItem();
                // Acting only when scrolling stops means a swipe across several pages binds just
                // the page it lands on.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    resetPlayer(currentItem);
                }
            }
        });
        mViewPager.setCurrentItem(mIndex);
        // Posting delays the first binding until the pager has laid out, because getViewHolderAt
        // only finds views that are attached.
        mViewPager.post(() -> resetPlayer(mViewPager.getCurrentItem()));
    }

    /**
     * Returns the holder laid out at position, or null when that page has no attached view, for
     * example before layout or beyond the offscreen limit.
     */
    private CloudDetailAdapter.DetViewHolder getViewHolderAt(int position) {
        RecyclerView recyclerView = mViewPager.mRecyclerView;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (linearLayoutManager != null) {
            View view = linearLayoutManager.findViewByPosition(position);
            if (view != null) {
                return (CloudDetailAdapter.DetViewHolder) recyclerView.getChildViewHolder(view);
            }
        }
        return null;
    }

    private void resetPlayer(int position) {
        // Repeated idle events on the same page do nothing, so playback is not restarted.
        if (lastPosition == position) return;
        // The page being left shows its cover again, so it shows a still image until video renders
        // there once more.
        if (lastPosition >= 0) {
            mList.get(lastPosition).isShowCover = true;
            mAdapter.notifyItemChanged(lastPosition);
        }
        CloudDetailAdapter.DetViewHolder viewHolder = getViewHolderAt(position);
        // With no holder, nothing changes and lastPosition stays as it was, so the next idle event
        // on this page tries again.
        if (viewHolder != null) {
            if (viewHolder.isPrepared()) {
                resetSurface(position, viewHolder);
            } else {
                viewHolder.setOnPreparedListener(() -> {
                    // On the first binding lastPosition is still -1, so the current-page check is
                    // skipped and the opening page always binds.
                    if (lastPosition >= 0) {
                        // 忽略切换过快的状态
                        if (mViewPager.getCurrentItem() != position) return;
                    }
                    resetSurface(position, viewHolder);
                });
            }
        }
    }

    private void resetSurface(int position, final CloudDetailAdapter.DetViewHolder viewHolder) {
        lastPosition = position;
        // Deleted (isenabled == 1) and recalled entries get no surface and the player is stopped.
        // lastPosition still moves to this page.
        if (mList.get(position).isenabled == 1 || mList.get(position).recall == 1) {
            mAliListPlayer.setSurface(null);
            mAliListPlayer.redraw();
            mAliListPlayer.stop();
        } else {
            mSurface = viewHolder.mSurface;
            mAliListPlayer.setSurface(mSurface);
            mAliListPlayer.redraw();
            // moveTo picks the source by its index uid and passes the current credentials.
            // Auto-play then starts it.
            mAliListPlayer.moveTo(String.valueOf(position), mStsInfo);
        }
    }

    /**
     * The player leaves its surface and is released before the surfaces it drew on are released.
     * The loop runs over every index, but only holders still attached are found and cleaned. When
     * the player was never created, the method returns before touching any holder.
     */
    private void release() {
        mSurface = null;
        if (mAliListPlayer == null) return;
        mAliListPlayer.setSurface(null);
        mAliListPlayer.release();

        for (int i = 0; i < mList.size(); i++) {
            CloudDetailAdapter.DetViewHolder viewHolder = getViewHolderAt(i);
            if (viewHolder != null) {
                if (viewHolder.mSurfaceTexture != null) viewHolder.mSurfaceTexture.release();
                if (viewHolder.mSurface != null) viewHolder.mSurface.release();
                viewHolder.mSurfaceTexture = null;
                viewHolder.mSurface = null;
            }
        }
    }

}
