/*
 * Shows a scrolling feed of video topics in one of two modes chosen by resType: a feed from
 * followed users that also carries one card of recommended users, or a location-aware hot feed.
 * Pull-to-refresh and a near-bottom scroll check both go through initData, whose network callbacks
 * fill topicInfos, the list shared with FollowListAdapter. Adapter row 0 is a publish header, so
 * list index i sits at adapter position i + 1 throughout. After scrolls and after data arrives,
 * resetPlayerView attaches PlayerViewForFollow players to the rows around the first visible one,
 * keeping each in a three-entry LruCache keyed by topic guid and in playingVideos, and
 * resumePlayingVedio picks the row to play from window coordinates. Row and card clicks arrive
 * through the adapter callbacks and start like, follow, comment, share, block, delete and search
 * actions, most of which patch the affected TopicInfo and its row once the server answers.
 */
package com.dordavio.camera.ui.topic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.topic.CommentStatusSetRequest;
import com.dordavio.camera.net.request.topic.ConcernUserRequest;
import com.dordavio.camera.net.request.topic.DeleteTopicRequest;
import com.dordavio.camera.net.request.topic.GetRecommendRequest;
import com.dordavio.camera.net.request.topic.ScreenedVideoRequest;
import com.dordavio.camera.net.request.topic.TopicExtendRequest;
import com.dordavio.camera.net.request.topic.TopicLikeRequest;
import com.dordavio.camera.net.request.topic.TopicShareRequest;
import com.dordavio.camera.net.request.topic.TopicVHotListRequest;
import com.dordavio.camera.net.request.topic.TopicVListConcernRequest;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.search.SearchTopicActivity;
import com.dordavio.camera.ui.topic.ReportTopicActivity;
import com.dordavio.camera.ui.topic.adapter.FollowListAdapter;
import com.dordavio.camera.ui.topic.dialog.TopicCommentDialog;
import com.dordavio.camera.ui.topic.dialog.TopicOperationDialog;
import com.dordavio.camera.ui.topic.dialog.TopicShareDialog;
import com.dordavio.camera.ui.topic.model.PublishModel;
import com.dordavio.camera.ui.topic.model.TopicCommentInfo;
import com.dordavio.camera.ui.topic.model.TopicExtendInfo;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.topic.model.TopicListCommentsInfo;
import com.dordavio.camera.ui.topic.view.PlayerViewForFollow;
import com.dordavio.camera.ui.user.ILocationCallBack;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.VerticalSwipeRefreshLayout;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.DisplayUtil;
import com.dordavio.camera.utils.IntentUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.Logger;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.StringUtils;
import com.dordavio.camera.utils.TextUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives row clicks, recommended-user card clicks and tag clicks from FollowListAdapter. The
 * host must call setResType before the view is created, because initView hands resType to the
 * adapter only once.
 */
public class FollowFragment extends BaseFragment implements ListViewClickHelp, FollowListAdapter.IRecommendUserItemClicked, FollowListAdapter.ITopicTagItemClicked {
    /**
     * Intent extra key carrying a topic's list index out to UserCenterActivity; onActivityResult
     * reads the same key back to find the row to update.
     */
    public static final String                          CHECKED_POSITION      = "checked_position";
    /**
     * Request codes matched in onActivityResult to tell which screen returned a result.
     */
    private static final int                            REQEUST_LOGIN         = 4;
    private static final int                            RQUEST_COMMENT        = 3;
    private static final int                            REQUEST_RECOMMEND_USER = 6;
    private static final int                            REQEUST_USER_INFO     = 5;
    private static final String                         TAG                   = "FollowFragment";
    /**
     * Set through setResType; initData, initCommentUsers and the click handlers all branch on this
     * value.
     */
    public static final int                             RES_TYPE_FOLLOW       = 1; //关注tab
    public static final int                             RES_TYPE_HOT          = 2; //热门tab

    private VerticalSwipeRefreshLayout                  swipeRefreshLayout;
    private View                                        parentView;
    /**
     * One-based page number sent with the list requests. A pull refresh resets it to 1, and each
     * near-bottom scroll adds 1 before loading.
     */
    private int                                         pageIndex             = 1;
    // 标记是否加载更多
    private boolean                                     isLoadMore;
    /**
     * Blocks a second next-page request while one is pending; the list callbacks clear it on
     * success and on failure.
     */
    private boolean                                     isMorLoading;

    private RecyclerView                                recyclerview;
    /**
     * The single data list shared with the adapter. Holders are looked up at index + 1 because the
     * publish header takes adapter row 0.
     */
    private ArrayList<TopicInfo>                        topicInfos;
    private FollowListAdapter                           adapter;
    /**
     * Set from outside through setPaused; while true, resumePlayingVedio and prepareVideoSuccess
     * start no playback.
     */
    private boolean                                     isPaused;
    /**
     * Sent to the recommend and hot endpoints as a JSON array; when null, an empty array is sent.
     */
    private ArrayList<String>                           contactsList;
    /**
     * True only when the last response held at least 20 topics, the page size requested, so the
     * scroll listener expects another page.
     */
    private boolean                                     isCouldLoadMore;
    /**
     * Set by initData and cleared by the recommend and hot callbacks.
     */
    private boolean                                     isRefreshing;
    private PublishModel publishModel;
    private ShareAction                                 shareAction;
    private LinearLayoutManager                         pagerLayoutManager;

    /**
     * Pixel sizes computed once when the fragment is constructed; calculateCoordinate uses them to
     * weigh how much of a row's player area is on screen.
     */
    private final int                                   DP400                 = DisplayUtil.dip2px(400);
    private final int                                   DP50                  = DisplayUtil.dip2px(50);
    private final int                                   DP90                  = DisplayUtil.dip2px(90);
    private final int                                   DP25                  = DisplayUtil.dip2px(25);
    private final int                                   SCREEN_H              = DisplayUtil.getScreenHeight();
    /**
     * Adapter position last chosen by calculateCoordinate. It starts at -1, so the first
     * calculation always differs and triggers resetPlayerView.
     */
    private int                                         playPos               = -1;
    /**
     * Every player currently attached to a row. It mirrors the cache contents, and the playback
     * methods iterate over it.
     */
    private ArrayList<PlayerViewForFollow>              playingVideos;
    /**
     * Holds at most three players keyed by topic guid. Eviction, explicit removal and evictAll all
     * call entryRemoved, which releases the player through removePlayerVideo.
     */
    private LruCache<String, PlayerViewForFollow>       mLruCache;
    /**
     * True until the first recommend or hot response after creation or after refreshByLogin. While
     * it is true, the recommend callback skips its delayed resetPlayerView.
     */
    private boolean                                     isCreateRequest       = true;
    private IWXAPI                                      iwxapi;
    /**
     * Either RES_TYPE_FOLLOW or RES_TYPE_HOT; any other value takes the hot branches.
     */
    private int                                         resType;
    /**
     * When set, its paused state stops refreshByLogin, resumePlayingVedio and prepareVideoSuccess.
     */
    private TopicPageFragment parentFragment;
    /**
     * Kept as a field so autoRefresh can run the same refresh logic that a pull gesture runs.
     */
    private SwipeRefreshLayout.OnRefreshListener        onRefreshListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and returned on later calls, so initView and the first
        // initData run once per fragment instance, not once per view creation.
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.fragment_follow, container, false);
            initView();
            initData();
        }
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the fragment visible to the user refreshes on view creation; a hidden one waits for
        // autoRefresh from outside.
        if (getUserVisibleHint()) {
            autoRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the tab pauses every attached player. Becoming visible again does not resume them
        // here.
        if (!isVisibleToUser) {
            pausePlayingVideo();
        }
    }

    /**
     * Must be called before onCreateView, since initView passes the value to the adapter.
     */
    public void setResType(int resType) {
        this.resType = resType;
    }

    /**
     * Builds the list, its player cache, scroll paging, the publish header callbacks and
     * pull-to-refresh. It returns early when there is no host activity, which leaves recyclerview
     * and the other fields null.
     */
    private void initView() {

        if (getActivity() == null) {
            return;
        }
        playingVideos = new ArrayList<>();
        // The capacity of 3 matches the three positions resetPlayerView fills: previous, first
        // visible and next. Adding a fourth guid evicts the least recently used one and releases
        // its player.
        mLruCache = new LruCache<String, PlayerViewForFollow>(3) {
            @Override
            protected void entryRemoved(boolean evicted, String key, PlayerViewForFollow oldValue, PlayerViewForFollow newValue) {
                LogUtil.i(TAG, "移除了：" + oldValue.getPlayingItemPosition());
                removePlayerVideo(oldValue);
            }
        };
        recyclerview = parentView.findViewById(R.id.recyclerview);
        pagerLayoutManager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(pagerLayoutManager);
        // On each scroll state change, re-chooses the row to play and checks whether the next page
        // is needed.
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // RecyclerView has exactly these three scroll states, so calculateCoordinate runs
                // on every state change.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING ||
                        newState == RecyclerView.SCROLL_STATE_IDLE ||
                        newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    calculateCoordinate();
                }
                int lastVisibleItemPosition = pagerLayoutManager.findLastVisibleItemPosition();
                // The adapter position of the last visible row is compared with the list size.
                // With 20 topics, the next page loads once row 16 or later is visible and no page
                // request is pending.
                if (lastVisibleItemPosition >= topicInfos.size() - 4 && !isMorLoading) {
                    if (isCouldLoadMore) { // 接近列表底部时加载下一页
                        isLoadMore = true;
                        pageIndex = pageIndex + 1;
                        // isLoadMore tells the callbacks to append instead of replacing the list;
                        // the incremented pageIndex is what the request sends.
                        initData();
                        isMorLoading = true;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        topicInfos = new ArrayList<>();
        adapter = new FollowListAdapter(getActivity(), topicInfos, this);
        adapter.setUserItemClicked(this);
        adapter.setTagItemClicked(this);
        adapter.setResType(resType);
        recyclerview.setAdapter(adapter);
        adapter.setPubishItemClickCallback(new FollowListAdapter.IPubishItemClickCallback() {
            @Override
            public void onRepblish() {
                // Only a MainActivity host can republish, so any other host ignores the click.
                if (getActivity() == null || !(getActivity() instanceof MainActivity)){
                    return;
                }
                ((MainActivity)getActivity()).republishVlog();
            }

            @Override
            public void onCancel() {
                if (getActivity() == null || !(getActivity() instanceof MainActivity)){
                    return;
                }
                // Status 0 is written into the model and adapter row 0, the publish header, is
                // redrawn before the model reference is dropped and the static flag is cleared.
                publishModel.setStatus(0);
                adapter.setPublishModel(publishModel);
                adapter.notifyItemChanged(0);
                publishModel = null;
                MainActivity.hasNoPublishedTopic = false;
            }
        });

        swipeRefreshLayout = parentView.findViewById(R.id.refreshImageCode_swrl);
        // The same gray is used for all four spinner colors.
        swipeRefreshLayout.setColorSchemeResources(R.color.gray_99, R.color.gray_99, R.color.gray_99, R.color.gray_99);
        // The list counts the zero-high publish header as a row above its top and so reports it can
        // still scroll up there, which would block the pull; it is at the top while row 0 is.
        swipeRefreshLayout.setOnChildScrollUpCallback((parent, child) -> recyclerview.getChildCount() > 0
                && (recyclerview.getChildAdapterPosition(recyclerview.getChildAt(0)) > 0 || recyclerview.getChildAt(0).getTop() < 0));
        // The listener is stored in onRefreshListener as it is installed. It resets paging to page
        // 1 in replace mode before reloading.
        swipeRefreshLayout.setOnRefreshListener(onRefreshListener = () -> {
            isLoadMore = false;
            pageIndex = 1;
            initData();
        });
    }

    /**
     * Stops and destroys a player, drops it from playingVideos and the cache, then detaches it
     * from its row and shows the cover again. Players at adapter position 0 are left untouched.
     */
    private void removePlayerVideo(PlayerViewForFollow playerView) {
        if (playerView == null) {
            return;
        }
        // addPlayerViewToLruCache never creates a player for position 0, the publish header.
        if (playerView.getPlayingItemPosition() == 0) {
            return;
        }

        //停止播放并释放
        playerView.stopPlay();
        playerView.destroyPlayer();
        int size = playingVideos.size();
        for (int i = 0; i < size; i++) {
            // Only the first entry with the same guid is removed. It leaves the list before the
            // cache, so when the cache removal calls entryRemoved and re-enters this method, the
            // loop finds no match and goes no further.
            if (playingVideos.get(i) != null && StringUtils.equals(playingVideos.get(i).getPlayingTopicGuid(), playerView.getPlayingTopicGuid())) {
                playingVideos.remove(i);
                if (StringUtils.isNotBlank(playerView.getPlayingTopicGuid())){
                    mLruCache.remove(playerView.getPlayingTopicGuid());
                }
                break;
            }
        }
        // The holder is found by the player's stored adapter position. If that row has scrolled
        // out of layout, no holder comes back and the row is left as it is.
        RecyclerView.ViewHolder viewholder = recyclerview.findViewHolderForLayoutPosition(playerView.getPlayingItemPosition());
        if (viewholder instanceof FollowListAdapter.TopicInfoHolder) {
            FollowListAdapter.TopicInfoHolder topicInfoHolder = (FollowListAdapter.TopicInfoHolder) viewholder;
            topicInfoHolder.removePlayreView();
            topicInfoHolder.showCover();
        }
    }

    /**
     * Chooses between the first and last attached rows by how much of each row's player_layout is
     * on screen, stores the winner in playPos, and rebuilds the players when the choice changes.
     */
    private void calculateCoordinate() {
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerview.getLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }

        int first = linearLayoutManager.findFirstVisibleItemPosition();
        int last = linearLayoutManager.findLastVisibleItemPosition();

        View fRootView = null;
        View lRootView = null;

        // Child 0 and the last child of the layout manager supply the views that are measured;
        // with a single child only the first is measured and lTop stays 0.
        int childCount = linearLayoutManager.getChildCount();
        if (childCount > 0) {// 第一个item
            View firstView = linearLayoutManager.getChildAt(0);
            if (firstView != null) {
                fRootView = firstView.findViewById(R.id.player_layout);
            }
        }
        if (childCount > 1) { // 最后一个item
            View lastView = linearLayoutManager.getChildAt(childCount - 1);
            if (lastView != null) {
                lRootView = lastView.findViewById(R.id.player_layout);
            }
        }

        /** 计算第1个可见item的top值 */
        int fTop = 0;
        if (fRootView != null) {
            int[] location = new int[2];
            fRootView.getLocationInWindow(location);
            int currentTop = location[1];
            // Grows with the first player's window top and is capped at 400 dp. At 3 px per dp
            // (1200, 270 and 75 px), a top of -300 gives 1200 - 300 - 270 - 75 = 555.
            fTop = DP400 + currentTop - DP90 - DP25;
            if (fTop > DP400) { // 不超过400dp
                fTop = DP400;
            }
        }
        /** 计算最后1个可见item的top值 */
        int lTop = 0;
        if (lRootView != null) {
            int[] location = new int[2];
            lRootView.getLocationInWindow(location);
            int currentTop = location[1];
            // Shrinks as the last player moves down the screen and is capped at 400 dp. With a
            // screen height of 2340 px, a top of 1800 and 3 px per dp, it gives 2340 - 1800 + 75 -
            // 150 = 465.
            lTop = SCREEN_H - currentTop + DP25 - DP50;
            if (lTop > DP400) {
                lTop = DP400;
            }
        }

        // With the numbers above, 555 > 465, so the first row wins. A tie goes to the last row.
        if (fTop > lTop) { // 上面的top大，播放上面的
            last = first;
        }

        // Only a change of chosen position rebuilds the players. resetPlayerView works out its own
        // window from the first visible row rather than from playPos.
        if (last != playPos) {
            playPos = last;
            resetPlayerView();
            Logger.test(playPos);
        }

    }

    /**
     * Attaches players to the rows just above, at and below the first visible adapter position,
     * then starts the right one through resumePlayingVedio.
     */
    public void resetPlayerView() {
        // 当前、前一个和后一个item
        int centerItemPosition = pagerLayoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = centerItemPosition - 1;
        int nextItemPositon = centerItemPosition + 1;
        // All three calls share one try, so an exception for one position skips the remaining
        // ones, but resumePlayingVedio still runs.
        try {
            addPlayerViewToLruCache(lastItemPosition);
            addPlayerViewToLruCache(centerItemPosition);
            addPlayerViewToLruCache(nextItemPositon);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.i("resetPlayerView Exception" + e.getMessage());
        }

        resumePlayingVedio();
    }

    /**
     * Creates a player for one adapter position if its topic has a guid, its row is laid out as a
     * TopicInfoHolder and no player is cached for that guid yet.
     */
    private void addPlayerViewToLruCache(int position) throws Exception {
        // Only positions 1 through topicInfos.size() pass, which map to list indexes 0 through
        // size - 1. With first visible row 0, the calls for -1 and 0 return here and only position
        // 1 goes on.
        if (position > adapter.getItemCount() || position < 1 || topicInfos.isEmpty() || position - 1 >= topicInfos.size()) {
            return;
        }
        String guid = topicInfos.get(position - 1).getGuid();
        // List entries without a guid, such as the recommended-user card built in
        // getRecommendUserRequest, get no player.
        if (guid == null) {
            LogUtil.i(TAG, "guid: " + guid + "   users" + topicInfos.get(position - 1).getRecommendInfos().size());
            return;
        }

        if (getActivity() == null) {
            return;
        }

        // LruCache.get also marks an existing entry as most recently used, so rows near the
        // viewport keep their players longer.
        if (mLruCache.get(guid) == null) {
            // A player is only made when the row is laid out now; a row outside the layout gets
            // one on a later reset.
            RecyclerView.ViewHolder viewholder = recyclerview.findViewHolderForLayoutPosition(position);
            if (viewholder instanceof FollowListAdapter.TopicInfoHolder) {
                PlayerViewForFollow playerViewForFollow = new PlayerViewForFollow(getActivity());
                playerViewForFollow.setPlayingItemPosition(position);
                playerViewForFollow.setTopicInfo(topicInfos.get(position - 1));
                playerViewForFollow.setVideoStatusChangeCallback(videoStatusChangeCallback);
                FollowListAdapter.TopicInfoHolder topicInfoHolder = (FollowListAdapter.TopicInfoHolder) viewholder;
                topicInfoHolder.showCover();
                topicInfoHolder.addPlayerView(playerViewForFollow);
                // With players for guids A, B and C cached, adding D evicts A, and entryRemoved
                // releases A's player before D is added to playingVideos.
                mLruCache.put(guid, playerViewForFollow);
                playingVideos.add(playerViewForFollow);
            }

        } else {
            LogUtil.i(TAG, "已经存在，不需要加入的guid: " + guid + " position: " + position);
        }
    }

    /**
     * One callback instance shared by every player created in addPlayerViewToLruCache.
     */
    private PlayerViewForFollow.IVideoStatusChangeCallback videoStatusChangeCallback = new PlayerViewForFollow.IVideoStatusChangeCallback() {
        @Override
        public void videoStatusChange(int position, int state) {

        }

        @Override
        public void prepareVideoSuccess(int position, String topicId) {
            LogUtil.i("prepareVideoSuccess topicId: " + topicId);
            if (parentFragment == null) {
                return;
            }
            if (parentFragment.isPaused()) {
                return;
            }

            int firstItemPosition = pagerLayoutManager.findFirstVisibleItemPosition();
            int lastItemPosition = pagerLayoutManager.findLastVisibleItemPosition();

            int[] firstLocation = {0, 0};
            if (pagerLayoutManager.findViewByPosition(firstItemPosition) != null) {
                pagerLayoutManager.findViewByPosition(firstItemPosition).getLocationInWindow(firstLocation);
            }

            int[] lastLocation = {0, 0};
            if (pagerLayoutManager.findViewByPosition(lastItemPosition) != null) {
                pagerLayoutManager.findViewByPosition(lastItemPosition).getLocationInWindow(lastLocation);
            }

            if (isPaused){
                return;
            }

            resumePlayingVedio();
        }

        @Override
        public void onDetachedFromWindow(int position, String topicId) {
            if (topicId == null){
                return;
            }
            PlayerViewForFollow playerViewForFollow = mLruCache.get(topicId);
            removePlayerVideo(playerViewForFollow);
        }

        @Override
        public void onAttachedToWindow() {

        }

        @Override
        public void lickedTopic(int position) {
            position -= 1;
            if (position < 0) {
                return;
            }
            lickTopic(position);
        }

        @Override
        public void volumeChanged(String ignoreTopicGuid) {
            int size = playingVideos.size();
            for (int i = 0; i < size; i++) {
                if (playingVideos.get(i) != null) {
                    playingVideos.get(i).setvolumeStatus();
                }
            }
        }

        @Override
        public void onFirstFrameStarted(int topicItemPosition, String topicId) {
            LogUtil.i("onFirstFrameStarted position: " + topicItemPosition);
            RecyclerView.ViewHolder viewholder = recyclerview.findViewHolderForLayoutPosition(topicItemPosition);
            if (viewholder instanceof FollowListAdapter.TopicInfoHolder) {
                ((FollowListAdapter.TopicInfoHolder) viewholder).disCover();
            }
        }
    };

    /**
     * 拉取推荐用户数据
     */
    private void initCommentUsers() {
        if (getActivity() == null) {
            return;
        }
        // In follow mode this fetches the recommended-user card; in hot mode it fetches the hot
        // topic list itself.
        if (resType == RES_TYPE_FOLLOW){ // 关注tab
            getRecommendUserRequest();
        }else{ // 热门tab
            getHotListRequest();
        }

    }

    /**
     * Fetches recommended users and puts them into topicInfos as one card entry, replacing any
     * card already there.
     */
    private void getRecommendUserRequest() {
        if (getActivity() == null) {
            return;
        }

        // 通讯录联系人列表
        JSONArray contacts = new JSONArray();
        if (contactsList != null) {
            contacts.addAll(contactsList);
        }

        String url;
        // Logged-in and logged-out users hit different endpoints; the saved login flag decides.
        if (getBooleanFromSp("is_login")) {
            url = "/user/recommend";
        } else {
            url = "/user/recommend/out";
        }
        ((BaseActivity) getActivity()).dispatchNetWork(new GetRecommendRequest(url, contacts.toString(), getStringFromSp("lat"), getStringFromSp("lng")), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                swipeRefreshLayout.stopRefreshing();
                // A missing or null content field makes the parsed list null, and nothing in the
                // list changes.
                ArrayList<UserInfo> recommendInfos = (ArrayList<UserInfo>) JSON.parseArray(response.getResultObj().getString("content"), UserInfo.class);
                if (recommendInfos == null) {
                    return;
                }
                TopicInfo recommendTopicInfo = new TopicInfo();
                recommendTopicInfo.setRecommendInfos(recommendInfos);
                // 首先移除之前已经存在的
                int totalSize = topicInfos.size();
                // Only the first existing card is removed, so at most one card stays in the list
                // after the insert.
                for (int i = 0; i < totalSize; i++) {
                    if (topicInfos.get(i).getRecommendInfos() != null) {
                        topicInfos.remove(i);
                        break;
                    }
                }

                // The card goes to list index 2 when more than two topics exist, otherwise to the
                // end. With one topic it lands at index 1; with five it lands at index 2. The
                // adapter gets the list index, and its row is that index + 1.
                if (topicInfos.size() <= 2) {
                    topicInfos.add(recommendTopicInfo);
                    adapter.setRecommendPosition(topicInfos.isEmpty() ? 0 : topicInfos.size() - 1);
                } else {
                    topicInfos.add(2, recommendTopicInfo);
                    adapter.setRecommendPosition(2);
                }

                adapter.notifyDataSetChanged();
                LogUtil.i("isCreateRequest : " + isCreateRequest);
                // resetPlayerView looks up view holders, so it runs 1000 ms later, after the
                // notified rows have had a chance to be laid out. The first response after
                // creation or login skips it.
                if (!isCreateRequest) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.i("关注重置播放");
                            resetPlayerView();
                        }
                    }, 1000);
                }
                isCreateRequest = false;
                isMorLoading = false;
                isRefreshing = false;
            }

            @Override
            public void onFail(int errorCode, String msg) {
                swipeRefreshLayout.stopRefreshing();
                isMorLoading = false;
                isRefreshing = false;
            }
        });
    }

    /**
     * Chooses the request chain. In follow mode, a logged-in user gets the followed feed, which
     * then fetches the card on refresh, and a logged-out user gets only the card. Hot mode goes
     * through the location check first.
     */
    private void initData() {
        //刷新了
        isRefreshing = true;
        if (resType == RES_TYPE_FOLLOW){ // 关注
            if (getBooleanFromSp("is_login")) {
                initFollowList();
            } else {
                initCommentUsers();
            }
        }else{ // 热门
            initHotList();
        }
        // Runs on the current layout right away, before any response arrives.
        calculateCoordinate();
    }

    /**
     * The spinner is posted so it is set after the current layout pass, while the refresh logic
     * runs at once. This needs initView to have run, since onRefreshListener is set there.
     */
    public void autoRefresh() {
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
        onRefreshListener.onRefresh();
    }

    /**
     * Called after a login change. It stops all players and empties the cache, then reloads in
     * replace mode with the first-request flag reset. It does nothing while the parent is paused.
     */
    public void refreshByLogin() {
        if (parentFragment != null && parentFragment.isPaused()){
            return;
        }

        if (playingVideos != null){
            int size = playingVideos.size();
            for (int i = 0; i < size; i++) {
                playingVideos.get(i).stopPlay();
            }
        }
        // evictAll calls entryRemoved for each cached player, so they are destroyed and dropped
        // from playingVideos too.
        if (mLruCache != null){
            mLruCache.evictAll();
        }

        isLoadMore = false;
        isCreateRequest = true;

        // Before the view is built there is nothing to reload; the flags above still apply to the
        // first load.
        if (recyclerview == null || topicInfos == null) { // 还未初始化
            return;
        }
        initData();
    }

    /**
     * Requests one page of 20 topics from followed users and merges them with the existing
     * recommended-user card.
     */
    private void initFollowList() {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dispatchNetWork(new TopicVListConcernRequest(String.valueOf(pageIndex), String.valueOf(20)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                if(getActivity() == null) return;
                swipeRefreshLayout.stopRefreshing();
                ArrayList<TopicInfo> responseInfos = new ArrayList<>();
                // The content object holds two arrays, newVTopics and oldVTopics. They are joined
                // in that order, and a missing array adds nothing.
                ArrayList<TopicInfo> newTopicInfos = (ArrayList<TopicInfo>) JSON.parseArray(response.getResultObj().getJSONObject("content").getString("newVTopics"), TopicInfo.class);
                ArrayList<TopicInfo> oldTopicInfos = (ArrayList<TopicInfo>) JSON.parseArray(response.getResultObj().getJSONObject("content").getString("oldVTopics"), TopicInfo.class);
                if (newTopicInfos != null) {
                    responseInfos.addAll(newTopicInfos);
                }
                if (oldTopicInfos != null) {
                    responseInfos.addAll(oldTopicInfos);
                }
                // Both arrays together count toward the page size of 20 used to decide whether
                // another page exists.
                if (responseInfos.size() >= 20) {
                    isCouldLoadMore = true;
                } else {
                    isCouldLoadMore = false;
                }

                // 保留前几项中已有的推荐列表
                TopicInfo recommentTopicInfo = null;
                // The card is looked for among the first five entries, and an entry is only
                // considered while it is not the last one in the list. -1 means no card was found.
                int recommentTopicIndex = -1;
                if (!topicInfos.isEmpty()) {
                    int fromPosition = 5;
                    for (int i = 0; i < fromPosition; i++) {
                        if (topicInfos.size() - 1 > i && topicInfos.get(i).getRecommendInfos() != null) {
                            recommentTopicIndex = i;
                            break;
                        }
                    }
                    if (recommentTopicIndex >= 0) {
                        recommentTopicInfo = topicInfos.get(recommentTopicIndex);
                    }
                }
                // 刷新
                if (!isLoadMore) {
                    // A refresh replaces the list; a load-more appends to it.
                    topicInfos.clear();
                }
                topicInfos.addAll(responseInfos);

                int size = topicInfos.size();
                for (int i = 0; i < size; i++) {
                    LogUtil.i(TAG, topicInfos.get(i).getGuid());
                }
                // 继续添加推荐
                if (recommentTopicInfo != null) {
                    // Re-inserts the saved card with the same placement rule as
                    // getRecommendUserRequest: index 2, or the end when two or fewer topics are
                    // present.
                    if (topicInfos.size() <= 2) {
                        topicInfos.add(recommentTopicInfo);
                        adapter.setRecommendPosition(topicInfos.isEmpty() ? 0 : topicInfos.size() - 1);
                    } else {
                        topicInfos.add(2, recommentTopicInfo);
                        adapter.setRecommendPosition(2);
                    }

                }
                adapter.notifyDataSetChanged();

                // On a refresh, every cached player is released because rows now hold different
                // topics. The card is then re-fetched, and its callback schedules the player
                // reset.
                if (!isLoadMore) {
                    mLruCache.evictAll();
                    int playingVideoSize = playingVideos.size();
                    for (int i = 0; i < playingVideoSize; i++) {
                        removePlayerVideo(playingVideos.get(i));
                    }
                    initCommentUsers();
                }
                isMorLoading = false;

            }

            @Override
            public void onFail(int errorCode, String msg) {
                isMorLoading = false;
                swipeRefreshLayout.stopRefreshing();
            }
        });
    }

    /**
     * Makes sure a location is available before asking for the hot list, since the hot request
     * sends saved coordinates.
     */
    private void initHotList() {
        if (getActivity() == null) {
            return;
        }
        String lng = getStringFromSp("lng");
        String lat = getStringFromSp("lat");

        //没有位置信息就去获取一次
        if (lat.isEmpty() || lng.isEmpty()) {
            // When either coordinate is missing, location permission is requested. Every outcome,
            // whether granted with or without a fix, or denied, goes on to initCommentUsers, so
            // the list still loads.
            Acp.getInstance(getActivity()).request(new AcpOptions.Builder()
                            .setPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                            .setRationalMessage("需要获取位置权限")
                            .setRationalBtn("去设置").build(),
                    new AcpListener() {
                        @Override
                        public void onGranted() {
                            App.getInstance().getMyLocation(new ILocationCallBack() {
                                @Override
                                public void onSuccess(AMapLocation location) {
                                    initCommentUsers();
                                }

                                @Override
                                public void onFail(int errorCode) {
                                    initCommentUsers();
                                }
                            });
                        }

                        @Override
                        public void onDenied(List<String> permissions) {
                            initCommentUsers();
                        }
                    });
            // Stops here so the hot list is requested only once, from the permission or location
            // callback.
            return;
        }

        initCommentUsers();
    }

    /**
     * Fetches one page of 20 hot topics, sending location and contacts, and uses the login flag to
     * pick the endpoint.
     */
    private void getHotListRequest() {
        if (getActivity() == null) {
            return;
        }

        // 通讯录联系人列表
        JSONArray contacts = new JSONArray();
        if (contactsList != null) {
            contacts.addAll(contactsList);
        }

        String url;
        if (getBooleanFromSp("is_login")) {
            url = "/topic/v/hot";
        } else {
            url = "/topic/v/hot/out";
        }

        ((BaseActivity) getActivity()).dispatchNetWork(new TopicVHotListRequest(url, SharedPreferenceUtil.getStringFromSp("lng"), SharedPreferenceUtil.getStringFromSp("lat"),
                contacts.toString(), String.valueOf(pageIndex), String.valueOf(20)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                if(getActivity() == null) return;
                swipeRefreshLayout.stopRefreshing();
                // A null parse leaves the list and the flags unchanged.
                ArrayList<TopicInfo> responseInfos = (ArrayList<TopicInfo>) JSON.parseArray(response.getResultObj().getString("content"), TopicInfo.class);
                if (responseInfos == null) {
                    return;
                }


                // 刷新
                if (!isLoadMore) {
                    // A refresh replaces the list, and the adapter is then set again so the
                    // existing view holders are dropped and every row is rebound.
                    topicInfos.clear();
                }
                topicInfos.addAll(responseInfos);
                adapter.notifyDataSetChanged();
                if (!isLoadMore) {
                    recyclerview.setAdapter(adapter);
                }

                LogUtil.i("responseInfos.size(): " + responseInfos.size());
                // Same rule as the follow feed: only a full page of 20 allows another page.
                if (responseInfos.size() >= 20) {
                    isCouldLoadMore = true;
                } else {
                    isCouldLoadMore = false;
                }

                // Unlike the follow feed, every hot response, including the first, schedules a
                // player reset 1000 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("热门页重置");
                        resetPlayerView();
                    }
                }, 1000);
                isCreateRequest = false;
                isMorLoading = false;
                isRefreshing = false;
            }

            @Override
            public void onFail(int errorCode, String msg) {
                swipeRefreshLayout.stopRefreshing();
                isMorLoading = false;
            }
        });
    }

    /**
     * Handles child-view clicks from topic rows. Here position is the list index into topicInfos,
     * and holders for it are found at position + 1.
     */
    @Override
    public void onItemChildViewClick(View view, int position) {
        switch (view.getId()) {
            // The card's refresh button fetches a new set of recommended users.
            case R.id.refresh_text:
                initCommentUsers();
                break;
            case R.id.comment_layout:
            case R.id.comment_click_view:
            case R.id.comment_count:
                if (getActivity() == null) {
                    return;
                }
                // Logged-out users are sent to login instead of the comment dialog.
                if (getBooleanFromSp("is_login")) {
                    // New comments returned by the dialog are turned into summary entries (avatar,
                    // guid, reply text), appended to the topic, shown on its row, and then the
                    // counts are re-fetched.
                    new TopicCommentDialog(getActivity(), topicInfos.get(position), new TopicCommentDialog.ICommentDialogCallback() {
                        @Override
                        public void onCommentCallback(ArrayList<TopicCommentInfo> commentInfos) {
                            ArrayList<TopicListCommentsInfo> newCommentInfos = new ArrayList<>();
                            if (commentInfos != null && !commentInfos.isEmpty()) {
                                TopicListCommentsInfo topicListCommentsInfo;
                                for (TopicCommentInfo topicCommentInfo : commentInfos) {
                                    topicListCommentsInfo = new TopicListCommentsInfo();
                                    topicListCommentsInfo.setAvater(topicCommentInfo.getUserinfo().getAvatar());
                                    topicListCommentsInfo.setGuid(topicCommentInfo.getGuid());
                                    topicListCommentsInfo.setReplycontent(topicCommentInfo.getReplycontent());
                                    newCommentInfos.add(topicListCommentsInfo);
                                }
                            }
                            // 更新item
                            RecyclerView.ViewHolder viewholder = recyclerview.findViewHolderForLayoutPosition(position + 1);
                            // If the row is off screen, neither the topic's comments nor its row
                            // are changed here; getTopicDetail still refreshes the counts.
                            if (viewholder instanceof FollowListAdapter.TopicInfoHolder) {
                                if (topicInfos.get(position).getComments() == null) {
                                    topicInfos.get(position).setComments(new ArrayList<>());
                                }
                                topicInfos.get(position).getComments().addAll(newCommentInfos);
                                ((FollowListAdapter.TopicInfoHolder) viewholder).updateTopicDetailInfos(topicInfos.get(position), resType);
                            }

                            // 评论完成之后再请求
                            getTopicDetail(position);
                        }

                        @Override
                        public void onScreenTopic() {
                            // The topic was blocked from the dialog, so it leaves the list. Later
                            // rows shift down one index, and players are rebuilt 1000 ms later.
                            topicInfos.remove(position);
                            adapter.notifyDataSetChanged();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    resetPlayerView();
                                }
                            }, 1000);
                        }
                    }).show();
                } else {
                    IntentUtil.startLoginActivity(getActivity());
                }
                break;
            case R.id.shared_count:
                // Sharing, blocking and reporting all need a logged-in user.
                if (!getBooleanFromSp("is_login")) {
                    IntentUtil.startLoginActivity(getActivity());
                    return;
                }
                new TopicShareDialog(getActivity(), true, new TopicShareDialog.IShareCallback() {
                    @Override
                    public void onUserCheckedType(View checkedView) {
                        switch (checkedView.getId()) {
                            case R.id.share_wechat: // 给微信好友分享视频
                                getVideoShareInfo(topicInfos.get(position), SHARE_MEDIA.WEIXIN);
                                break;
                            case R.id.share_qq: // 给QQ好友分享视频
                                getVideoShareInfo(topicInfos.get(position), SHARE_MEDIA.QQ);
                                break;
                            case R.id.share_wechat_friends: // 给微信朋友圈分享视频
                                getVideoShareInfo(topicInfos.get(position), SHARE_MEDIA.WEIXIN_CIRCLE);
                                break;
                            case R.id.share_sina: // 给微博分享视频
                                getVideoShareInfo(topicInfos.get(position), SHARE_MEDIA.SINA);
                                break;
                            case R.id.screened_video: // 屏蔽视频
                                screenedVideo(position);
                                break;
                            // This option opens the report screen with the topic guid under the
                            // "topicid" extra.
                            case R.id.save_qrcode: // 举报
                                Intent intent = new Intent(getActivity(), ReportTopicActivity.class);
                                intent.putExtra("topicid", topicInfos.get(position).getGuid());
                                startActivity(intent);
                                break;
                        }

                    }
                }).show();
                break;
            case R.id.follow_text: // 点击关注
            case R.id.operation_image:
                if (!getBooleanFromSp("is_login")) {
                    IntentUtil.startLoginActivity(getActivity());
                    return;
                }
                // The follow tab opens the operation dialog with comment toggle and delete; the
                // hot tab follows or unfollows the topic's owner.
                if (resType == RES_TYPE_FOLLOW){ // 关注页
                    showOperationDialog(position);
                }else{ // 热门页
                    followUser(position);
                }
                break;
            // Opens the owner's profile with the list index attached, so the returned follow
            // status can be written back to this row.
            case R.id.user_photo_bg:
                if (getActivity() == null) {
                    return;
                }
                if (SharedPreferenceUtil.isLogin()) {
                    Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                    intent.putExtra("user_info", topicInfos.get(position).getOwner());
                    intent.putExtra(CHECKED_POSITION, position);
                    startActivityForResult(intent, REQEUST_USER_INFO);
                } else {
                    IntentUtil.startLoginActivity(getActivity());
                }
                break;
            case R.id.address_text:
                if (getActivity() == null) {
                    return;
                }
                if (!getBooleanFromSp("is_login")) {
                    IntentUtil.startLoginActivity(getActivity());
                    return;
                }

                // The search text is built from the topic's city, district and street.
                Intent intent = new Intent(getActivity(), SearchTopicActivity.class);
                intent.putExtra("res_index", SearchTopicActivity.RES_LOCATION);
                TopicInfo topicInfo = topicInfos.get(position);
                String city = topicInfo.getCity();
                String area = topicInfo.getDistrict();
                String street = topicInfo.getStreet();

                String photoAddress = TextUtils.getPhotoAddress(city, area, street);
                intent.putExtra("search_context", photoAddress);
                startActivity(intent);
                break;
            case R.id.profession_text:
                if (getActivity() == null) {
                    return;
                }
                if (!getBooleanFromSp("is_login")) {
                    IntentUtil.startLoginActivity(getActivity());
                    return;
                }
                // Searches topics by the owner's profession.
                Intent intent2 = new Intent(getActivity(), SearchTopicActivity.class);
                intent2.putExtra("res_index", SearchTopicActivity.RES_PROFESSION);
                intent2.putExtra("search_context", topicInfos.get(position).getOwner().getProfession());
                startActivity(intent2);
                break;
            // Liking needs a login; lickTopic sends the current like state and flips it after
            // success.
            case R.id.like_count:
                if (!getBooleanFromSp("is_login")) {
                    IntentUtil.startLoginActivity(getActivity());
                    return;
                }
                lickTopic(position);
                break;
        }
    }

    /**
     * Asks the server to block the topic and, after success, removes it from the list and rebuilds
     * players 1000 ms later. A failure changes nothing.
     */
    private void screenedVideo(int position) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dispatchNetWork(new ScreenedVideoRequest(topicInfos.get(position).getGuid()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // The index is the one captured when the share dialog was opened.
                topicInfos.remove(position);
                adapter.notifyDataSetChanged();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetPlayerView();
                    }
                }, 1000);
            }

            @Override
            public void onFail(int errorCode, String msg) {

            }
        });
    }

    /**
     * Fetches a playable URL and cover for a topic and passes them to the share action. A missing
     * content, play list, video base, URL or cover ends the attempt with no message.
     */
    private void getVideoShareInfo(TopicInfo topicInfo, SHARE_MEDIA type) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dispatchNetWork(new TopicShareRequest(topicInfo.getGuid()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                JSONObject content = response.getResultObj().getJSONObject("content");
                if (content == null) {
                    return;
                }
                JSONArray playerArray = content.getJSONArray("playInfoList");
                if (playerArray == null || playerArray.isEmpty()) {
                    return;
                }
                // Only the first entry of playInfoList is shared.
                String vUrl = ((JSONObject) playerArray.get(0)).getString("playURL");
                JSONObject videoBaseObject = content.getJSONObject("videoBase");
                if (videoBaseObject == null) {
                    return;
                }
                String thumb = videoBaseObject.getString("coverURL");
                if (TextUtils.isStrNull(vUrl) || TextUtils.isStrNull(thumb)) {
                    return;
                }
                shareQRCode(topicInfo.getOwner().getNickname(), topicInfo.getSubject(), vUrl, thumb, type);
            }

            @Override
            public void onFail(int errorCode, String msg) {

            }
        });
    }


    /**
     * 分享视频
     */
    private void shareQRCode(String nickname, String subject, String vUrl, String coverUrl, SHARE_MEDIA type) {
        // Builds a video share with the topic subject as title, the owner's nickname as
        // description and the cover as thumbnail, then starts it on the chosen platform.
        shareAction = new ShareAction(getActivity());
        UMVideo video = new UMVideo(vUrl);
        video.setTitle(subject);
        video.setDescription(nickname);
        video.setThumb(new UMImage(getActivity(), coverUrl));
        // iwxapi is created here so that onError can check whether the WeChat app is installed.
        iwxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
        shareAction.withMedia(video).setPlatform(type).setCallback(shareListener).share();
    }

    /**
     * Reports share outcomes as toasts. Start and cancel are ignored, and errors from platforms
     * other than the WeChat and QQ ones show nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.i(t.getMessage());
            // SHARE_MEDIA enum names are compared, so both WEIXIN and WEIXIN_CIRCLE errors check
            // the install state through iwxapi.
            if ("WEIXIN".equals(platform.name()) || "WEIXIN_CIRCLE".equals(platform.name())) {
                if (!iwxapi.isWXAppInstalled()) {
                    showToast("未安装微信客户端，请安装后再尝试");
                } else {
                    showToast("失败" + t.getMessage());
                }
            } else if ("QQ".equals(platform.name())) {
                // A QQ error whose message contains "2008" is shown as the QQ client not being
                // installed; any other message is shown as it is.
                if (t.getMessage().contains("2008")) {
                    showToast("未安装QQ客户端，请安装后再尝试");
                } else {
                    showToast("失败" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * 关注tab操作弹窗
     */
    private void showOperationDialog(int position) {
        if (getActivity() == null) {
            return;
        }
        // Both dialog choices act on the list index captured when the dialog was opened.
        new TopicOperationDialog(getActivity(), topicInfos.get(position), new TopicOperationDialog.IUserClickedCallback() {
            @Override
            public void onCloseFollow() {
                closeFollow(position);
            }

            @Override
            public void onDeleteTopic() {
                deleteTopic(position);
            }
        }).show();
    }

    /**
     * 开启或关闭留言
     */
    private void closeFollow(int position) {
        // Loading is shown before the request and dismissed in both callbacks; the whole list is
        // redrawn after success.
        if (getActivity() == null) {
            return;
        }
        TopicInfo topicInfo = topicInfos.get(position);
        int opertype;
        // The request carries the new state: COMMENT_STATUS_OPEN is sent as COMMENT_STATUS_CLOSE,
        // and any other value as COMMENT_STATUS_OPEN. The local status changes only after success.
        if (topicInfo.getCommentstatus() == TopicInfo.COMMENT_STATUS_OPEN) {
            opertype = TopicInfo.COMMENT_STATUS_CLOSE;
        } else {
            opertype = TopicInfo.COMMENT_STATUS_OPEN;
        }
        ((BaseActivity) getActivity()).showLoadingDialog();
        ((BaseActivity) getActivity()).dispatchNetWork(new CommentStatusSetRequest(topicInfo.getGuid(), String.valueOf(opertype)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                if(getActivity() == null) return;
                if (opertype == TopicInfo.COMMENT_STATUS_CLOSE) {
                    showToast("关闭留言成功");
                } else {
                    showToast("开放留言成功");
                }
                ((BaseActivity) getActivity()).dismissLoadingDialog();
                // The new status is written only after the server accepts it, so a failure leaves
                // the old state in place.
                topicInfos.get(position).setCommentstatus(opertype);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if(getActivity() == null) return;
                ((BaseActivity) getActivity()).dismissLoadingDialog();
            }
        });
    }

    /**
     * 删除动态
     */
    private void deleteTopic(int position) {
        if (getActivity() == null) {
            return;
        }
        // Only the right-hand confirm button deletes; the left button just closes the dialog.
        new TipsDialog(getActivity(), "", "您确定要删除动态吗？", "取消", "确定", new TipsDialog.TipsBtnClickCallBack() {
            @Override
            public void onRightClick() {
                deleteTopicRequest(position);
            }

            @Override
            public void onLeftClick() {

            }
        }).show();

    }

    /**
     * Deletes the topic on the server and then removes it from the list by the index captured when
     * the dialog opened.
     */
    private void deleteTopicRequest(int position) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).showLoadingDialog();
        ((BaseActivity) getActivity()).dispatchNetWork(new DeleteTopicRequest(topicInfos.get(position).getGuid()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                if(getActivity() == null) return;
                showToast((BaseActivity) getActivity(), "删除成功");
                ((BaseActivity) getActivity()).dismissLoadingDialog();
                topicInfos.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if(getActivity() == null) return;
                ((BaseActivity) getActivity()).dismissLoadingDialog();
            }
        });
    }


    /**
     * 点赞
     */
    private void lickTopic(int position) {
        // Unlike the other requests, this one casts the host to MainActivity, so it needs that
        // host.
        if (getActivity() == null) {
            return;
        }
        TopicInfo topicInfo = topicInfos.get(position);
        // The current like status is sent as the operation, and a success flips it locally.
        // TOPIC_NO_LIKED becomes TOPIC_LIKED with the count up by one; TOPIC_LIKED becomes
        // TOPIC_NO_LIKED with the count down by one.
        int opertype = topicInfo.getLikestatus();

        ((MainActivity) getActivity()).dispatchNetWork(new TopicLikeRequest(topicInfo.getGuid(), String.valueOf(opertype)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                if (opertype == TopicInfo.TOPIC_NO_LIKED) {
                    topicInfos.get(position).setLikestatus(TopicInfo.TOPIC_LIKED);
                    topicInfos.get(position).setTopicLikeSum(topicInfos.get(position).getTopicLikeSum() + 1);
                } else {
                    topicInfos.get(position).setLikestatus(TopicInfo.TOPIC_NO_LIKED);
                    topicInfos.get(position).setTopicLikeSum(topicInfos.get(position).getTopicLikeSum() - 1);
                }
                // The row is updated at once from the local flip, then getTopicDetail replaces the
                // like count with the server's value.
                RecyclerView.ViewHolder viewholder = recyclerview.findViewHolderForLayoutPosition(position + 1);
                if (viewholder instanceof FollowListAdapter.TopicInfoHolder) {
                    ((FollowListAdapter.TopicInfoHolder) viewholder).updateTopicDetailInfos(topicInfos.get(position), resType);
                }
                // 点赞完成之后再请求
                getTopicDetail(position);
            }

            @Override
            public void onFail(int errorCode, String msg) {
                // These two codes mean the server already holds the requested state, so the local
                // flag is set to match and the count moves by one. getTopicDetail then overwrites
                // the count in any case.
                if (errorCode == 13010) { // 已经点赞
                    topicInfos.get(position).setLikestatus(TopicInfo.TOPIC_LIKED);
                    topicInfos.get(position).setTopicLikeSum(topicInfos.get(position).getTopicLikeSum() + 1);
                } else if (errorCode == 13011) { // 已经取消点赞
                    topicInfos.get(position).setLikestatus(TopicInfo.TOPIC_NO_LIKED);
                    topicInfos.get(position).setTopicLikeSum(topicInfos.get(position).getTopicLikeSum() - 1);
                }
                // 点赞完成之后再请求
                getTopicDetail(position);
                RecyclerView.ViewHolder viewholder = recyclerview.findViewHolderForLayoutPosition(position + 1);
                if (viewholder instanceof FollowListAdapter.TopicInfoHolder) {
                    ((FollowListAdapter.TopicInfoHolder) viewholder).updateTopicDetailInfos(topicInfos.get(position), resType);
                }
            }
        });
    }

    /**
     * Refreshes the owner's follow status, the comment count and the like count of one topic from
     * the server. It skips logged-out users and leaves the row unchanged on failure.
     */
    private void getTopicDetail(int position) {
        if (!getBooleanFromSp("is_login")) { // 没登录情况下就不获取详情了
            return;
        }
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dispatchNetWork(new TopicExtendRequest(topicInfos.get(position).getGuid()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // The like status is not part of this update; only the three values below change.
                TopicExtendInfo extendInfo = JSON.parseObject(response.getResultObj().getString("content"), TopicExtendInfo.class);
                topicInfos.get(position).getOwner().setConcernStatus(extendInfo.getOwnerConcernStatus());
                topicInfos.get(position).setCommentSum(extendInfo.getCommentSum());
                topicInfos.get(position).setTopicLikeSum(extendInfo.getTopicLikeSum());
                RecyclerView.ViewHolder viewholder = recyclerview.findViewHolderForLayoutPosition(position + 1);
                if (viewholder instanceof FollowListAdapter.TopicInfoHolder) {
                    ((FollowListAdapter.TopicInfoHolder) viewholder).updateTopicDetailInfos(topicInfos.get(position), resType);
                }
            }

            @Override
            public void onFail(int errorCode, String msg) {

            }
        });
    }

    /**
     * Follows or unfollows a topic's owner. Unfollowing a followed owner (status 1) needs
     * confirmation first; following goes straight to the request.
     */
    private void followUser(int position) {
        if (getActivity() == null) {
            return;
        }
        if (getBooleanFromSp("is_login")) {
            if (topicInfos.get(position).getOwner().getConcernStatus() == 1) {
                new TipsDialog(getActivity(), "", "您确认要取消关注该用户吗?", "不取消", "取消关注", new TipsDialog.TipsBtnClickCallBack() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        followUserRequest(position, false);
                    }
                }).show();
            } else {
                followUserRequest(position, false);
            }
        } else {
            IntentUtil.startLoginActivity(getActivity());
        }
    }

    /**
     * Sends a follow or unfollow for either a user on the recommended card (position is the index
     * in that card) or a topic owner (position is the list index). The current status is sent as
     * the operation, as lickTopic does.
     */
    private void followUserRequest(int position, boolean isFollowedRecommentUser) {
        if (getActivity() == null) {
            return;
        }
        String guid;
        int concernStatus;
        // Loading is shown for every card click, but for owners only when following; unfollowing
        // runs without it.
        if (isFollowedRecommentUser) {
            guid = topicInfos.get(adapter.getRecommendPosition()).getRecommendInfos().get(position).getGuid();
            concernStatus = topicInfos.get(adapter.getRecommendPosition()).getRecommendInfos().get(position).getConcernStatus();
            ((BaseActivity) getActivity()).showHookLoadingDialog();
        } else {
            guid = topicInfos.get(position).getOwner().getGuid();
            concernStatus = topicInfos.get(position).getOwner().getConcernStatus();
            if (topicInfos.get(position).getOwner().getConcernStatus() != 1) { // 未关注时显示关注中
                ((BaseActivity) getActivity()).showHookLoadingDialog();
            }
        }

        ((BaseActivity) getActivity()).dispatchNetWork(new ConcernUserRequest(guid, String.valueOf(concernStatus)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // Success shows "已关注" whichever way the change went. The local change waits for
                // the 2000 ms dialog delay.
                if(getActivity() == null) return;
                ((BaseActivity) getActivity()).showHookLoadingDialogSuccess("已关注");
                ((BaseActivity) getActivity()).dismissHookLoadingDialog(2000, new Runnable() {
                    @Override
                    public void run() {
                        // A card user already followed (status 1) is set back to 0. Any other card
                        // user is removed from the card, and the card row at recommendPosition + 1
                        // is redrawn.
                        if (isFollowedRecommentUser) {
                            if (topicInfos.get(adapter.getRecommendPosition()).getRecommendInfos().get(position).getConcernStatus() == 1) {// 已关注
                                topicInfos.get(adapter.getRecommendPosition()).getRecommendInfos().get(position).setConcernStatus(0);
                            } else {
                                topicInfos.get(adapter.getRecommendPosition()).getRecommendInfos().remove(position);
                            }
                            adapter.notifyItemChanged(adapter.getRecommendPosition() + 1);
                        } else {
                            // The owner's status toggles between 1 and 0, and only a laid-out row
                            // is redrawn.
                            if (topicInfos.get(position).getOwner().getConcernStatus() == 1) {// 已关注
                                topicInfos.get(position).getOwner().setConcernStatus(0);
                            } else {
                                topicInfos.get(position).getOwner().setConcernStatus(1);
                            }
                            RecyclerView.ViewHolder viewholder = recyclerview.findViewHolderForLayoutPosition(position + 1);
                            if (viewholder instanceof FollowListAdapter.TopicInfoHolder) {
                                ((FollowListAdapter.TopicInfoHolder) viewholder).updateTopicDetailInfos(topicInfos.get(position), resType);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(int errorCode, String msg) {
                if(getActivity() == null) return;
                // A code of 11032 is handled like success.
                if (11032 == errorCode) { // 已经关注
                    ((BaseActivity) getActivity()).showHookLoadingDialogSuccess("已关注");
                    ((BaseActivity) getActivity()).dismissHookLoadingDialog(2000, new Runnable() {
                        @Override
                        public void run() {
                            // A recommended user is taken off the card; a topic owner is marked
                            // as followed to match the server.
                            if (isFollowedRecommentUser) {
                                topicInfos.get(adapter.getRecommendPosition()).getRecommendInfos().remove(position);
                                adapter.notifyItemChanged(adapter.getRecommendPosition() + 1);
                                return;
                            }
                            topicInfos.get(position).getOwner().setConcernStatus(1);
                            RecyclerView.ViewHolder viewholder = recyclerview.findViewHolderForLayoutPosition(position + 1);
                            if (viewholder instanceof FollowListAdapter.TopicInfoHolder) {
                                ((FollowListAdapter.TopicInfoHolder) viewholder).updateTopicDetailInfos(topicInfos.get(position), resType);
                            }
                        }
                    });
                }else if (11051 == errorCode){
                    ((BaseActivity) getActivity()).dismissHookLoadingDialog();
                    // A code of 11051 shows a one-button dialog saying the user must first be
                    // removed from the blacklist.
                    new TipsDialog(getActivity(), "", "无法关注，请先取消拉黑。\n可在设置-黑名单管理中操作", "好的", new TipsDialog.TipsBtnClickCallBack() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {

                        }
                    }).show();
                }else {
                    ((BaseActivity) getActivity()).dismissHookLoadingDialog();
                }
            }
        });
    }

    /**
     * Handles clicks inside the recommended-user card. Here position is the index within the
     * card's user list, and the card itself is found through adapter.getRecommendPosition().
     */
    @Override
    public void recommendUserItemClicked(View view, int position) {
        switch (view.getId()) {
            case R.id.refresh_text:
                initCommentUsers();
                break;
            case R.id.follow_user:
                if (!getBooleanFromSp("is_login")) {
                    IntentUtil.startLoginActivity(getActivity());
                    return;
                }
                followUserRequest(position, true);
                break;
            case R.id.move_commend_user:
                // Guards the dismiss against an index past the end of the card's list.
                if (position >= topicInfos.get(adapter.getRecommendPosition()).getRecommendInfos().size()) {
                    LogUtil.i("越界了");
                    return;
                }

                topicInfos.get(adapter.getRecommendPosition()).getRecommendInfos().remove(position);
                adapter.notifyItemChanged(adapter.getRecommendPosition() + 1);
                break;
            case R.id.user_cover:
                // Remembered so the profile result can remove this user from the card.
                checkedUserPosition = position;
                Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                intent.putExtra("user_info", topicInfos.get(adapter.getRecommendPosition()).getRecommendInfos().get(position));
                startActivityForResult(intent, REQUEST_RECOMMEND_USER);
                break;
        }
    }

    /**
     * Index of the card user whose profile was opened; -1 means none is pending.
     */
    private int checkedUserPosition = -1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQEUST_LOGIN:
                if (getActivity() == null) {
                    return;
                }
                // After login the data reloads, and MainActivity is told which tab asked, with 1
                // for follow and 2 for hot, matching the RES_TYPE values.
                initData();

                if (getActivity() instanceof MainActivity) {
                    if (resType == RES_TYPE_FOLLOW){ // 关注
                        ((MainActivity) getActivity()).refreshUIByLogin(1);
                    }else if (resType == RES_TYPE_HOT){ // 热门
                        ((MainActivity) getActivity()).refreshUIByLogin(2);
                    }
                }
                break;
            case REQEUST_USER_INFO:
                if (data != null) {
                    // The returned index and user decide which owner gets the new follow status;
                    // -1 means no index came back.
                    int position = data.getIntExtra(CHECKED_POSITION, -1);
                    int concernStatus = ((UserInfo) data.getSerializableExtra("user_info")).getConcernStatus();
                    if (position >= 0) {
                        topicInfos.get(position).getOwner().setConcernStatus(concernStatus);
                        RecyclerView.ViewHolder viewholder = recyclerview.findViewHolderForLayoutPosition(position + 1);
                        if (viewholder instanceof FollowListAdapter.TopicInfoHolder) {
                            ((FollowListAdapter.TopicInfoHolder) viewholder).updateTopicDetailInfos(topicInfos.get(position), resType);
                        }
                    }
                }

                break;
            case RQUEST_COMMENT:
                if (data != null) {
                    int checkedPosition = data.getIntExtra(CHECKED_POSITION, -1);
                    if (checkedPosition >= 0) {
                        getTopicDetail(data.getIntExtra(CHECKED_POSITION, -1));
                    }
                }
                break;
            case REQUEST_RECOMMEND_USER:
                // The viewed user is removed from the card whatever status the profile screen
                // returns, and the pending index is then cleared.
                if (checkedUserPosition >= 0 && data != null) {
                    int concernStatus = ((UserInfo) data.getSerializableExtra("user_info")).getConcernStatus();
                    if (checkedUserPosition >= 0) {
                        topicInfos.get(adapter.getRecommendPosition()).getRecommendInfos().remove(checkedUserPosition);
                        adapter.notifyItemChanged(adapter.getRecommendPosition() + 1);

                        checkedUserPosition = -1;
                    }

                }
                break;
        }

    }

    /**
     * Opens a tag search for the clicked tag, or login for logged-out users.
     */
    @Override
    public void onTopicTagItemClicked(String tag) {
        if (!getBooleanFromSp("is_login")) {
            IntentUtil.startLoginActivity(getActivity());
            return;
        }
        Intent intent = new Intent(getActivity(), SearchTopicActivity.class);
        intent.putExtra("res_index", SearchTopicActivity.RES_TAGS);
        intent.putExtra("search_context", tag);
        startActivity(intent);
    }

    /**
     * 根据可见位置恢复要播放的视频
     */
    public void resumePlayingVedio() {
        // Picks one row to play from the window tops of the first and last visible rows, then
        // hands its player to changePlayerVideo. Pause flags on either fragment stop it.
        if (pagerLayoutManager == null) {
            return;
        }
        if (playingVideos == null) {
            return;
        }

        if (parentFragment != null && parentFragment.isPaused()){
            return;
        }

        if (isPaused){
            return;
        }
        int firstItemPosition = pagerLayoutManager.findFirstVisibleItemPosition();
        int lastItemPosition = pagerLayoutManager.findLastVisibleItemPosition();


        // A view that cannot be found leaves its array at {0, 0}, so when neither view is found
        // the tops are equal and the single-row branch is taken.
        int[] firstLocation = {0, 0};
        if (pagerLayoutManager.findViewByPosition(firstItemPosition) != null){
            pagerLayoutManager.findViewByPosition(firstItemPosition).getLocationInWindow(firstLocation);
        }

        int[] lastLocation = {0, 0};
        if (pagerLayoutManager.findViewByPosition(lastItemPosition)!=null){
            pagerLayoutManager.findViewByPosition(lastItemPosition).getLocationInWindow(lastLocation);
        }

        int size;
        String lastGuid;
        // Equal tops mean the first and last visible rows are the same row, so that row's player
        // is looked up by guid and played.
        if (firstLocation[1] == lastLocation[1]) {
            LogUtil.i(TAG, "当前界面只有一个：" + firstItemPosition);
            if (firstItemPosition - 1 < 0 || firstItemPosition - 1 >= topicInfos.size()) {
                return;
            }

            if (firstItemPosition > topicInfos.size()) {
                return;
            }
            lastGuid = topicInfos.get(firstItemPosition - 1).getGuid();
            if (lastGuid != null) {
                size = playingVideos.size();
                for (int i = 0; i < size; i++) {
                    if (playingVideos != null && playingVideos.get(i) != null && playingVideos.get(i).getPlayingTopicGuid() != null && playingVideos.get(i).getPlayingTopicGuid().equals(lastGuid)) {
                        changePlayerVideo(playingVideos.get(i), firstItemPosition - 1);
                        LogUtil.i(TAG, " resumePlayingVedio firstLocation[1] == lastLocation[1] resumePlayer");
                        break;
                    }
                }
            }

        } else {
            // Exactly two rows are visible.
            if (lastItemPosition - firstItemPosition == 1) {
                // The sum of the two tops is compared with half of the window height minus 160 dp.
                // With a 2340 px window and 160 dp of 480 px, the limit is 930: tops of -100 and
                // 1200 (1100) play the upper row, and tops of -400 and 1000 (600) play the lower
                // one.
                if ((firstLocation[1] + lastLocation[1]) >= (DensityUtil.getWindowHight() - DensityUtil.dip2px(160)) / 2f) {
                    // 后面的靠前，所以播放firstItemPosition这个所在的view
                    if (firstItemPosition - 1 < 0 || firstItemPosition - 1 >= topicInfos.size()) {
                        return;
                    }
                    lastGuid = topicInfos.get(firstItemPosition - 1).getGuid();
                    if (lastGuid != null) {
                        size = playingVideos.size();
                        for (int i = 0; i < size; i++) {
                            if (playingVideos.get(i) != null && StringUtils.equals(playingVideos.get(i).getPlayingTopicGuid(), lastGuid)) {
                                changePlayerVideo(playingVideos.get(i), firstItemPosition - 1);
                                LogUtil.i(TAG, "resumePlayingVedio 播上面的 ");
                                break;
                            }
                        }
                    } else {
                        // The chosen row has no guid, such as the recommended-user card, so every
                        // playing player is paused and none is started.
                        size = playingVideos.size();
                        for (int i = 0; i < size; i++) {
                            if (playingVideos != null && playingVideos.get(i) != null && playingVideos.get(i).isPlay()) {
                                playingVideos.get(i).pausePlayer();
                            }
                        }
                    }

                } else {
                    // 上面的靠前，所以播放lastItemPosition这个所在的view
                    if (firstItemPosition - 1 < 0 || firstItemPosition - 1 > topicInfos.size() - 1) {
                        return;
                    }
                    // The lower row's list index is its adapter position minus 1.
                    lastGuid = topicInfos.get(lastItemPosition - 1).getGuid();
                    LogUtil.i(TAG, "lastGuid： " + lastGuid);
                    if (lastGuid != null) {
                        size = playingVideos.size();
                        for (int i = 0; i < size; i++) {
                            if (playingVideos != null && playingVideos.get(i) != null && StringUtils.equals(playingVideos.get(i).getPlayingTopicGuid(), lastGuid)) {
                                changePlayerVideo(playingVideos.get(i), lastItemPosition - 1);
                                LogUtil.i(TAG, "resumePlayingVedio 播下面的 ");
                                break;
                            }
                        }
                    } else {
                        size = playingVideos.size();
                        for (int i = 0; i < size; i++) {
                            if (playingVideos != null && playingVideos.get(i) != null && playingVideos.get(i).isPlay()) {
                                playingVideos.get(i).pausePlayer();
                            }
                        }
                    }

                }
            } else { // 多于两个控件
                // 播中间的
                if (firstItemPosition + 1 < 0 || firstItemPosition + 1 >= topicInfos.size()) {
                    // Three or more visible rows: the middle one, at adapter position first + 1,
                    // which is list index firstItemPosition, is played.
                    return;
                }
                String centerGuid = topicInfos.get(firstItemPosition).getGuid();
                LogUtil.i(TAG, "centerGuid： " + centerGuid);
                if (centerGuid != null) {
                    size = playingVideos.size();
                    for (int i = 0; i < size; i++) {
                        if (playingVideos.get(i).getPlayingTopicGuid().equals(centerGuid)) {
                            changePlayerVideo(playingVideos.get(i), firstItemPosition);
                            LogUtil.i(TAG, "resumePlayingVedio 播中间的 ");
                            break;
                        }
                    }
                } else {
                    size = playingVideos.size();
                    for (int i = 0; i < size; i++) {
                        if (playingVideos.get(i).isPlay()) {
                            playingVideos.get(i).pausePlayer();
                        }
                    }
                }
            }
        }
    }

    /**
     * Makes the given player the only one playing. If another player is playing, it is paused and
     * the given one starts. If the given player is already the one playing, nothing changes. If
     * nothing is playing, the given one starts.
     */
    public void changePlayerVideo(PlayerViewForFollow playerView, int topicItemPosition) {
        LogUtil.i("changePlayerVideo topicItemPosition: " + topicItemPosition);
        if (playerView == null) {
            return;
        }

        // Set when any player is playing. With A playing and B given, A pauses and B plays. With A
        // playing and A given, the flag is set but nothing is called.
        boolean hasError = false;
        int size = playingVideos.size();
        for (int i = 0; i < size; i++) {
            if (playingVideos.get(i).isPlay()) {
                hasError = true;
                if (!playerView.getPlayingTopicGuid().equals(playingVideos.get(i).getPlayingTopicGuid())) {
                    playingVideos.get(i).pausePlayer();
                    playerView.playVideo();
                    break;
                }
            }
        }

        if (!hasError) {
            playerView.playVideo();
        }

    }

    /**
     * Counts players attached to rows, whether or not they are playing.
     */
    public int getPlayingVideoCount() {
        if (playingVideos == null) {
            return 0;
        }
        return playingVideos.size();
    }

    /**
     * Pauses every attached player. Before initView has run, pagerLayoutManager is null and
     * nothing happens.
     */
    public void pausePlayingVideo() {
        if (pagerLayoutManager == null) {
            return;
        }
        if (playingVideos == null) {
            return;
        }
        int size = playingVideos.size();
        for (int i = 0; i < size; i++) {
            playingVideos.get(i).pausePlayer();
        }
    }

    /**
     * Applies one volume to every attached player.
     */
    public void setPlayerVolumn(int playerVolumn){
        //设置播放器的音量
        int size = playingVideos.size();
        for (int i = 0; i < size; i++) {
            if (playingVideos.get(i) != null) {
                playingVideos.get(i).setPlayerVolumn(playerVolumn);
            }
        }
    }

    /**
     * Stops every player, empties the list and the cache, and reloads page 1. The stops come
     * before evictAll, which also destroys the cached players through entryRemoved.
     */
    public void initDataByRestart() {
        int size = playingVideos.size();
        for (int i = 0; i < size; i++) {
            playingVideos.get(i).stopPlay();
        }
        topicInfos.clear();
        mLruCache.evictAll();
        playingVideos.clear();
        pageIndex = 1;
        initData();
    }

    /**
     * Used by the pause checks before any playback starts.
     */
    public void setParentFragment(TopicPageFragment parentFragment) {
        this.parentFragment = parentFragment;
    }

    /**
     * Read by resumePlayingVedio and prepareVideoSuccess.
     */
    public void setPaused(boolean paused) {
        isPaused = paused;
    }

    /**
     * Jumps to the top without animation, and only when the list can still scroll up.
     */
    public void setScrollToFirst(){
        if (recyclerview.canScrollVertically(-1)) {
            recyclerview.scrollToPosition(0);
        }
    }
}
