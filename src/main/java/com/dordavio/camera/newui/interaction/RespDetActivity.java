/*
 * Shows one of the user's own posted videos as a header above a paged two-column grid of the
 * replies to it, and lets the user switch the video between public and closed or delete it.
 * onCreate reads the "id" extra and, when one is present, builds the views, the toolbar menu and a
 * single response callback, then starts a refresh. The pull-down and pull-up listeners call the
 * same endpoint with a page size of 20 and share mResponseCallback. The page being requested is
 * written to mLoadingPage, and the callback copies it to mPage only when a usable reply arrives.
 * The callback also stores the returned post in mData, which the header, the cover click and both
 * menu actions read.
 */
package com.dordavio.camera.newui.interaction;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.util.Preconditions;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.dordavio.camera.R;
import com.dordavio.camera.model.ReceivedListModel;
import com.dordavio.camera.model.StrangerPostModel;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.TopicReq;
import com.dordavio.camera.newnet.response.callback.ResponseCallback;
import com.dordavio.camera.newnet.response.model.BaseModel;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.video.SimplePlayerActivity;
import com.dordavio.camera.newui.widget.HongToolBar;
import com.dordavio.camera.newui.widget.recyclerview.GridDivider;
import com.dordavio.camera.newui.widget.recyclerview.UniversalHFRecyclerView;
import com.dordavio.camera.newui.widget.refresh.SwipedRefreshRecyclerView;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.rx.event.LawEvent;
import com.dordavio.camera.ui.view.NewEmptyView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DisplayUtil;
import com.dordavio.camera.utils.StringUtils;
import com.dordavio.camera.utils.ToastUtil;

import imageloader.ImageLoader;

/**
 * 回复详情。
 */
public class RespDetActivity extends BaseActivity implements RxView.OnClickAction<View> {
    /**
     * Post id taken from the intent; init finishes the activity when it is blank, so every request
     * made later has a non-blank id.
     */
    private String id;
    /**
     * Last page that was applied to the list; the pull-up listener requests the page after it.
     */
    private int mPage = 1;
    /**
     * Page of the most recent request, set inside each listener's call arguments; the callback
     * copies it into mPage.
     */
    private int mLoadingPage = 1;

    private boolean more = true;
    /**
     * Null until the first usable response; resetMenu hides the video actions while it is null,
     * and onClick and the menu handlers read it without a null check.
     */
    private StrangerPostModel mData;

    private HongToolBar mToolbar;
    private AppBarLayout mAppBarLayout;

    private SwipedRefreshRecyclerView mSwipeView;
    private UniversalHFRecyclerView mRecyclerView;

    private View mHeaderView;
    private CardView myPostContainer;
    private AppCompatImageView myPostCover;
    private AppCompatTextView mTextPlayedSumCount;
    private AppCompatTextView mTextPublishedTime;
    private AppCompatTextView mTextRepliesCount;

    private ReceivedRespAdapter mAdapter;
    private ResponseCallback<BaseModel<ReceivedListModel>> mResponseCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentBackgroundColor(R.color.white);
        setContentView(R.layout.swipe_list_activity);

        init();
        // init() finishes without building the views when no id was passed
        if (mSwipeView != null)
            mSwipeView.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        // Only the cover registers this listener; it opens the player with mData under "data", and
        // myPostCover serves as the shared element named "shareElement".
        Intent intent = new Intent(this, SimplePlayerActivity.class);
        intent.putExtra("data", mData);
        startActivityByElement(intent, myPostCover, "shareElement");
    }

    @Override
    protected void onLawRefresh() {
        // The null check covers the case where init finished early and built no views.
        if (mSwipeView != null)
            mSwipeView.autoRefresh();
    }

    private void init() {
        id = getIntent().getStringExtra("id");
        // Returning here leaves mSwipeView and the other views null, which onCreate and
        // onLawRefresh both check for.
        if (StringUtils.isBlank(id)) {
            finish();
            return;
        }

        // Order matters: initMenu calls resetMenu, which needs mToolbar from initView. initData
        // must also set mResponseCallback before onCreate calls autoRefresh, because the listeners
        // read that field only when they fire.
        initView();
        initMenu();
        initData();
    }

    private void initView() {
        mAppBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        mToolbar = (HongToolBar) mAppBarLayout.findViewById(R.id.tool_bar);
        mSwipeView = (SwipedRefreshRecyclerView) findViewById(R.id.swipe_view);
        mRecyclerView = mSwipeView.getRecyclerView();

        // The header is inflated against mSwipeView for its layout params but is not attached
        // here; addLayoutHeader adds it.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.resp_det_top_layout, mSwipeView, false);

        myPostCover = (AppCompatImageView) mHeaderView.findViewById(R.id.my_post_cover);
        mTextPlayedSumCount = (AppCompatTextView) mHeaderView.findViewById(R.id.text_played_sum_count);
        mTextPublishedTime = (AppCompatTextView) mHeaderView.findViewById(R.id.text_published_time);
        mTextRepliesCount = (AppCompatTextView) mHeaderView.findViewById(R.id.text_replies_count);

        RxView.setOnClickListeners(this, myPostCover);

        mSwipeView.addLayoutHeader(mHeaderView, 164);
        mSwipeView.setStickyHeader(false);

        GridDivider divider = new GridDivider(DisplayUtil.dip2px(16), DisplayUtil.dip2px(12));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mRecyclerView.addItemDecoration(divider);
        mAdapter = new ReceivedRespAdapter(this, ReceivedRespAdapter.Type.GRID);
        mRecyclerView.setAdapter(mAdapter);
        mSwipeView.setEmptyView(NewEmptyView.getDefault(this));

        // Writing mLoadingPage = 1 inside the argument marks the request as page 1, so the callback
        // takes its page-1 branch and replaces the list instead of appending to it.
        mSwipeView.setPullDownRefreshListener(() -> RxHttp.call(
                mSwipeView,
                TopicReq.Api().checkResp(id, mLoadingPage = 1, 20),
                mResponseCallback,
                null
        ));

        // mPage is advanced only when the response arrives. Once any page comes back empty, more is
        // false and pull-up requests stop until a pull-down refresh succeeds.
        mSwipeView.setPullUpLoadListener(() -> {
            if (more)
                RxHttp.call(
                        mSwipeView,
                        TopicReq.Api().checkResp(id, mLoadingPage = mPage + 1, 20),
                        mResponseCallback,
                        null
                );
        });
    }

    /**
     * 顶部菜单项初始化。
     */
    private void initMenu() {
        mToolbar.inflateMenu(R.menu.resp_det_activity_menu);
        mToolbar.setOnMenuItemClickListener((item) -> {
            int newStatus;
            switch (item.getItemId()) {
                case R.id.close_video:
                    // Flips the status: 1 becomes 0, and any other value, such as 0 or 2, becomes
                    // 1.
                    newStatus = mData.commentstatus == 1 ? 0 : 1;  // 反向设置状态
                    // 设置陌生短视频添加评论权限
                    RxHttp.call(this, true, TopicReq.Api().setPrivacy(mData.guid, newStatus),
                            (model) -> {
                                // mData changes only after the request succeeds, so a failed call
                                // leaves both the status and the menu title as they were.
                                mData.commentstatus = newStatus;
                                if (mData.commentstatus == 0)
                                    ToastUtil.showShortToast("已公开视频");
                                else
                                    ToastUtil.showShortToast("已关闭视频");
                                resetMenu();
                            },
                            null
                    );
                    break;
                case R.id.delete_video:
                    new AlertDialog.Builder(this).setTitle("提示")
                            .setMessage("确定要删除此视频？删除后将清空他人回复给你的视频")
                            .setPositiveButton("确定",
                                    (dialog, which) -> {
                                        dialog.dismiss();
                                        RxHttp.call(this, true, TopicReq.Api().deleteVideo(mData.guid), (model) -> {
                                            ToastUtil.showShortToast("视频已删除");
                                            // Posts a LawEvent tagged with ReceivedFragment's
                                            // class name so that screen can reload without the
                                            // deleted video; this screen then closes.
                                            RxBus.getInstance().post(new LawEvent(ReceivedFragment.class.getName()));
                                            finish();
                                        }, null);
                                    })
                            .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                            .create().show();
                    break;
            }
            return false;
        });
        resetMenu();
    }

    private void resetMenu() {
        Menu menu = mToolbar.getMenu();
        // The action group stays hidden until a response has supplied mData.
        menu.setGroupVisible(R.id.handle_video_group, mData != null);
        if (mData == null) return;
        // Only the title of the first menu item is changed: status 0 offers "关闭视频", and any other
        // status offers "公开视频".
        if (mData.commentstatus == 0)  // 标识是公开的
            menu.getItem(0).setTitle("关闭视频");
        else
            menu.getItem(0).setTitle("公开视频");
    }

    /**
     * 数据回调处理。
     */
    private void initData() {
        mResponseCallback = (model) -> {
            // A reply missing either part is dropped completely: the refresh indicator keeps
            // spinning, mPage stays unchanged, and more keeps its old value.
            if (model.content.myPostModel == null || model.content.respondList == null) return;
            mPage = mLoadingPage;

            mData = model.content.myPostModel;  //  记录数据
            setHeaderData(mData);   // 顶部标志数据填充
            mSwipeView.stopRefreshing();
            // Any non-empty page keeps paging open. For example, if page 3 returns 0 items, more
            // becomes false, the empty list is appended and pull-up stops asking.
            more = model.content.respondList.size() > 0;
            mSwipeView.setMore(more);
            if (mPage == 1) {
                // An empty first page shows the empty view without calling setData on the adapter.
                if (model.content.respondList.size() <= 0)
                    mSwipeView.showEmptyView();
                else {
                    mSwipeView.hideEmptyView();
                    mAdapter.setData(model.content.respondList);
                }
            } else
                mAdapter.addData(model.content.respondList);
            mAdapter.notifyDataSetChanged();
            resetMenu();
        };
    }

    /**
     * 顶部数据填充。
     */
    private void setHeaderData(StrangerPostModel data) {
        // The callback has already returned on a null post, so this check does not fail on that
        // path.
        Preconditions.checkNotNull(data);
        ImageLoader.loadImage(data.cover, myPostCover);
        mTextPlayedSumCount.setText(getString(R.string.played_sum_count, data.playSum));
        // With a blank createtime the published-time text keeps whatever it showed before.
        if (StringUtils.isNotBlank(data.createtime))
            mTextPublishedTime.setText(getString(R.string.published_time, DateUtils.getMsgCommentTime(data.createtime)));
        mTextRepliesCount.setText(getString(R.string.replies_count, data.respondNum));
    }
}
