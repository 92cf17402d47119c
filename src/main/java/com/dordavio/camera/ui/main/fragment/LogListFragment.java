/*
 * Shows the user's log feed in a RecyclerView driven by LogListAdapter, plus header controls for
 * VIP purchase, reminders, misses, diaries and partner binding. initData refreshes the VIP banner
 * and avatar, then runs initUserSocial for binding and partner details and initUserLogList for a
 * page of 20 feed items held in topicInfos. Child activities return their results through
 * onActivityResult. showPublishView then uploads the recorded video through RecordUpload and sends
 * the request for that publish type, moving publishModel through start, progress, success and
 * failure states that the adapter draws in row 0. Row clicks come back through
 * onItemChildViewClick as topicInfos indexes and lead to detail, share, like, delete and playback
 * actions. The paging fields are shared by pull-to-refresh, the scroll listener and the list
 * callbacks, and every network call casts the host activity to BaseActivity.
 */
package com.dordavio.camera.ui.main.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordavio.camera.R;
import com.dordavio.camera.app.APPConfigs;
import com.dordavio.camera.app.AppUtil;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.recordUpLoading.RecordUpload;
import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.net.request.diary.CreateDiaryRequest;
import com.dordavio.camera.net.request.diary.DeleteEventRequest;
import com.dordavio.camera.net.request.diary.DiaryListReqeust;
import com.dordavio.camera.net.request.diary.MissDeleteRequest;
import com.dordavio.camera.net.request.diary.RemindDeleteRequest;
import com.dordavio.camera.net.request.diary.ReplyMissRequest;
import com.dordavio.camera.net.request.diary.SendMissRequest;
import com.dordavio.camera.net.request.diary.SendRemindRequest;
import com.dordavio.camera.net.request.topic.DeleteTopicRequest;
import com.dordavio.camera.net.request.topic.ScreenedVideoRequest;
import com.dordavio.camera.net.request.topic.TopicDetailRequest;
import com.dordavio.camera.net.request.topic.TopicLikeRequest;
import com.dordavio.camera.net.request.topic.TopicShareRequest;
import com.dordavio.camera.net.request.user.UserSocialDetailRequest;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.newui.login.util.LoginHandler;
import com.dordavio.camera.receive.UmPushMessageHandler;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.diary.DiaryTipsRecordActivity;
import com.dordavio.camera.ui.diary.PublishDiaryActivity;
import com.dordavio.camera.ui.diary.PublishShorMissActivity;
import com.dordavio.camera.ui.diary.UpdateBindInfosActivity;
import com.dordavio.camera.ui.diary.dialog.DiaryVideoPlayerDialog;
import com.dordavio.camera.ui.diary.model.DiaryMissInfo;
import com.dordavio.camera.ui.main.SearchFriendActivity;
import com.dordavio.camera.ui.main.adapter.LogListAdapter;
import com.dordavio.camera.ui.topic.ReportTopicActivity;
import com.dordavio.camera.ui.topic.TopicVDetailActivity;
import com.dordavio.camera.ui.topic.dialog.TopicCommentDialog;
import com.dordavio.camera.ui.topic.dialog.TopicShareDialog;
import com.dordavio.camera.ui.topic.model.LocationInfo;
import com.dordavio.camera.ui.topic.model.PublishModel;
import com.dordavio.camera.ui.topic.model.TagsInfo;
import com.dordavio.camera.ui.topic.model.TopicCommentInfo;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.topic.model.TopicListCommentsInfo;
import com.dordavio.camera.ui.user.activity.BuyVipActivity;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.user.model.UserSocialInfo;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.ui.view.VerticalSwipeRefreshLayout;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.FastClickUtil;
import com.dordavio.camera.utils.IntentUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.Logger;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.util.ArrayList;

/**
 * Serves as the click listener for the header views and as the ListViewClickHelp target that
 * LogListAdapter receives in its constructor, so row taps come back to onItemChildViewClick.
 */
public class LogListFragment extends BaseFragment implements View.OnClickListener, ListViewClickHelp {
    /**
     * Request codes passed to startActivityForResult and switched on in onActivityResult; for
     * publish results the same code is handed to showPublishView, where it selects which server
     * request is built after the upload.
     */
    public static final int REQUEST_PUBLISH_DEFAULT_TOPIC = 0;      //发布默认（视频创建）
    private static final int REQUEST_PUBLISH_DIARY = 1;         //发布日志
    private static final int REQUEST_PUBLISH_TIPS = 2;          //发布提醒
    private static final int REQUEST_PUBLISH_MISS = 3;          //发布想念
    private static final int REQUEST_REPLY_TIPS = 4;     //回复想念
    private static final int REQUEST_BUY_VIP = 5;   //购买vip
    private static final int REQUEST_UPDATE_BINDINFOS = 6;   //填写绑定信息
    public static final int REQUEST_SEARCH_FRIENDS = 7;              //搜索好友

    /**
     * Cached root view; onCreateView inflates it only once, so later calls reuse it and do not
     * rerun initView or initData.
     */
    private View parentView;

    private VerticalSwipeRefreshLayout swipeRefreshLayout;

    private RecyclerView recyclerview;

    /**
     * The same list object is given to LogListAdapter, so each change here is followed by a notify
     * call; all positions handled in this class index this list, not adapter rows.
     */
    private ArrayList<TopicInfo> topicInfos;
    private LogListAdapter logListAdapter;

    private LinearLayoutManager pagerLayoutManager;
    /**
     * When true, the next successful list response is appended; when false, topicInfos is cleared
     * first.
     */
    private boolean isLoadMore;
    /**
     * One-based page number sent with each list request; refresh paths reset it to 1, the scroll
     * listener increments it, and a failed load-more decrements it again.
     */
    private int pageIndex = 1;
    /**
     * Set after each successful list response to whether that page was full (20 items), and
     * checked by the scroll listener before it requests another page.
     */
    private boolean isCouldLoadMore;
    /**
     * Blocks further load-more triggers while a page request is outstanding; both list callbacks
     * clear it, and onFail uses it to tell a load-more failure from a refresh failure.
     */
    private boolean isMorLoading;

    /**
     * Stays null until the first successful initUserSocial; the diary entry points and the banner
     * logic in initUserLogList check for null before using it.
     */
    private UserSocialInfo userSocialInfo;

    private CircleImageView other_photo,self_photo;

    private LinearLayout vip_layout, tips_layout;

    private LinearLayout nobind_days_layout;

    private TextView tips_layout_text,tips_text,miss_text,diary_text;

    private ImageView miss_papter_clip,tips_icon;

    private ShareAction shareAction;
    /**
     * Reports share outcomes with toasts; onError branches on the platform name, and platforms
     * other than WeChat, WeChat Moments and QQ get no error toast.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * 分享开始的回调
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * 分享成功的回调
         */
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            showToast("分享成功");
        }

        /**
         * 分享失败的回调
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.i(t.getMessage());
            if (SHARE_MEDIA.WEIXIN.name().equals(platform.name()) || SHARE_MEDIA.WEIXIN_CIRCLE.name().equals(platform.name())) {
                // iwxapi is assigned in shareQRCode just before share() is called, so it is set
                // whenever a share started by this class reports a WeChat error.
                boolean isInstalled = iwxapi.isWXAppInstalled();
                if(!isInstalled){
                    showToast("未安装微信客户端，请安装后再尝试");
                }else {
                    showToast("失败" + t.getMessage());
                }

            } else if (SHARE_MEDIA.QQ.name().equals(platform.name())) {
                // A QQ error message containing "2008" gets the not-installed toast; any other
                // message is shown after a failure prefix.
                if(t.getMessage().contains("2008")){
                    showToast("未安装QQ客户端，请安装后再尝试");
                }else {
                    showToast("失败" + t.getMessage());
                }
            }
        }

        /**
         * 分享取消的回调
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    /**
     * Copy of the banding status from the last social response; it decides the no-bind-days banner
     * and is passed to PublishDiaryActivity as "bind_status".
     */
    private int bindStatus;

    /**
     * Created fresh in each shareQRCode call and read only by shareListener.onError to check
     * whether WeChat is installed.
     */
    private IWXAPI iwxapi;

    /**
     * State of the current publish that the adapter shows in row 0: showPublishStartView and
     * showPublishProcessView set status 2, showPublishSuccessView sets 3, showPublishFailView sets
     * 4 and the cancel callback sets 0 before dropping the model.
     */
    private PublishModel publishModel;

    /**
     * Guid of the miss being replied to; sendMissReplay sets it before the recorder opens, and the
     * REQUEST_REPLY_TIPS publish reads it when building ReplyMissRequest.
     */
    private String replyedMissId;

    /**
     * Records that the no-bind-days banner was hidden to make room for a publish or a push tip, so
     * showPublishSuccessView can show it again.
     */
    private boolean isUnbindLayoutShow;

    /**
     * Set when the user closes the no-bind-days banner; nothing in this class sets it back to
     * false, so the banner stays hidden for the fragment's lifetime.
     */
    private boolean isUserCancleUnbindShow;

    /**
     * Records that the VIP banner was hidden by showPublishView, so showPublishSuccessView can
     * restore it.
     */
    private boolean isVipLayoutShow;

    /**
     * Builds the fragment with no arguments bundle; all state comes from preferences and network
     * calls after the view is created.
     */
    public static LogListFragment getInstance() {
        LogListFragment logListFragment = new LogListFragment();
        return logListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.fragment_list_log, container, false);
            // initView must run first because initData reads vip_layout, self_photo and the list
            // views that it looks up.
            initView();
            initData();

        }
        return parentView;
    }

    private void initView() {
        self_photo = parentView.findViewById(R.id.self_photo);
        other_photo = parentView.findViewById(R.id.other_photo);
        tips_layout = parentView.findViewById(R.id.tips_layout);
        vip_layout = parentView.findViewById(R.id.vip_layout);
        tips_icon = parentView.findViewById(R.id.tips_icon);
        parentView.findViewById(R.id.nobind_icon).setOnClickListener(this);
        tips_layout_text = parentView.findViewById(R.id.tips_layout_text);
        // The VIP banner follows the "is_vip_user" preference; initData and the REQUEST_BUY_VIP
        // result repeat this check so the banner tracks purchases.
        if(getBooleanFromSp("is_vip_user")){
            vip_layout.setVisibility(View.GONE);
        }else {
            vip_layout.setVisibility(View.VISIBLE);
        }
        vip_layout.setOnClickListener(this);
        tips_layout.setOnClickListener(this);
        self_photo.setOnClickListener(this);
        other_photo.setOnClickListener(this);

        GlideHelp.downloadImage(getActivity(), getStringFromSp("avatar"), self_photo);

        swipeRefreshLayout = parentView.findViewById(R.id.refreshImageCode_swrl);
        //设置刷新颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.gray_99, R.color.gray_99, R.color.gray_99, R.color.gray_99);
        // Pull-to-refresh resets paging to the first page, and initData also refetches social info
        // along with the list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isLoadMore = false;
                pageIndex = 1;
                initData();
            }
        });
        recyclerview = parentView.findViewById(R.id.recyclerview);
        pagerLayoutManager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(pagerLayoutManager);
        topicInfos = new ArrayList<>();
        logListAdapter = new LogListAdapter(getActivity(), topicInfos, this);
        recyclerview.setAdapter(logListAdapter);
        recyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (pagerLayoutManager.findLastVisibleItemPosition() >= (topicInfos.size() - 4)
                        && !isMorLoading && isCouldLoadMore) {
                    isLoadMore = true;
                    // pageIndex is raised before initData so the list request asks for the next
                    // page; isMorLoading then blocks repeat triggers until a callback clears it.
                    pageIndex++;
                    initData();
                    isMorLoading = true;
                }
            }
        });
        // The adapter's tips row asks for a refresh: its model is cleared, row 1 is redrawn, and
        // the first page is reloaded.
        logListAdapter.setTipsLayoutClickListener(new LogListAdapter.ITipsLayoutClickListener() {
            @Override
            public void onRefresh() {
                logListAdapter.setLogListTipsModel(null);
                logListAdapter.notifyItemChanged(1);
                isLoadMore = false;
                pageIndex = 1;
                initData();
            }
        });

        // Retry replays the last stored result intent and request code through showPublishView,
        // which uploads the video again; the action is limited to a MainActivity host.
        logListAdapter.setPubishItemClickCallback(new LogListAdapter.IPubishItemClickCallback() {
            @Override
            public void onRepblish() {
                if(getActivity() == null){
                    return;
                }
                if(getActivity() instanceof MainActivity){
                    showPublishView(publishIntent,requestcode);
                }
            }

            // Cancel pushes a status-0 model to row 0, then drops publishModel and publishIntent
            // so a later retry has nothing to replay, and clears the static
            // MainActivity.hasNoPublishedTopic flag.
            @Override
            public void onCancel() {
                if(getActivity() == null){
                    return;
                }
                if(getActivity() instanceof MainActivity){
                    publishModel.setStatus(0);
                    logListAdapter.setPublishModel(publishModel);
                    logListAdapter.notifyItemChanged(0);
                    publishModel = null;
                    MainActivity.hasNoPublishedTopic = false;
                    publishIntent = null;
                }
            }
        });

        tips_text = parentView.findViewById(R.id.tips_text);
        tips_text.setOnClickListener(this);
        miss_text = parentView.findViewById(R.id.miss_text);
        miss_papter_clip = parentView.findViewById(R.id.miss_papter_clip);
        miss_text.setOnClickListener(this);

        nobind_days_layout = parentView.findViewById(R.id.nobind_days_layout);
        nobind_days_layout.setOnClickListener(this);

        diary_text = parentView.findViewById(R.id.diary_text);
        diary_text.setOnClickListener(this);
    }

    public void autoRefresh() {
        swipeRefreshLayout.autoRefresh();
    }

    /**
     * Public reload entry used by refresh, load-more, the tips banner and the post-publish delay;
     * it reruns both network calls, so a load-more also refetches social info.
     */
    public void initData() {
        if(getBooleanFromSp("is_vip_user")){
            vip_layout.setVisibility(View.GONE);
        }else {
            vip_layout.setVisibility(View.VISIBLE);
        }
        GlideHelp.downloadImage(getActivity(), getStringFromSp("avatar"), self_photo);
        initUserSocial();
        initUserLogList();
    }


    /**
     * Fetches the social detail for the stored user id, then pushes the result into LoginHandler,
     * the reminder counter text, the miss entry visibility, the no-bind-days banner and the
     * partner avatar; failures are ignored.
     */
    public void initUserSocial() {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dispatchNetWork(new UserSocialDetailRequest("/user/social/detail", getStringFromSp("user_id")), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                userSocialInfo = JSON.parseObject(response.getResultObj().getString("content"), UserSocialInfo.class);
                //设置绑定状态
                bindStatus = userSocialInfo.getBandingStatus();
                LoginHandler.updateBindStatus(bindStatus);
                //设置待发送提醒条数
                setUnsendRemindCountText(userSocialInfo.getUnsentRemind());
                //设置想念入口的显示状态
                setBandingStatusText(userSocialInfo.getBandingStatus());
                // The banner is offered only when the user is bound and all three dates (own
                // birthday, partner birthday, commemoration day) are empty, and it is then shown
                // unless the user has closed it.
                if (bindStatus == UserSocialInfo.BANDING_STATUS_BANDED) {
                if(TextUtils.isStrNull(userSocialInfo.getMyBirthDay()) && TextUtils.isStrNull(userSocialInfo.getLoverBirthyDay()) && TextUtils.isStrNull(userSocialInfo.getCommemorationDay())){
                    //设置绑定天数
                    int size = topicInfos.size();
                    // Walks topicInfos in order and flags only the first item whose create time is
                    // earlier than the binding date, then stops; the adapter redraw follows.
                    for (int i = 0; i < size; i++) {
                        if(DateUtils.isDateEarlier(topicInfos.get(i).getCreatetime(),userSocialInfo.getBindingdate())){
                            topicInfos.get(i).setShowVisibility(true);
                            break;
                        }
                    }
                    logListAdapter.notifyDataSetChanged();
                    if (!isUserCancleUnbindShow) {
                        nobind_days_layout.setVisibility(View.VISIBLE);
                    }else {
                        nobind_days_layout.setVisibility(View.GONE);
                    }
                }else {
                    nobind_days_layout.setVisibility(View.GONE);
                }
            }else {
                    nobind_days_layout.setVisibility(View.GONE);
                }
                UserInfo loverInfo = userSocialInfo.getLover();
                // The avatar URL is stored as a tag on other_photo so the image reloads only when
                // the URL changes; without a partner the invite icon is shown and the tag reset to
                // "", so a later partner avatar is seen as a change.
                if (loverInfo != null) {
                    if (!loverInfo.getAvatar().equals(other_photo.getTag(R.id.other_photo))) {
                        GlideHelp.downloadImage(getActivity(), loverInfo.getAvatar(), other_photo);
                        other_photo.setTag(R.id.other_photo, loverInfo.getAvatar());
                    }
                } else {
                    other_photo.setImageResource(R.mipmap.diary_invite_user_icon);
                    other_photo.setTag(R.id.other_photo, "");
                }
            }

            @Override
            public void onFail(int resnponseCode, String errDesc) {
            }
        });
    }

    /**
     * Requests page pageIndex with a page size of 20, the same number used below to decide whether
     * more pages exist.
     */
    private void initUserLogList() {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dispatchNetWork(new DiaryListReqeust(String.valueOf(pageIndex), String.valueOf(20)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                swipeRefreshLayout.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
                // Ends the pull-to-refresh spinner and hides the push tips banner on every
                // successful load.
                swipeRefreshLayout.stopRefreshing();
                //收到日志提醒隐藏
                tips_layout.setVisibility(View.GONE);
                ArrayList<TopicInfo> refreshList = (ArrayList<TopicInfo>) JSON.parseArray(response.getResultObj().getString("content"), TopicInfo.class);
                if (!isLoadMore) {
                    topicInfos.clear();
                }
                topicInfos.addAll(refreshList);
                // The adapter's tips model is dropped on every successful load, so a tips row
                // disappears once the list is reloaded.
                logListAdapter.setLogListTipsModel(null);
                // Repeats the banner and first-earlier-item logic from initUserSocial against the
                // freshly loaded items; before social info arrives the banner is hidden, and when
                // the user is not bound this path leaves it unchanged.
                if (userSocialInfo == null) {
                    nobind_days_layout.setVisibility(View.GONE);
                }else {
                    if (bindStatus == UserSocialInfo.BANDING_STATUS_BANDED) {
                        if(TextUtils.isStrNull(userSocialInfo.getMyBirthDay()) && TextUtils.isStrNull(userSocialInfo.getLoverBirthyDay()) && TextUtils.isStrNull(userSocialInfo.getCommemorationDay())){
                            if (!isUserCancleUnbindShow) {
                                nobind_days_layout.setVisibility(View.VISIBLE);
                            }else {
                                nobind_days_layout.setVisibility(View.GONE);
                            }
                            int size = topicInfos.size();
                            for (int i = 0; i < size; i++) {
                                if(DateUtils.isDateEarlier(topicInfos.get(i).getCreatetime(),userSocialInfo.getBindingdate())){
                                    topicInfos.get(i).setShowVisibility(true);
                                    break;
                                }
                            }
                        }else {
                            nobind_days_layout.setVisibility(View.GONE);
                        }
                    }
                }
                logListAdapter.notifyDataSetChanged();
                // After a refresh the list jumps back to the top, but only when it is not already
                // there; appended pages keep the scroll position.
                if (!isLoadMore) {
                    if (recyclerview.canScrollVertically(-1)) {
                        recyclerview.scrollToPosition(0);
                    }
                }

                // A full page means more may follow: 20 items set isCouldLoadMore, while 13 items
                // clear it, which stops further scroll-triggered loads until the next refresh.
                if (refreshList.size() >= 20) {
                    isCouldLoadMore = true;
                } else {
                    isCouldLoadMore = false;
                }
                isMorLoading = false;
            }

            @Override
            public void onFail(int resnponseCode, String errDesc) {
                swipeRefreshLayout.stopRefreshing();
                // A failed load-more undoes the increment; if page 3 fails, pageIndex returns to 2
                // and the next trigger asks for page 3 again, while a failed refresh leaves
                // pageIndex at 1.
                if (isMorLoading) {
                    pageIndex--;
                }
                isMorLoading = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks for which FastClickUtil.isFastClick(1500L) returns true are dropped before any
        // branch runs.
        if (FastClickUtil.isFastClick(1500L)) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.nobind_icon:
                // Closing the banner clears the restore flag and records the user's choice, so
                // later refreshes and publish completions keep it hidden.
                nobind_days_layout.setVisibility(View.GONE);
                isUnbindLayoutShow = false;
                isUserCancleUnbindShow = true;
                break;
            case R.id.nobind_days_layout:
                // Opens the bind-info editor with empty date extras; its result refreshes social
                // info whatever the result code, so the banner state is recomputed.
                intent = new Intent(getActivity(), UpdateBindInfosActivity.class);
                intent.putExtra("my_birthday", "");
                intent.putExtra("other_birthday", "");
                intent.putExtra("lover_day", "");
                startActivityForResult(intent, REQUEST_UPDATE_BINDINFOS);
                break;
            case R.id.vip_layout:
                startActivityForResult(new Intent(getActivity(), BuyVipActivity.class),REQUEST_BUY_VIP);
                break;
            case R.id.other_photo:
            case R.id.self_photo:
                // Non-VIP users are sent to purchase with a plain startActivity, so
                // onActivityResult does not recheck the VIP banner in this case.
                if(!getBooleanFromSp("is_vip_user")){
                    startActivity(new Intent(getActivity(), BuyVipActivity.class));
                    return;
                }
                // Binding is read from the global login model here rather than from bindStatus; 0
                // opens friend search, and any other value opens the bind-info editor prefilled
                // with the dates.
                if(APPConfigs.Variables.loginModel.bindingstatus == 0){
                    startActivityForResult(new Intent(getActivity(),SearchFriendActivity.class),REQUEST_SEARCH_FRIENDS);
                }else {
                    intent = new Intent(getActivity(), UpdateBindInfosActivity.class);
                    if (userSocialInfo != null) {
                        // The stored date strings are parsed as longs, with "0" as the fallback
                        // handed to nullStrToStr when a date is missing.
                        intent.putExtra("my_birthday", Long.parseLong(TextUtils.nullStrToStr(userSocialInfo.getMyBirthDay(), "0")));
                        intent.putExtra("other_birthday", Long.parseLong(TextUtils.nullStrToStr(userSocialInfo.getLoverBirthyDay(), "0")));
                        intent.putExtra("lover_day", Long.parseLong(TextUtils.nullStrToStr(userSocialInfo.getCommemorationDay(), "0")));
                    } else {
                        intent.putExtra("my_birthday", 0);
                        intent.putExtra("other_birthday", 0);
                        intent.putExtra("lover_day", 0);
                    }
                    startActivityForResult(intent, REQUEST_UPDATE_BINDINFOS);
                }
                break;
            case R.id.tips_layout:
                // Tapping the push tips banner hides it and reloads the first page to show the new
                // content.
                tips_layout.setVisibility(View.GONE);
                isLoadMore = false;
                pageIndex = 1;
                initData();
                break;
            case R.id.tips_text:
                if(!getBooleanFromSp("is_vip_user")){
                    startActivity(new Intent(getActivity(), BuyVipActivity.class));
                    return;
                }
                // Pending reminders are capped at 3 using the count cached by
                // setUnsendRemindCountText; with 3 pending only a toast appears, and with 2 the
                // recorder opens with res_index 1.
                if (unsentRemindCount >= 3) {
                    showToast("同为待发送的提醒最多设置3个");
                } else {
                    intent = new Intent(getActivity(), DiaryTipsRecordActivity.class);
                    intent.putExtra("res_index", 1);
                    startActivityForResult(intent, REQUEST_PUBLISH_TIPS);
                }
                break;
            case R.id.miss_text:
                if(!getBooleanFromSp("is_vip_user")){
                    startActivity(new Intent(getActivity(), BuyVipActivity.class));
                    return;
                }
                startActivityForResult(new Intent(getActivity(), PublishShorMissActivity.class), REQUEST_PUBLISH_MISS);
                break;
            case R.id.diary_text:
                if(!getBooleanFromSp("is_vip_user")){
                    startActivity(new Intent(getActivity(), BuyVipActivity.class));
                    return;
                }
                // The diary publisher is prefilled from social info, so the tap does nothing until
                // initSocial has loaded it.
                if (userSocialInfo == null) {
                    return;
                }
                intent = new Intent(getActivity(), PublishDiaryActivity.class);
                intent.putExtra("event_info", userSocialInfo.getEventInfo());
                intent.putExtra("my_birthday", Long.parseLong(TextUtils.nullStrToStr(userSocialInfo.getMyBirthDay(), "0")));
                intent.putExtra("other_birthday", Long.parseLong(TextUtils.nullStrToStr(userSocialInfo.getLoverBirthyDay(), "0")));
                intent.putExtra("lover_day", Long.parseLong(TextUtils.nullStrToStr(userSocialInfo.getCommemorationDay(), "0")));
                intent.putExtra("bind_status", bindStatus);
                startActivityForResult(intent, REQUEST_PUBLISH_DIARY);
                break;
        }
    }

    /**
     * The last publish result intent and its request code, kept so the adapter's retry callback
     * can replay showPublishView; both cancel and the post-success delay clear publishIntent.
     */
    private Intent publishIntent;
    private int requestcode;
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The bind-info editor is handled before the result code and data checks, so social info
        // is refetched even when the user backs out.
        if (REQUEST_UPDATE_BINDINFOS == requestCode) {
            initUserSocial();
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }

        // Every OK result that carries data is stored here, including VIP and friend search
        // results, before the switch picks the handler.
        publishIntent = data;
        requestcode = requestCode;
        switch (requestCode) {
            case REQUEST_PUBLISH_DIARY:
                // The diary publish passes through resetDate before the upload path shared with
                // reminders and replies.
                tips_layout.setVisibility(View.GONE);
                resetDate(data);
                showPublishView(data,requestCode);
                break;
            case REQUEST_PUBLISH_TIPS:
                tips_layout.setVisibility(View.GONE);
                showPublishView(data,requestCode);
                break;
            case REQUEST_PUBLISH_MISS:
                // A miss carries only text, so it skips the upload flow and the publish row.
                sendMiss(data);
                break;
            case REQUEST_REPLY_TIPS:
                tips_layout.setVisibility(View.GONE);
                showPublishView(data,requestCode);
                break;
            case REQUEST_BUY_VIP:
                // After returning from purchase, the banner is set from the preference again,
                // which hides it if the purchase succeeded.
                if(getBooleanFromSp("is_vip_user")){
                    vip_layout.setVisibility(View.GONE);
                }else {
                    vip_layout.setVisibility(View.VISIBLE);
                }
                break;
            case REQUEST_SEARCH_FRIENDS:
                 // Friend search can change the binding, so social info is refetched.
                 initUserSocial();
                break;
        }
    }

    private void resetDate(@Nullable Intent data) {
        data.getLongExtra("lover_day", 0);
        data.getLongExtra("my_birthday", 0);
        data.getLongExtra("other_birthday", 0);
    }

    /**
     * 发布想念
     *
     * @param data
     */
    private void sendMiss(Intent data) {
        if (getActivity() == null) {
            return;
        }
        // Sends the text from the "miss_content" extra; on success the list reloads using the
        // current pageIndex and isLoadMore, which this method does not reset.
        String miss_content = data.getStringExtra("miss_content");
        ((BaseActivity) getActivity()).dispatchNetWork(new SendMissRequest(miss_content), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                showToast("发布想念成功");
                initUserLogList();
            }

            @Override
            public void onFail(int resnponseCode, String errDesc) {
            }
        });
    }

    /**
     * Hides the no-bind-days and VIP banners and remembers which were visible, then uploads the
     * video named by "video_path" and sends the publish request chosen by requestCode; with no
     * video path it returns after hiding them.
     */
    private void showPublishView(Intent data,  final int requestCode) {
        if (nobind_days_layout.getVisibility() == View.VISIBLE) {
            isUnbindLayoutShow = true;
            nobind_days_layout.setVisibility(View.GONE);
        }
        if (vip_layout.getVisibility() == View.VISIBLE) {
            isVipLayoutShow = true;
            vip_layout.setVisibility(View.GONE);
        }


        String videoPath = null;
        if (data != null) {
            videoPath = data.getStringExtra("video_path");
        }
        if (videoPath == null) {
            return;
        }
        // Row 0 switches to the publishing state before the upload starts, so progress callbacks
        // have a publishModel to update.
        showPublishStartView(videoPath);
        RecordUpload.getInstance().uploadRecord(videoPath, new RecordUpload.IUploadVideoCallback() {
            @Override
            public void onSuccess(final String videoId, final String videoCover) {
                if (getActivity() == null) {
                    return;
                }
                // The title, tags and location extras are read from the original result intent
                // only after the upload has produced a video id and cover.
                String videoTag = data.getStringExtra("video_tag");
                LocationInfo publish_location = (LocationInfo) data.getSerializableExtra("publish_location");
                // Without a picked location, the cached location from preferences is used. Before
                // the first location fix lat and lng are empty, and 0 is sent.
                if (publish_location == null) {
                    publish_location = new LocationInfo();
                    publish_location.setProvince(getStringFromSp("province"));
                    publish_location.setCity(getStringFromSp("city"));
                    publish_location.setCityCode(getStringFromSp("citycode"));
                    publish_location.setDistrict(getStringFromSp("district"));
                    publish_location.setStreet(getStringFromSp("poiName"));
                    publish_location.setLat(Double.parseDouble(TextUtils.nullStrToStr(getStringFromSp("lat"), "0")));
                    publish_location.setLng(Double.parseDouble(TextUtils.nullStrToStr(getStringFromSp("lng"), "0")));
                }
                //话题TAG
                final JSONArray topicArray = new JSONArray();
                ArrayList<TagsInfo> topicTags = (ArrayList<TagsInfo>) data.getSerializableExtra("checked_infos");
                if (topicTags != null) {
                    for (TagsInfo tagsInfo : topicTags) {
                        topicArray.add(tagsInfo.getTagName());
                    }
                }
                String diary_title = data.getStringExtra("diary_title");
                final int publishType = data.getIntExtra("publish_type", 0);
                String remindTime = data.getStringExtra("remind_time");
                final String sendType = data.getStringExtra("send_type");

                Request request = null;
                // REQUEST_PUBLISH_TIPS builds a reminder carrying remind_time and send_type,
                // REQUEST_PUBLISH_DIARY a diary carrying the title, publish type and background
                // music id, and REQUEST_REPLY_TIPS a reply tied to replyedMissId; each falls back
                // to a default tag text when video_tag is missing.
                if (requestCode == REQUEST_PUBLISH_TIPS) {
                    request = new SendRemindRequest(TextUtils.nullStrToStr(videoTag,"视频日志"), videoCover, videoId,
                            publish_location.getProvince(), publish_location.getCity(), publish_location.getCityCode(),
                            publish_location.getDistrict(), "", publish_location.getStreet(),
                            String.valueOf(publish_location.getLng()), String.valueOf(publish_location.getLat()),
                            remindTime, sendType);
                } else if (requestCode == REQUEST_PUBLISH_DIARY) {
                    // Without a "bgm_id" extra the diary request sends "-1".
                    long bgm_id = data.getLongExtra("bgm_id", -1);
                    request = new CreateDiaryRequest(diary_title, TextUtils.nullStrToStr(videoTag,"视频日志"),
                            videoCover, videoId, topicArray.toJSONString(),
                            publish_location.getProvince(), publish_location.getCity(), publish_location.getCityCode(),
                            publish_location.getDistrict(), "", publish_location.getStreet(),
                            String.valueOf(publish_location.getLng()), String.valueOf(publish_location.getLat()), String.valueOf(publishType), "0",
                            String.valueOf(bgm_id));
                } else if (requestCode == REQUEST_REPLY_TIPS) {
                    request = new ReplyMissRequest(replyedMissId, TextUtils.nullStrToStr(videoTag,"视频日志"),
                            videoCover, videoId, topicArray.toJSONString(),
                            publish_location.getProvince(), publish_location.getCity(), publish_location.getCityCode(),
                            publish_location.getDistrict(), "", publish_location.getStreet(),
                            String.valueOf(publish_location.getLng()), String.valueOf(publish_location.getLat()));
                }


                ((BaseActivity) getActivity()).dispatchNetWork(request, new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        showToast("VLOG发布成功");
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A reminder published with send_type "1" also refetches social
                                // info, which updates the pending reminder counter.
                                if(requestCode == REQUEST_PUBLISH_TIPS && sendType.equals("1")){
                                    initUserSocial();
                                }
                                // The created item is parsed from the response and passed on, and
                                // the bar is set to 100 before the success state is shown.
                                TopicInfo info = JSON.parseObject(response.getResultObj().getString("content"), TopicInfo.class);
                                showPublishProcessView(100);
                                showPublishSuccessView(videoId, videoCover,info);
                                LogUtil.i("logListFragment logListFragment  logListFragment  logListFragment");
                            }
                        });
                    }

                    @Override
                    public void onFail(final int resnponseCode, final String errDesc) {
                        LogUtil.e("发布失败了  发布失败了  发布失败了  code:" + resnponseCode + "  errDes:" + errDesc);
                        if (getActivity() == null) {
                            return;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed publish request after a successful upload shows the
                                // same failure row as a failed upload, from which retry uploads
                                // the video again.
                                showPublishFailView();
                            }
                        });
                    }
                });

            }

            @Override
            public void onFail(String errorCode, final String errorMsg) {
                Logger.e("upload fail", "code:" + errorCode + "  msg:" + errorMsg);
                Logger.e("upload fail", "bbbbb1111");
                if (getActivity() == null) {
                    return;
                }
                Logger.e("upload fail", "bbbbb22222");
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Upload failures are routed to the UI thread, where showPublishFailView
                        // marks row 0 as failed.
                        showPublishFailView();
                    }
                });
            }

            @Override
            public void onProgress(final long currentSize, final long totalSize) {
                // Upload progress is scaled to 0–99 with long division so 100 is reached only
                // after the publish request succeeds; 5 of 10 bytes gives 99*5/10 = 49.
                LogUtil.i("onProgress:      " + 99 * currentSize / totalSize);
                if (getActivity() == null) {
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPublishProcessView(99 * currentSize / totalSize);
                    }
                });
            }
        });
    }

    /**
     * Starts a fresh model for each publish with status 2 and progress 0, redraws row 0, and
     * scrolls up only if the list is not already at the top.
     */
    public void showPublishStartView(String videoPath){
        publishModel = new PublishModel();
        publishModel.setVideoPath(videoPath);
        publishModel.setProcess(0);
        publishModel.setStatus(2);
        logListAdapter.setPublishModel(publishModel);
        logListAdapter.notifyItemChanged(0);
        if (recyclerview.canScrollVertically(-1)) {
            recyclerview.scrollToPosition(0);
        }
    }

    /**
     * Progress arrives as a long and is cast to int for the model; status stays 2 while it runs.
     */
    public void showPublishProcessView(long process){
        publishModel.setStatus(2);
        publishModel.setProcess((int) process);
        logListAdapter.setPublishModel(publishModel);
        logListAdapter.notifyItemChanged(0);
    }

    public void showPublishFailView(){
        publishModel.setStatus(4);
        logListAdapter.setPublishModel(publishModel);
        logListAdapter.notifyItemChanged(0);
    }

    /**
     * Marks row 0 as succeeded with the server video id and cover, then after 3000 ms resets
     * paging, restores the banners hidden by showPublishView (the no-bind-days banner only if the
     * user has not closed it), clears publishIntent and reloads.
     */
    public void showPublishSuccessView(String guid, String coverurl, TopicInfo info){
        publishModel.setStatus(3);
        publishModel.setVideoId(guid);
        publishModel.setVideoCover(coverurl);
        logListAdapter.setPublishModel(publishModel);
        logListAdapter.notifyItemChanged(0);

        // The Handler is built while this method runs inside runOnUiThread, so the delayed reload
        // runs on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoadMore = false;
                pageIndex = 1;
                if(isUnbindLayoutShow && !isUserCancleUnbindShow){
                    nobind_days_layout.setVisibility(View.VISIBLE);
                    isUnbindLayoutShow = false;
                }

                if(isVipLayoutShow){
                    vip_layout.setVisibility(View.VISIBLE);
                    isVipLayoutShow = false;
                }
                publishIntent = null;
                initData();
            }
        },3000);
    }

    /**
     * position indexes topicInfos directly. The adapter rows for these items sit
     * LogListAdapter.BEFORE_TOPIC_TYPE_COUNT places later, which is why single-item refreshes
     * elsewhere add it to position in notifyItemChanged.
     */
    @Override
    public void onItemChildViewClick(View view, int position) {
        Intent intent;
        switch (view.getId()) {
            case R.id.diary_cover:
            case R.id.diary_play_icon:
            case R.id.comment_count:
            case R.id.topic_cover:
            case R.id.topic_play_icon:
            case R.id.topic_comment_count:
                // The detail screen receives a one-item list holding only the tapped entry, shown
                // at index 0.
                intent = new Intent(getActivity(), TopicVDetailActivity.class);
                ArrayList<TopicInfo> searchedList = new ArrayList<>();
                searchedList.add(topicInfos.get(position));
                intent.putExtra("searched_list", searchedList);
                intent.putExtra("show_position", 0);
                startActivity(intent);
                break;
            case R.id.user_photo:       //点击头像
                showUserDetail(position);
                break;
            case R.id.share_count:
            case R.id.topic_share_count:
                // Sharing requires the "is_login" preference; otherwise the login screen opens and
                // no dialog is shown.
                if(!getBooleanFromSp("is_login")){
                    IntentUtil.startLoginActivity(getActivity());
                    return;
                }
                TopicShareDialog diaryShareDialog = new TopicShareDialog(getActivity(), false, new TopicShareDialog.IShareCallback() {
                    @Override
                    public void onUserCheckedType(View v) {
                        // The share callback reads topicInfos.get(position) when a button is
                        // tapped, so the item must still be at that index; each platform button
                        // first fetches share data through getVideoShareInfo.
                        int id = v.getId();
                        switch (id) {
                            case R.id.share_wechat_friends:
                                getVideoShareInfo(topicInfos.get(position),SHARE_MEDIA.WEIXIN_CIRCLE);
                                break;
                            case R.id.share_wechat:
                                getVideoShareInfo(topicInfos.get(position),SHARE_MEDIA.WEIXIN);
                                break;
                            case R.id.share_qq:
                                getVideoShareInfo(topicInfos.get(position),SHARE_MEDIA.QQ);
                                break;
                            case R.id.share_sina:
                                getVideoShareInfo(topicInfos.get(position),SHARE_MEDIA.SINA);
                                break;
                            case R.id.screened_video:
                                //不感兴趣
                                screenedVideo(position);
                                break;
                            case R.id.save_qrcode:
                                //举报
                                Intent intent = new Intent(getActivity(), ReportTopicActivity.class);
                                intent.putExtra("topicid",topicInfos.get(position).getGuid());
                                startActivity(intent);
                                break;
                        }
                    }
                });
                diaryShareDialog.show();
                break;
            case R.id.like_count:
            // Both like views toggle through lickTopic, which relies on the item's current
            // likestatus.
            case R.id.topic_like_count:
                lickTopic(position);
                break;
            // Each delete view maps to its own confirmed request: events and reminders by the item
            // guid, misses by the miss guid, and topics through DeleteTopicRequest.
            case R.id.diary_delete_text:
                deleteEvent(position);
                break;
            case R.id.delete_recieve:
            case R.id.cancel_tips_text:
                deleteRemind(position);
                break;
            case R.id.replay_delete:
            case R.id.delete_miss_text:
                deleteMiss(position);
                break;
            case R.id.topic_diary_delete_text:
                deleteTopic(position);
                break;
            case R.id.tips_video_play:
            case R.id.replied_video_play:
            case R.id.receive_play:
                // The player dialog is kept in a field so onPause can dismiss it; the dismiss
                // listener clears the field so a closed dialog is not dismissed again.
                diaryVideoPlayerDialog = new DiaryVideoPlayerDialog(getActivity(), topicInfos.get(position));
                diaryVideoPlayerDialog.show();
                diaryVideoPlayerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        diaryVideoPlayerDialog = null;
                    }
                });
                break;
            case R.id.miss_replay_text:         //回复想念
                sendMissReplay(position);
                break;
        }
    }

    /**
     * Hides the item for this user on the server and removes it locally only after the server
     * confirms; failures leave the list unchanged.
     */
    private void screenedVideo(final int position){
        if(getActivity() == null){
            return;
        }
        ((BaseActivity)getActivity()).dispatchNetWork(new ScreenedVideoRequest(topicInfos.get(position).getGuid()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {

                topicInfos.remove(position);
                logListAdapter.notifyDataSetChanged();


            }

            @Override
            public void onFail(int resnponseCode, String errDesc) {

            }
        });
    }



    /**
     * Fetches share data for the item and needs content.playInfoList[0].playURL and
     * content.videoBase.coverURL; if any of these is missing or empty it stops without a message,
     * otherwise it shares with the subject as title and the owner's nickname as description.
     */
    private void getVideoShareInfo(final TopicInfo topicInfo, final SHARE_MEDIA type){
        if(getActivity() == null){
            return;
        }
        ((BaseActivity)getActivity()).dispatchNetWork(new TopicShareRequest(topicInfo.getGuid()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                JSONObject content = response.getResultObj().getJSONObject("content");
                if (content == null) {
                    return;
                }
                JSONArray playInfoList = content.getJSONArray("playInfoList");
                if(playInfoList == null || playInfoList.isEmpty()){
                    return;
                }
                JSONObject playObj = (JSONObject) playInfoList.get(0);
                String playURL = playObj.getString("playURL");
                JSONObject videoBaseObj = content.getJSONObject("videoBase");
                if(videoBaseObj == null){
                    return;
                }
                String videoCoverURL = videoBaseObj.getString("coverURL");
                if(TextUtils.isStrNull(playURL) || TextUtils.isStrNull(videoCoverURL)){
                    return;
                }
                shareQRCode(topicInfo.getOwner().getNickname(),topicInfo.getSubject(), playURL, videoCoverURL,type);
            }

            @Override
            public void onFail(int resnponseCode, String errDesc) {

            }
        });
    }

    /**
     * Builds a UMVideo with a thumbnail from the cover URL and shares it to one platform; iwxapi
     * is created on each call so shareListener can check WeChat installation when an error comes
     * back.
     */
    private void shareQRCode(String name, String title, String url, String cover,SHARE_MEDIA shareType){
        shareAction = new ShareAction(getActivity());
        UMVideo video = new UMVideo(url);
        video.setTitle(title);
        video.setDescription(name);
        video.setThumb(new UMImage(getActivity(), cover));
        iwxapi = WXAPIFactory.createWXAPI(getActivity(),"YOUR_WECHAT_APP_ID");
        shareAction.withMedia(video)
                .setPlatform(shareType)
                .setCallback(shareListener)
                .share();
    }

    /**
     * 回复想念
     *
     * @param position
     */
    private void sendMissReplay(int position) {
        // The miss guid is stored in a field because the reply is built later in showPublishView,
        // after the recorder returns; res_index is 2 here and 1 for new reminders.
        replyedMissId = topicInfos.get(position).getMissDto().getGuid();
        Intent intent = new Intent(getActivity(), DiaryTipsRecordActivity.class);
        intent.putExtra("res_index", 2);
        startActivityForResult(intent, REQUEST_REPLY_TIPS);
    }

    /**
     * Only the right button of the confirmation dialog sends the delete; the left button just
     * closes it.
     */
    private void deleteMiss(final int position) {
        new TipsDialog(getActivity(), "", "您确定要删除日志吗？", "取消", "确定", new TipsDialog.TipsBtnClickCallBack() {
            @Override
            public void onRightClick() {
                deleteMissRequest(position);
            }

            @Override
            public void onLeftClick() {

            }
        }).show();
    }

    /**
     * A loading dialog covers the request and is dismissed in both callbacks while the fragment is
     * attached; on success the item at the captured position is removed and the list redrawn.
     */
    private void deleteMissRequest(final int position) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).showLoadingDialog();
        ((BaseActivity) getActivity()).dispatchNetWork(new MissDeleteRequest(topicInfos.get(position).getMissDto().getGuid()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).dismissLoadingDialog();
                showToast("删除成功");
                topicInfos.remove(position);
                logListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int resnponseCode, String errDesc) {
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).dismissLoadingDialog();
            }
        });
    }


    private void deleteRemind(final int position) {
        new TipsDialog(getActivity(), "", "您确定要删除日志吗？", "取消", "确定", new TipsDialog.TipsBtnClickCallBack() {
            @Override
            public void onRightClick() {
                deleteRemindRequest(position);
            }

            @Override
            public void onLeftClick() {

            }
        }).show();
    }

    /**
     * Besides removing the item, a successful reminder delete refetches social info so the pending
     * reminder counter drops.
     */
    private void deleteRemindRequest(final int position) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).showLoadingDialog();
        ((BaseActivity) getActivity()).dispatchNetWork(new RemindDeleteRequest(topicInfos.get(position).getGuid()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).dismissLoadingDialog();
                showToast("删除成功");
                topicInfos.remove(position);
                logListAdapter.notifyDataSetChanged();
                initUserSocial();
            }

            @Override
            public void onFail(int resnponseCode, String errDesc) {
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).dismissLoadingDialog();
            }
        });
    }


    private void deleteEvent(final int position) {
        new TipsDialog(getActivity(), "", "您确定要删除日志吗？", "取消", "确定", new TipsDialog.TipsBtnClickCallBack() {
            @Override
            public void onRightClick() {
                deleteEvetRequest(position);
            }

            @Override
            public void onLeftClick() {

            }
        }).show();
    }

    /**
     * Deletes an event by the item guid, with the same loading dialog and removal by captured
     * position as the other deletes.
     */
    private void deleteEvetRequest(final int position) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).showLoadingDialog();
        ((BaseActivity) getActivity()).dispatchNetWork(new DeleteEventRequest(topicInfos.get(position).getGuid()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).dismissLoadingDialog();
                showToast("删除成功");
                topicInfos.remove(position);
                logListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int resnponseCode, String errDesc) {
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).dismissLoadingDialog();
            }
        });
    }

    private void showUserDetail(int position){
        UserInfo userInfo;
        Intent intent;
        // For TOPIC_TYPE_MISS items the user center opens from the miss sender id with blank
        // profile fields. If there is no miss data, nothing opens.
        if(topicInfos.get(position).getTopictype() == TopicInfo.TOPIC_TYPE_MISS){
            DiaryMissInfo missInfo = topicInfos.get(position).getMissDto();
            if(missInfo != null){
                userInfo = new UserInfo();
                userInfo.setGuid(missInfo.getUserid());
                userInfo.setNickname("");
                userInfo.setUsername("");
                userInfo.setGender(0);
                intent = new Intent(getActivity(), UserCenterActivity.class);
                intent.putExtra("user_info",userInfo);
                startActivity(intent);
            }
        }else {
            // Non-miss items open the user center with the item's owner object as it came from the
            // list response.
            intent = new Intent(getActivity(), UserCenterActivity.class);
            intent.putExtra("user_info",topicInfos.get(position).getOwner());
            startActivity(intent);
        }
    }

    /**
     * Opens the comment dialog for the item; returned comments are turned into list summaries and
     * the count grows by how many came back, so 5 existing plus 2 new gives 7, and only that row
     * is redrawn.
     */
    private void commentTopic(final int position){
        TopicCommentDialog topicCommentDialog = new TopicCommentDialog(getActivity(), topicInfos.get(position), new TopicCommentDialog.ICommentDialogCallback() {
            @Override
            public void onCommentCallback(ArrayList<TopicCommentInfo> comments) {
                ArrayList<TopicListCommentsInfo> listCommentsInfos = new ArrayList<>();
                if(comments != null && !comments.isEmpty()){
                    for (TopicCommentInfo info : comments) {
                        TopicListCommentsInfo listCommentsInfo = new TopicListCommentsInfo();
                        listCommentsInfo.setAvater(info.getUserinfo().getAvatar());
                        listCommentsInfo.setGuid(info.getGuid());
                        listCommentsInfo.setReplycontent(info.getReplycontent());
                        listCommentsInfos.add(listCommentsInfo);
                    }
                }
                topicInfos.get(position).setCommentSum(topicInfos.get(position).getCommentSum() + listCommentsInfos.size());
                logListAdapter.notifyItemChanged(position + LogListAdapter.BEFORE_TOPIC_TYPE_COUNT);
            }

            @Override
            public void onScreenTopic() {

            }
        });
        topicCommentDialog.show();
    }

    /**
     * Sends the item's current likestatus as the operation, then flips it on success; a not-liked
     * item with 10 likes becomes liked with 11, and a liked one drops by one.
     */
    public void lickTopic(final int position) {
        if(getActivity() == null){
            return;
        }
        final int opertype = topicInfos.get(position).getLikestatus();
        ((BaseActivity)getActivity()).dispatchNetWork(new TopicLikeRequest(topicInfos.get(position).getGuid(), String.valueOf(opertype)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                if (opertype == TopicInfo.TOPIC_NO_LIKED) {
                    topicInfos.get(position).setLikestatus(TopicInfo.TOPIC_LIKED);
                    topicInfos.get(position).setTopicLikeSum(topicInfos.get(position).getTopicLikeSum() + 1);
                } else {
                    topicInfos.get(position).setLikestatus(TopicInfo.TOPIC_NO_LIKED);
                    topicInfos.get(position).setTopicLikeSum(topicInfos.get(position).getTopicLikeSum() - 1);
                }
                // The BEFORE_TOPIC_TYPE_COUNT offset maps a topicInfos index to its adapter row,
                // since the first adapter rows are taken by the publish item and the tips item.
                logListAdapter.notifyItemChanged(position + LogListAdapter.BEFORE_TOPIC_TYPE_COUNT);
            }

            @Override
            public void onFail(int resnponseCode, String errDesc) {
                // For failure code 13010 the item is set liked and its count raised by one, for
                // 13011 it is set not liked and lowered by one; other codes change nothing but the
                // row is still redrawn.
                if(resnponseCode == 13010){
                    topicInfos.get(position).setLikestatus(TopicInfo.TOPIC_LIKED);
                    topicInfos.get(position).setTopicLikeSum(topicInfos.get(position).getTopicLikeSum() + 1);
                }else if(resnponseCode == 13011){
                    topicInfos.get(position).setLikestatus(TopicInfo.TOPIC_NO_LIKED);
                    topicInfos.get(position).setTopicLikeSum(topicInfos.get(position).getTopicLikeSum() - 1);
                }
                logListAdapter.notifyItemChanged(position + LogListAdapter.BEFORE_TOPIC_TYPE_COUNT);
            }
        });
    }

    private void deleteTopic(final int position) {
        new TipsDialog(getActivity(), "", "您确定要删除日志吗？", "取消", "确定", new TipsDialog.TipsBtnClickCallBack() {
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
     * The success toast is shown before the attachment check, so it appears even if the host has
     * gone; the loading dialog and list removal need an attached fragment.
     */
    private void deleteTopicRequest(final int position) {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).showLoadingDialog();
        ((BaseActivity) getActivity()).dispatchNetWork(new DeleteTopicRequest(topicInfos.get(position).getGuid()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                showToast("删除成功");
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).dismissLoadingDialog();
                topicInfos.remove(position);
                logListAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFail(int resnponseCode, String errDesc) {
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).dismissLoadingDialog();
            }
        });
    }

    /**
     * Receives a push type and vlog id and updates the banner on the UI thread; calls before
     * onCreateView has built the list, or while detached, are ignored.
     */
    public void showTipsItem(final String pushType, final String vlogId) {
        if (recyclerview == null || logListAdapter == null) {
            return;
        }
        if(getActivity() == null){
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The no-bind-days banner is hidden and remembered for every push type, including
                // types that match no case.
                if (nobind_days_layout.getVisibility() == View.VISIBLE) {
                    isUnbindLayoutShow = true;
                    nobind_days_layout.setVisibility(View.GONE);
                }
                //按推送类型决定提示内容
                int index = -1;
                // The push type string is first mapped to an index; a type that matches no case
                // leaves index at -1, and the second switch then does nothing.
                switch (pushType) {
                    case "17":
                        index = 1;
                        break;
                    case "12":
                        index = 0;
                        break;
                    case "14":
                        index = 2;
                        break;
                    case "15":
                        index = 3;
                        break;
                    case "23":
                        index = 5;
                        break;
                    case "16":
                        index = 4;
                        break;
                }
                // Indexes 0, 1, 4 and 5 show the banner with the bell icon and a text per index; 2
                // and 3 only refetch social info; 5 also opens the player for vlogId.
                switch (index) {
                    case 0:
                        tips_layout.setVisibility(View.VISIBLE);
                        tips_icon.setImageResource(R.mipmap.loglist_tips_small_bell);
                        tips_layout_text.setText("定时提醒已为您发送");
                        break;
                    case 1:
                        tips_layout.setVisibility(View.VISIBLE);
                        tips_icon.setImageResource(R.mipmap.loglist_tips_small_bell);
                        tips_layout_text.setText("你的牵挂得到了回应");
                        break;
                    case 2:
                    case 3:
                        initUserSocial();
                        break;
                    case 4:
                        tips_layout.setVisibility(View.VISIBLE);
                        tips_icon.setImageResource(R.mipmap.loglist_tips_small_bell);
                        tips_layout_text.setText("你的另一半想你了");
                        break;
                    case 5:
                        tips_layout.setVisibility(View.VISIBLE);
                        tips_icon.setImageResource(R.mipmap.loglist_tips_small_bell);
                        tips_layout_text.setText("你有一条新的提醒");
                        showTipsDialog(vlogId);
                        break;
                }
            }
        });
    }

    /**
     * Player opened from a row tap; onPause dismisses it, while the dialog from showTipsDialog is
     * not stored here.
     */
    private DiaryVideoPlayerDialog diaryVideoPlayerDialog;

    /**
     * Loads the pushed item and plays it in a dialog on the current foreground activity; it is
     * skipped while UmPushMessageHandler.isCannotShowTips is set or the guid is empty, and
     * logged-out users get the "/out" detail path.
     */
    private void showTipsDialog(final String guid){

        if(UmPushMessageHandler.isCannotShowTips){
            return;
        }
        if(TextUtils.isStrNull(guid)){
            return;
        }
        String url = "/topic/v/detail";
        if(!SharedPreferenceUtil.getBoolFromSp("is_login")){
            url = "/topic/v/detail/out";
        }


        ((BaseActivity)AppUtil.getCurrentActivity()).dispatchNetWork(new TopicDetailRequest(url, guid), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                TopicInfo topicInfo = JSON.parseObject(response.getResultObj().getString("content"),TopicInfo.class);
                if(topicInfo != null){
                    DiaryVideoPlayerDialog dialog = new DiaryVideoPlayerDialog(AppUtil.getCurrentActivity(), topicInfo);
                    dialog.show();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if(getActivity() == null){
                                return;
                            }
                        }
                    });
                }


            }

            @Override
            public void onFail(int resnponseCode, String errDesc) {

            }
        });
    }

    private int unsentRemindCount;      //缓存待发送提醒条数

    /**
     * Caches the count before checking the view, so the limit check in onClick works even if the
     * text is not yet built; 0 shows the plain label, and 2 shows the count as 2/3.
     */
    public void setUnsendRemindCountText(int unSendCount) {
        unsentRemindCount = unSendCount;
        if(tips_text == null){
            return;
        }
        if (unSendCount == 0) {
            tips_text.setText("提 醒");
        } else {
            tips_text.setText("提醒" + unSendCount + "/3");
        }
    }

    public void setBandingStatusText(int bandingStatus) {
        // BANDING_STATUS_NOBAND hides the miss entry and its paper clip; any other value shows
        // them.
        if (bandingStatus == UserSocialInfo.BANDING_STATUS_NOBAND) {
            miss_text.setVisibility(View.GONE);
            miss_papter_clip.setVisibility(View.GONE);
        } else {
            miss_text.setVisibility(View.VISIBLE);
            miss_papter_clip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the row player when the fragment pauses.
        if (diaryVideoPlayerDialog != null) {

            diaryVideoPlayerDialog.dismiss();
        }
    }

    /**
     * Empties the shared list and redraws; the paging fields are left as they are.
     */
    public void clearAllTopics(){
        topicInfos.clear();
        logListAdapter.notifyDataSetChanged();
    }

    /**
     * Only hides the VIP banner when the preference says VIP; it does not show it again.
     */
    public void setVipUser(){
        if(getBooleanFromSp("is_vip_user")){
            vip_layout.setVisibility(View.GONE);
        }
    }

    public void setScrollToItem(int position){
        // Does nothing until onCreateView has built the list.
        if(recyclerview != null){
            recyclerview.scrollToPosition(0);
        }
    }

    /**
     * Opens the diary publisher in the same way as the diary_text click, without the click
     * debounce; it needs VIP status and loaded social info, and the result arrives as
     * REQUEST_PUBLISH_DIARY.
     */
    public void setDiaryActivity(){
        if(!getBooleanFromSp("is_vip_user")){
            return;
        }
        if (userSocialInfo == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), PublishDiaryActivity.class);
        intent.putExtra("event_info", userSocialInfo.getEventInfo());
        intent.putExtra("my_birthday", Long.parseLong(TextUtils.nullStrToStr(userSocialInfo.getMyBirthDay(), "0")));
        intent.putExtra("other_birthday", Long.parseLong(TextUtils.nullStrToStr(userSocialInfo.getLoverBirthyDay(), "0")));
        intent.putExtra("lover_day", Long.parseLong(TextUtils.nullStrToStr(userSocialInfo.getCommemorationDay(), "0")));
        intent.putExtra("bind_status", bindStatus);
        startActivityForResult(intent, REQUEST_PUBLISH_DIARY);
    }
}
