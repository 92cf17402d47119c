/*
 * Runs an endless drift of clickable clouds across a ViewGroup, one cloud per post in the supplied
 * list. The constructor builds one CloudView per post and tags it with its index. start() launches
 * the first cloud, and the shared listener's onAnimationStart schedules the next put after a
 * random delay, taking views in round-robin order, so each launch triggers the following one. Each
 * put gives the view a random height, adds it to the root and animates it leftward off screen, and
 * onAnimationEnd detaches it again. release() cancels the animations, detaches the views and nulls
 * the view list, which ends the chain.
 */
package com.dordavio.camera.newui.anim;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.dordavio.camera.R;
import com.dordavio.camera.model.StrangerPostModel;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.activity.TransitionType;
import com.dordavio.camera.newui.interaction.CloudDetailActivity;
import com.dordavio.camera.newui.widget.CloudView;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.utils.DisplayUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class CloudWallAnim implements RxView.OnClickAction<View> {
    private final float SCREEN_WIDTH;
    /**
     * Resource id used as the setTag key that stores each cloud's index into mCloudData; onClick
     * reads it back.
     */
    private final int TAG_KEY;
    // 可投放云朵控件最小起始高度偏移值
    private final float MIN_MARGIN;
    // 可投放云朵控件最大起始高度偏移值
    private final float MAX_MARGIN;
    // 云朵最大投放间隔，单位：毫秒
    private long maxPutDuration;
    // 云朵最小投放间隔，单位：毫秒
    private long minPutDuration;
    // 云朵动画最大时长，单位：毫秒
    private final long MAX_ANIM_DURATION;
    // 云朵动画最小时长，单位：毫秒
    private final long MIN_ANIM_DURATION;
    // 云朵最小尺寸大小，单位像素
    private final int MIN_CLOUD_SIZE;
    // 云朵最大尺寸大小，单位像素
    private final int MAX_CLOUD_SIZE;
    // 云朵浮动最小值，单位像素
    private final int MIN_FLOAT;
    // 云朵浮动最大值，单位像素
    private final int MAX_FLOAT;

    /**
     * Held weakly so the running animation chain does not keep the activity and its views from
     * being collected.
     */
    private WeakReference<BaseActivity> mContext;
    private WeakReference<ViewGroup> mRootView;
    private List<StrangerPostModel> mCloudData;
    private SimpleAnimListener mListener;
    private List<CloudView> mCloudViews;

    private LinearInterpolator mInterpolator;
    /**
     * Index of the last cloud put; start() puts cloud 0, so it begins at 0 and getCurrentPos()
     * advances before returning.
     */
    private int mCurrentPos;

    private CloudWallAnim(List<StrangerPostModel> data, BaseActivity activity, ViewGroup rootView) {
        TAG_KEY = R.id.index;
        MIN_MARGIN = DisplayUtil.getScreenHeight() * 0.15f;
        MAX_MARGIN = DisplayUtil.getScreenHeight() * 0.6f;
        SCREEN_WIDTH = DisplayUtil.getScreenWidth();
        minPutDuration = 1000;
        maxPutDuration = 2000;
        MIN_ANIM_DURATION = 8000;
        MAX_ANIM_DURATION = 12000;
        MIN_CLOUD_SIZE = DisplayUtil.dip2px(56.0f);
        MAX_CLOUD_SIZE = DisplayUtil.dip2px(80.0f);
        MIN_FLOAT = DisplayUtil.dip2px(56.0f);
        MAX_FLOAT = DisplayUtil.dip2px(80.0f);
        mCurrentPos = 0;

        mCloudData = data;
        mContext = new WeakReference<>(activity);
        mRootView = new WeakReference<>(rootView);
        mCloudViews = new ArrayList<>();
        mInterpolator = new LinearInterpolator();
        init();
    }

    public static CloudWallAnim instance(List<StrangerPostModel> data, BaseActivity activity, ViewGroup rootView) {
        return new CloudWallAnim(data, activity, rootView);
    }

    private void init() {
        for (int i = 0; i < mCloudData.size(); i++) {
            CloudView cloudView = new CloudView(mContext.get());
            cloudView.setTag(TAG_KEY, i);
            cloudView.setHasShadow(true);
            mCloudViews.add(cloudView);
        }

        // One action handles every cloud; onClick tells them apart by their tag.
        RxView.setOnClickListeners(this, mCloudViews.toArray(new CloudView[0]));

        // 根据云墙控件数调整云墙飘浮速度
        minPutDuration = MIN_ANIM_DURATION / mCloudViews.size() + 100;
        // minPutDuration becomes MIN_ANIM_DURATION / n + 100, so n puts in a row take at least
        // 8000 + 100n ms, longer than the shortest flight; with 4 clouds each gap is 2100 to 6300
        // ms. An empty list makes the division throw ArithmeticException, and start() would then
        // have no cloud 0.
        maxPutDuration = minPutDuration * 3;
    }

    public void start() {
        randomPut(mCloudViews.get(0));
    }

    public void release() {
        if (mCloudViews != null) {
            for (View cloudView : mCloudViews) {
                if (cloudView == null) {
                    continue;
                }
                // The shared listener is dropped before cancel so that cancelling does not run its
                // callbacks for this view.
                cloudView.animate().setListener(null);
                cloudView.animate().cancel();
                if (mRootView != null) {
                    mRootView.get().removeView(cloudView);
                }
            }
        }
        // Nulling the list also stops the put chain, since a pending timer checks it before
        // putting the next cloud.
        mCloudViews = null;
        if (mRootView != null) {
            mRootView.clear();
        }
        mRootView = null;
        if (mContext != null) {
            mContext.clear();
        }
        mContext = null;
    }

    /**
     * Advances before returning and wraps to 0 at the end: with 3 clouds, successive calls after
     * start() give 1, 2, 0, 1.
     */
    private int getCurrentPos() {
        mCurrentPos++;
        if (mCurrentPos >= mCloudViews.size()) {
            mCurrentPos = 0;
        }
        return mCurrentPos;
    }

    /**
     * A cloud gets its size and constraints only on its first put and keeps that size afterwards;
     * later puts pick only a new top margin. The constraint pins its left edge to the parent's
     * right edge, so it starts just off screen.
     */
    private void randomPut(View cloudView) {
        ConstraintLayout.LayoutParams lp;
        if (cloudView.getLayoutParams() == null) {
            int size = randomCloudSize();
            lp = new ConstraintLayout.LayoutParams(size, size);
            lp.leftToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            lp.topMargin = randomPutMargin();
            cloudView.setLayoutParams(lp);
        } else {
            lp = (ConstraintLayout.LayoutParams) cloudView.getLayoutParams();
            lp.topMargin = randomPutMargin();
        }

        // ViewGroup.addView throws for a view that already has a parent, so the view is detached
        // first. A cloud is still attached when its turn returns before its flight ends: with 4
        // clouds, four minimum gaps sum to 8400 ms, below the 12000 ms longest flight.
        if (cloudView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) cloudView.getParent();
            parent.removeView(cloudView);
            // Returns the view to its start position before the next flight reads it.
            cloudView.setX(SCREEN_WIDTH);
        }
        mRootView.get().addView(cloudView);

        // One listener serves every cloud and is built on the first put.
        if (mListener == null) {
            mListener = new SimpleAnimListener() {
                @Override
                public void onAnimationStart(View view) {
                    // Each flight's start schedules the next put, so the chain runs until
                    // release(); the timer fires off the main thread and the put is observed back
                    // on it because it touches views.
                    Single.timer(randomPutDelayMillis(), TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doOnSuccess((s) -> {
                                if (mCloudViews != null) {
                                    randomPut(mCloudViews.get(getCurrentPos()));
                                }
                            })
                            .subscribe();
                }

                @Override
                public void onAnimationEnd(View view) {
                    mRootView.get().removeView(view);
                    // Resets the view to the start offset before it is attached again.
                    view.setX(SCREEN_WIDTH);
                }
            };
        }
        // Moving left by the screen width plus the cloud width carries it from just past the right
        // edge to just past the left edge; a random 8000 to 12000 ms duration with a linear
        // interpolator gives each cloud its own constant speed.
        ViewCompat.animate(cloudView)
                .translationX(-SCREEN_WIDTH - lp.width)
                .setDuration(randomAnimDurationMillis())
                .setInterpolator(mInterpolator)
                .setListener(mListener).start();
    }

    /**
     * Each random helper returns min + random * (max - min + 1), truncated, so both ends are
     * reachable: on a 2000 px tall screen the margin lies in 300..1200.
     */
    private int randomPutMargin() {
        return (int) (MIN_MARGIN + Math.random() * (MAX_MARGIN - MIN_MARGIN + 1));
    }

    private long randomPutDelayMillis() {
        return (long) (minPutDuration + Math.random() * (maxPutDuration - minPutDuration + 1));
    }

    private long randomAnimDurationMillis() {
        return (long) (MIN_ANIM_DURATION + Math.random() * (MAX_ANIM_DURATION - MIN_ANIM_DURATION + 1));
    }

    private int randomCloudSize() {
        return (int) (MIN_CLOUD_SIZE + Math.random() * (MAX_CLOUD_SIZE - MIN_CLOUD_SIZE + 1));
    }

    @Override
    public void onClick(View cloudView) {
        Intent intent = new Intent(mContext.get(), CloudDetailActivity.class);
        // The whole post list goes to the detail screen with the tapped cloud's index, so it can
        // open at that post; the cast needs the list object itself to be Serializable.
        intent.putExtra("data", (Serializable) mCloudData);
        intent.putExtra("index", (int) cloudView.getTag(TAG_KEY));
        intent.putExtra("type", CloudDetailActivity.Type.REPLY);
        mContext.get().startActivity(TransitionType.FADE, intent);
    }
}
