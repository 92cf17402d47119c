/*
 * Runs the app's main screen: a bottom radio group of four tabs swaps five lazily created
 * fragments inside one content container, and a publish button opens the publishing screen. A tab
 * change goes from onCheckedChanged to showFragment, which detaches the visible fragment and then
 * adds or reattaches the chosen one. Tabs other than the square tab are gated by checkLoginState
 * and fall back to the square tab when the check fails. Login, publish and push-notification
 * events arrive over the bus registered in onCreate and become tab changes, fragment refreshes or
 * an upload popup. createTopicResultIntent, saved from a creation-screen result, is the input that
 * republishVlog later reads to upload and create a vlog.
 */
package com.dordavio.camera.newui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.IdRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.amap.api.location.AMapLocation;
import com.dordavio.camera.R;
import com.dordavio.camera.app.APPConfigs;
import com.dordavio.camera.app.App;
import com.dordavio.camera.app.AppUtil;
import com.dordavio.camera.model.TopicInfoModel;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.recordUpLoading.RecordUpload;
import com.dordavio.camera.net.request.topic.CreateVlogRequest;
import com.dordavio.camera.net.request.topic.TopicDetailRequest;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.UserReq;
import com.dordavio.camera.newui.base.activity.TransitionType;
import com.dordavio.camera.newui.interaction.InteractionBindFragment;
import com.dordavio.camera.newui.interaction.InteractionUnbindFragment;
import com.dordavio.camera.newui.login.util.LoginHandler;
import com.dordavio.camera.newui.popup.PublishProgressPopupWindow;
import com.dordavio.camera.newui.widget.MainRadioButton;
import com.dordavio.camera.receive.PushConfig;
import com.dordavio.camera.receive.UmPushMessageHandler;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.rx.event.LawEvent;
import com.dordavio.camera.rx.event.LoginEvent;
import com.dordavio.camera.rx.event.NotificationEvent;
import com.dordavio.camera.rx.event.PublishEvent;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.diary.dialog.DiaryVideoPlayerDialog;
import com.dordavio.camera.ui.main.dialog.TemporaryVipDialog;
import com.dordavio.camera.ui.main.fragment.LogListFragment;
import com.dordavio.camera.ui.topic.fragment.TopicPageFragment;
import com.dordavio.camera.ui.topic.model.LocationInfo;
import com.dordavio.camera.ui.topic.model.TagsInfo;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.user.ILocationCallBack;
import com.dordavio.camera.ui.user.activity.BuyVipActivity;
import com.dordavio.camera.ui.user.fragment.UserCenterFragment;
import com.dordavio.camera.utils.IntentUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.StringUtils;
import com.dordavio.camera.utils.TextUtils;
import com.dordavio.camera.utils.ToastUtil;
import com.tencent.bugly.beta.Beta;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupSystemElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfoUtil;
import com.tencent.qcloud.uikit.business.session.model.SessionInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Acts as the radio-group listener for tab switches and as RxView's click action for the publish
 * button; initView wires both.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, RxView.OnClickAction<View> {

    /**
     * Request codes matched in onActivityResult; REQUEST_LOGIN and REQUEST_LOGIN_SHARE get the
     * same handling.
     */
    private static final int REQUEST_GUID = 2;
    private static final int REQUEST_LOGIN = 3;
    private static final int REQUEST_LOGIN_SHARE = 4;

    /**
     * Page ids that refreshUIByLogin(int) compares with checkedFragment; showFragment itself
     * writes 0, 1, 3 or SELECT_ITEM_USERCENTER into that field.
     */
    public static final int SELECT_ITEM_HOME = 1;       //主页
    public static final int SELECT_ITEM_CIRCLE = 11;    //日志->我的
    public static final int SELECT_ITEM_SHARE = 12;    //日志->分享
    public static final int SELECT_ITEM_FOLLOW = 21;    //广场->关注
    public static final int SELECT_ITEM_HOT = 22;       //广场->热门
    public static final int SELECT_ITEM_MSG = 3;        //消息列表
    public static final int SELECT_ITEM_USERCENTER = 4; //用户中心

    /**
     * Values of the RES_INDEX launch extra, which onCreate reads into resIndex.
     */
    public static final int RES_PUSH = 4;               //来自推送
    public static final int RES_RESTART = 3;            //app重启（被强杀后）
    public static final String RES_INDEX = "res_index";

    //是否未发布视频
    public static boolean hasNoPublishedTopic = false;

    /**
     * A RESULT_OK result for this code that carries data is kept in createTopicResultIntent, and
     * republishTopic replays it with this same code.
     */
    public static final int REQUEST_CREATE = 1;
    /**
     * Source of the extras read by republishVlog: video_path, checked_infos, video_tag,
     * publish_location, publish_type and bgm_id. It stays null until a creation result with data
     * arrives.
     */
    private Intent createTopicResultIntent;
    private FrameLayout mContentLayout;

    /**
     * Each fragment field is created on the first selection of its tab and reused after that, so
     * event handlers null-check it before use.
     */
    LogListFragment logListFragment;
    private TopicPageFragment topicPageFragment;
    private UserCenterFragment userCenterFragment;
    private InteractionBindFragment interactionBindFragment;
    private InteractionUnbindFragment interactionUnbindFragment;
    private MainRadioButton mRBtnInteraction;
    private MainRadioButton mRBtnDairy;
    private MainRadioButton mRBtnSquare;
    private MainRadioButton mRBtnMe;
    private View mBadgeInteraction;
    private View mBadgeMe;
    private AppCompatImageView mBtnPublish;
    private RadioGroup mNavRdGroup;

    /**
     * Elapsed-realtime of the last back press that showed the exit hint; it starts at 0, so the
     * first press after launch shows the hint.
     */
    private long mExitTime;
    /**
     * 当前打开的页面
     */
    private int checkedFragment;
    /**
     * 来自上次启动退出前的页面
     */
    private int resIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarTransparent();
        setContentBackgroundColor(R.color.main_bg);
        setContentView(R.layout.activity_main);
        initView();
        // -1 when the extra is absent, which matches neither RES_PUSH nor RES_RESTART.
        resIndex = getIntent().getIntExtra(RES_INDEX, -1);
        registerRxBuses();

        // Starts the Bugly upgrade check on every creation of this activity.
        Beta.checkUpgrade();

        // Location is requested only when no latitude or longitude is cached yet.
        initLocation();
        // Runs 1.5 seconds after creation and only does work for launches marked RES_PUSH.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (resIndex == RES_PUSH) {
                    getIntent().getStringExtra("KEY_PUSH");
                    getIntent().getStringExtra("KEY_V_LOG_ID");
                }
            }
        }, 1500);

        // Runs after initView, because handleLoginEvent may check a tab and that needs mNavRdGroup
        // to exist.
        initIntent();

    }

    //第一启动的时候处理跳转
    private void initIntent() {
        // getSerializableExtra gives null for a missing key and instanceof is false for null, so a
        // missing or differently typed _login extra is ignored.
        if (getIntent() != null) {
            Serializable loginEvent = getIntent().getSerializableExtra("_login");
            if (loginEvent instanceof LoginEvent) {
                handleLoginEvent((LoginEvent) loginEvent);
            }
        }
    }


    private void initView() {
        mContentLayout = findViewById(R.id.content_layout);
        mRBtnInteraction = findViewById(R.id.r_btn_interaction);
        mRBtnDairy = findViewById(R.id.r_btn_dairy);
        mRBtnSquare = findViewById(R.id.r_btn_square);
        mRBtnMe = findViewById(R.id.r_btn_me);
        mNavRdGroup = findViewById(R.id.nav_rd_group);
        mBadgeInteraction = findViewById(R.id.badge_interaction);
        mBadgeMe = findViewById(R.id.badge_me);
        mBtnPublish = findViewById(R.id.btn_publish);
        // Because of this listener, every change of the checked button, including those from
        // setCheckedTab and the posted fallbacks, ends in showFragment.
        mNavRdGroup.setOnCheckedChangeListener(this);
        RxView.setOnClickListeners(this, mBtnPublish);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_publish:
                //跳转到发布页面
                if (!checkLoginState()) return;
                // Only reached for a logged-in user whose type passes the check in
                // checkLoginState().
                startActivity(TransitionType.PUSH_BOTTOM, new Intent(this, PublishActivity.class));
                break;
            default://do nothing
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RadioGroup calls this only when the checked id changes, so tapping the tab that is
        // already selected does nothing; setCheckedTab(id, true) calls showFragment directly for
        // the interaction tab for that reason.
        showFragment(checkedId);
    }

    private void showFragment(int id) {
        // Detaching first leaves only the chosen fragment in content_layout.
        hideFragment();
        switch (id) {
            case R.id.r_btn_interaction://互动
                if (!checkLoginState()) {
                    // The fallback is posted instead of being run inside the group's own listener.
                    // The square tab has no login check, so the fallback cannot bounce a second
                    // time.
                    mRBtnSquare.post(() -> mRBtnSquare.setChecked(true));
                    return;
                }
                // Bind status BIND selects InteractionBindFragment and UNBIND selects
                // InteractionUnbindFragment. The other fragment is removed and nulled, so a status
                // change always builds a fresh instance. Any other status shows a toast and opens
                // login with no fragment attached.
                if (LoginHandler.getBindStatus() == APPConfigs.Constants.BIND) {
                    if (interactionUnbindFragment != null && interactionUnbindFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().remove(interactionUnbindFragment).commitAllowingStateLoss();
                        interactionUnbindFragment = null;
                    }
                    if (interactionBindFragment == null) {
                        interactionBindFragment = InteractionBindFragment.getInstance();
                        addFragment(interactionBindFragment, "R.id.r_btn_interaction");
                    } else {
                        attachFragment(interactionBindFragment);
                    }
                } else if (LoginHandler.getBindStatus() == APPConfigs.Constants.UNBIND) {
                    if (interactionBindFragment != null && interactionBindFragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().remove(interactionBindFragment).commitAllowingStateLoss();
                        interactionBindFragment = null;
                    }
                    if (interactionUnbindFragment == null) {
                        interactionUnbindFragment = InteractionUnbindFragment.getInstance();
                        addFragment(interactionUnbindFragment, "R.id.r_btn_interaction");
                    } else {
                        attachFragment(interactionUnbindFragment);
                    }
                } else {
                    ToastUtil.showShortToast("登录状态出错");
                    IntentUtil.startLoginActivity(this);
                }
                // Marks the interaction page, whatever the bind status turned out to be.
                checkedFragment = 0;
                break;
            case R.id.r_btn_dairy://日志
                if (!checkLoginState()) {
                    mRBtnSquare.post(() -> mRBtnSquare.setChecked(true));
                    return;
                }

                // Created and added on first use; later selections only reattach the instance
                // detached by hideFragment.
                if (logListFragment == null) {
                    logListFragment = LogListFragment.getInstance();
                    addFragment(logListFragment, "R.id.r_btn_dairy");
                } else {
                    attachFragment(logListFragment);
                }

                // Marks the diary page.
                checkedFragment = 1;
                break;
            case R.id.r_btn_square://广场
                if (topicPageFragment == null) {
                    topicPageFragment = TopicPageFragment.getInstance();
                    addFragment(topicPageFragment, "R.id.r_btn_square");
                } else {
                    attachFragment(topicPageFragment);
                }
                // Marks the square page; this branch has no login check, which is why the other
                // tabs fall back to it.
                checkedFragment = 3;

                break;
            case R.id.r_btn_me://我
                // checkLoginState(false) skips the user-type check, so any logged-in user can open
                // this tab, unlike the interaction and diary tabs.
                if (!checkLoginState(false)) {
                    mRBtnSquare.post(() -> mRBtnSquare.setChecked(true));
                    return;
                }

                if (userCenterFragment == null) {
                    userCenterFragment = UserCenterFragment.getInstance();
                    // The user type is set on the new instance before it is added.
                    userCenterFragment.setUserType(UserCenterFragment.USER_TYPE_USERSELF);
                    addFragment(userCenterFragment, "R.id.r_btn_me");
                } else {
                    attachFragment(userCenterFragment);
                }
                checkedFragment = SELECT_ITEM_USERCENTER;

                // Ends the "me" branch after setting checkedFragment to the user-center id.
                break;
            default://do nothing
        }

    }

    /**
     * The isAdded guard keeps a fragment from being added twice. commitAllowingStateLoss lets the
     * transaction commit even after state has been saved, though it may be lost if the activity is
     * later restored. The tag is the literal text of the tab id, not the resource value.
     */
    private void addFragment(Fragment fragment, String tag) {
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_layout, fragment, tag).commitAllowingStateLoss();
        }
    }

    /**
     * Only a fragment detached by hideFragment is reattached; a fragment that is still attached is
     * left as it is.
     */
    private void attachFragment(Fragment fragment) {

        if (fragment.isDetached()) {
            getSupportFragmentManager().beginTransaction().attach(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * Covers all five fragment fields; detachFragment skips those that are null or not visible.
     */
    private void hideFragment() {
        detachFragment(interactionBindFragment);
        detachFragment(interactionUnbindFragment);
        detachFragment(logListFragment);
        detachFragment(topicPageFragment);
        detachFragment(userCenterFragment);
    }

    /**
     * isVisible is false for a fragment that is not added or has no attached view, so such
     * fragments are not detached.
     */
    private void detachFragment(Fragment fragment) {
        if (fragment != null && fragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().detach(fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 检测登录状态
     */
    private boolean checkLoginState() {
        // Checks the user type as well as the login.
        return checkLoginState(true);
    }

    /**
     * Returns true only when someone is logged in and, if checkVip is set, usertype is
     * USER_TYPE_FREE or USER_TYPE_VIP.
     * Otherwise it opens the login or BuyVip screen and returns false.
     */
    private boolean checkLoginState(boolean checkVip) {
        if (APPConfigs.Variables.loginModel == null) {
            IntentUtil.startLoginActivity(this);
            return false;
        }
        if (checkVip && APPConfigs.Variables.loginModel.usertype != APPConfigs.Constants.USER_TYPE_FREE && APPConfigs.Variables.loginModel.usertype != APPConfigs.Constants.USER_TYPE_VIP) {
            startActivity(TransitionType.PUSH_BOTTOM, new Intent(this, BuyVipActivity.class));
            return false;
        }
        return true;
    }

    /**
     * Selects a tab without the refresh side effects.
     */
    private void setCheckedTab(@IdRes int id) {
        setCheckedTab(id, false);
    }

    @Override
    protected void setCheckedTab(@IdRes int id, boolean refresh) {
        RadioButton checkedView;
        // Searching only inside the group means an id that is not one of its buttons is ignored.
        if (mNavRdGroup != null && (checkedView = mNavRdGroup.findViewById(id)) != null) {
            if (refresh) {
                switch (id) {
                    case R.id.r_btn_dairy:
                        if (logListFragment != null) {
                            logListFragment.autoRefresh();
                        }
                        break;
                    case R.id.r_btn_interaction:
                        if (checkedView.isChecked()) {
                            showFragment(id);
                        }
                        break;
                    default://do nothing
                        break;
                }
            }
            checkedView.setChecked(true);
        }
    }

    /**
     * 展示推送推荐的视频弹窗
     *
     * @param vid
     */
    private void showTipsDialog(String vid) {
        // Fetches a vlog's detail and shows it in a video player dialog. Nothing happens when
        // isCannotShowTips is set or vid is blank. The request and the dialog both use the
        // activity currently on top, cast to BaseActivity, rather than this one.
        if (UmPushMessageHandler.isCannotShowTips)
            return;
        if (TextUtils.isStrNull(vid))
            return;
        // For example, when the is_login preference is false the path becomes /topic/v/detail/out.
        String url = "/topic/v/detail";
        if (!SharedPreferenceUtil.getBoolFromSp("is_login"))
            url += "/out";

        ((BaseActivity) AppUtil.getCurrentActivity()).dispatchNetWork(new TopicDetailRequest(url, vid), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // The response's content field is parsed into TopicInfo, and the dialog is shown
                // only when parsing yields an object.
                TopicInfo topicInfo = JSON.parseObject(response.getResultObj().getString("content"), TopicInfo.class);
                if (null != topicInfo) {
                    DiaryVideoPlayerDialog diaryTipsDialog = new DiaryVideoPlayerDialog(AppUtil.getCurrentActivity(), topicInfo);
                    diaryTipsDialog.show();
                    diaryTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {

            }
        });

    }

    /**
     * Whether the request succeeds or fails, the result goes to the square fragment, with null on
     * failure. The result is dropped if that fragment has not been created yet.
     */
    private void initLocation() {
        if (getStringFromSp("lat").isEmpty() || getStringFromSp("lng").isEmpty()) {
            App.getInstance().getMyLocation(new ILocationCallBack() {
                @Override
                public void onSuccess(AMapLocation mapLocation) {
                    if (topicPageFragment != null) {
                        topicPageFragment.refreshShareLocation(mapLocation);
                    }
                }

                @Override
                public void onFail(int locationErrorCode) {
                    if (topicPageFragment != null) {
                        topicPageFragment.refreshShareLocation(null);
                    }
                }
            });
        }
    }

    /**
     * Routes each event type published on the bus to its handler below.
     */
    private void registerRxBuses() {
        registerRxBus(LoginEvent.class, loginEvent -> handleLoginEvent(loginEvent));
        registerRxBus(PublishEvent.class, publishEvent -> handlePublishEvent(publishEvent));
        registerRxBus(NotificationEvent.class, notificationEvent -> handleNotificationEvent(notificationEvent));
    }

    /**
     * Only the five banner push types have an effect, and only after the diary fragment exists.
     * The other listed types and unknown types are ignored here.
     */
    private void handleNotificationEvent(NotificationEvent notificationEvent) {
        switch (notificationEvent.getPushType()) {
            case PushConfig.Constants.PUSH_TYPE_TIPS_COUNTDOWN:
            case PushConfig.Constants.PUSH_TYPE_LOVER_BIND:
            case PushConfig.Constants.PUSH_TYPE_SEND_MISS:
            case PushConfig.Constants.PUSH_TYPE_REPLAY_MISS:
            case PushConfig.Constants.PUSH_TYPE_RECEIVE_TIPS:
                // the diary's in-list banners
                if (logListFragment != null) {
                    logListFragment.showTipsItem(notificationEvent.getPushType(), notificationEvent.getVLogId());
                }
                break;
            case PushConfig.Constants.PUSH_TYPE_SEND_DIARY:
            case PushConfig.Constants.PUSH_TYPE_SEND_VLOG:
            case PushConfig.Constants.PUSH_TYPE_CLOUD_MSG:
            case PushConfig.Constants.PUSH_TYPE_RESPONDED:
                break;
            default: //do nothing
                break;
        }
    }

    /**
     * On login success, usertype 0 gets the temporary-VIP dialog and lands on the square tab, and
     * any other type lands on the interaction tab. The diary list reloads either way.
     */
    private void handleLoginEvent(LoginEvent loginEvent) {
        switch (loginEvent.getEvent()) {
            case LoginEvent.Events.LOGIN_SUCCESS://登录成功
                if (APPConfigs.Variables.loginModel != null && APPConfigs.Variables.loginModel.usertype == 0) {
                    showTemporaryVipDialog();
                    setCheckedTab(R.id.r_btn_square);
                } else {
                    setCheckedTab(R.id.r_btn_interaction);
                }
                if (logListFragment != null) {
                    logListFragment.autoRefresh();
                }
                break;
            case LoginEvent.Events.TOKEN_LOGIN_FAIL:
            case LoginEvent.Events.NOT_LOGIN:
                // A failed token login and the not-logged-in state both reopen the login screen.
                IntentUtil.startLoginActivity(this);
                break;
            case LoginEvent.Events.LOGIN_CANCEL:
                // Cancelling login returns to the square tab, which has no login check, so no new
                // prompt follows.
                setCheckedTab(R.id.r_btn_square);
                break;
            default://do nothing
                break;
        }

    }

    /**
     * Only NEW_POST events open the upload popup.
     */
    private void handlePublishEvent(PublishEvent publishEvent) {
        switch (publishEvent.getEvent()) {
            case PublishEvent.NEW_POST:
                showPublishView(publishEvent);
                break;
            default://do nothing
                break;
        }
    }

    /**
     * The lambda given to the dialog requests free membership; the shown success callback promotes
     * the user, and no failure handler is passed.
     */
    private void showTemporaryVipDialog() {
        TemporaryVipDialog temporaryVipDialog = new TemporaryVipDialog(this, () -> {
            RxHttp.call(this, true, UserReq.Api().getFreeMember(), model -> {
                // Both the in-memory model and the stored prefs are set to USER_TYPE_FREE, so
                // checkLoginState(true) passes right away and still does after a restart.
                APPConfigs.Variables.loginModel.usertype = APPConfigs.Constants.USER_TYPE_FREE;
                SharedPreferenceUtil.saveToSp("is_vip_user", true);
                SharedPreferenceUtil.saveToSp("usertype", APPConfigs.Constants.USER_TYPE_FREE);
            }, null);
        });
        temporaryVipDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. For example, presses at 10.0 s and 11.5 s are 1.5 s
        // apart, so the second one posts SHUT_DOWN_APP. A second press at 12.5 s instead would
        // show the hint again. super is never called, so the bus event, not this activity, ends
        // the app.
        if (SystemClock.elapsedRealtime() - mExitTime > 2000L) {
            showToast("再次点击退出");
            mExitTime = SystemClock.elapsedRealtime();
            return;
        }
        RxBus.getInstance().post(new LawEvent(LawEvent.Events.SHUT_DOWN_APP));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_CREATE://我的创作页面
                if (data != null) {
                    // Stored only when data is present, so an earlier saved result is not replaced
                    // by null.
                    createTopicResultIntent = data;
                }
                break;
            case REQUEST_GUID:
                // After the guide screen, a fresh MainActivity replaces this one.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case REQUEST_LOGIN:
            case REQUEST_LOGIN_SHARE:
                refreshUIByLogin();
                break;
            default://do nothing
                break;

        }

    }

    /**
     * 重新发布vlog
     */
    public void republishVlog() {
        String path = createTopicResultIntent.getStringExtra("video_path");
        RecordUpload.getInstance().uploadRecord(path, new RecordUpload.IUploadVideoCallback() {
            @Override
            public void onSuccess(String videoUrl, String coverUrl) {
                JSONArray tagsJson = new JSONArray();
                // Only tag names are sent; a missing list leaves the JSON array empty.
                ArrayList<TagsInfo> tagsInfos = (ArrayList<TagsInfo>) createTopicResultIntent.getSerializableExtra("checked_infos");
                if (null != tagsInfos) {
                    for (TagsInfo tagsInfo : tagsInfos) {
                        tagsJson.add(tagsInfo.getTagName());
                    }
                }
                String title = createTopicResultIntent.getStringExtra("video_tag");

                LocationInfo mLocationInfo = (LocationInfo) createTopicResultIntent.getSerializableExtra("publish_location");
                // Without a saved publish location, a location is built from cached preferences.
                // lat and lng are parsed only when the stored text is non-empty, because
                // Double.parseDouble throws on an empty string.
                if (null == mLocationInfo) {
                    //如果没有定位，传默认的定位，后端需要传
                    mLocationInfo = new LocationInfo();
                    mLocationInfo.setProvince(getStringFromSp("province"));
                    mLocationInfo.setCity(getStringFromSp("city"));
                    mLocationInfo.setCityCode(getStringFromSp("citycode"));
                    mLocationInfo.setDistrict(getStringFromSp("district"));
                    mLocationInfo.setStreet(getStringFromSp("poiName"));
                    if (!getStringFromSp("lat").isEmpty()) {
                        mLocationInfo.setLat(Double.parseDouble(getStringFromSp("lat")));
                    }
                    if (!getStringFromSp("lng").isEmpty()) {
                        mLocationInfo.setLng(Double.parseDouble(getStringFromSp("lng")));
                    }
                }
                //是否仅粉丝可见
                int isFollowersVisible = createTopicResultIntent.getIntExtra("publish_type", 0);
                // The title passes through nullStrToStr with a default title. lng and lat are sent
                // in that order. The value after district is an empty string. Numbers travel as
                // strings, and bgm_id becomes "-1" when missing.
                CreateVlogRequest createVlogRequest = new CreateVlogRequest(
                        TextUtils.nullStrToStr(title, "视频日志"), coverUrl, videoUrl, tagsJson.toJSONString(), mLocationInfo.getProvince(),
                        mLocationInfo.getCity(), mLocationInfo.getCityCode(),
                        mLocationInfo.getDistrict(), "", mLocationInfo.getStreet(),
                        String.valueOf(mLocationInfo.getLng()), String.valueOf(mLocationInfo.getLat()), isFollowersVisible + "",
                        createTopicResultIntent.getLongExtra("bgm_id", -1) + ""
                );
                dispatchNetWork(createVlogRequest, new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        dismissLoadingDialog();
                        showToast("VLOG发布成功");
                        // runOnUiThread runs the block at once when already on the UI thread, and
                        // posts it otherwise.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // After 200 ms the bar is set to 100 and then the success view is
                                // shown; 100 appears only here, once the server has accepted the
                                // vlog.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        TopicInfo topicInfo = JSON.parseObject(response.getResultObj().getString("content"), TopicInfo.class);
                                        logListFragment.showPublishProcessView(100);
                                        logListFragment.showPublishSuccessView(videoUrl, coverUrl,topicInfo);
                                    }
                                }, 200);
                                // Cleared right away, before the delayed view update runs.
                                hasNoPublishedTopic = false;
                            }
                        });
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        LogUtil.i("发布失败了");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed create request shows the same fail view as a failed
                                // upload.
                                logListFragment.showPublishFailView();
                            }
                        });
                    }
                });

            }

            @Override
            public void onFail(String requestId, String errorMessage) {
                // Upload failure shows a toast and the diary's publish fail view.
                showToast("视频上传失败");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logListFragment.showPublishFailView();
                    }
                });
            }

            @Override
            public void onProgress(long complete, long target) {
                //上传进度最多显示到99，发布成功后才显示100
                LogUtil.i("onProgress:      " + (99 * complete / target));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logListFragment.showPublishProcessView(99 * complete / target);
                    }
                });
            }
        });
    }

    private void showPublishView(PublishEvent event) {
        // A blank path means there is nothing to upload, so no popup is shown.
        if (StringUtils.isBlank(event.path)) {
            return;
        }
        PublishProgressPopupWindow upLoadPopupV = PublishProgressPopupWindow.getInstance(event, this);
        // Posting to the content layout runs the show and the upload on the UI thread, after work
        // already queued there.
        mContentLayout.post(() -> {
            upLoadPopupV.show(mContentLayout);
            // The callback is set before upload() starts, so results from the upload can reach it.
            upLoadPopupV.setPublishClickCallback(new PublishProgressPopupWindow.IPublishClickCallback() {
                @Override
                public void onSuccess(String videoUrl, String coverUrl, TopicInfoModel topicInfoModel) {
                    // Of the four callbacks, only success does anything: the diary list reloads to
                    // include the new post.
                    if (logListFragment != null) {
                        logListFragment.autoRefresh();
                    }
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onRepublish() {

                }

                @Override
                public void onFail() {

                }
            });

            upLoadPopupV.upload();
        });

    }


    /**
     * Replays the saved creation result through onActivityResult with REQUEST_CREATE, which stores
     * the same intent again. Does nothing when no result has been saved.
     */
    public void republishTopic() {
        if (null != createTopicResultIntent) {
            onActivityResult(REQUEST_CREATE, Activity.RESULT_OK, createTopicResultIntent);
        }
    }

    /**
     * User data refreshes unless checkedTab is the user-center id. Nothing more happens when
     * checkedTab already equals checkedFragment; otherwise it is stored, home, diary and square
     * ids refresh the square fragment, and the user-center id does nothing. For example,
     * checkedTab 22 with checkedFragment 4 refreshes user data, stores 22 and refreshes the square
     * fragment.
     */
    public void refreshUIByLogin(int checkedTab) {
        if (checkedTab != SELECT_ITEM_USERCENTER && userCenterFragment != null) {
            userCenterFragment.refreshUserData();
        }

        //如果不需要刷新，就不做别的事情了
        if (checkedFragment == checkedTab) {
            return;
        }
        checkedFragment = checkedTab;
        switch (checkedFragment) {
            case SELECT_ITEM_HOME:      //主页
            case SELECT_ITEM_CIRCLE:    //日志->我的
            case SELECT_ITEM_SHARE:     //日志->分享
                if (topicPageFragment != null) {
                    topicPageFragment.refreshUIByLogin();
                }
                break;
            case SELECT_ITEM_FOLLOW:    //广场->关注
            case SELECT_ITEM_HOT:       //广场->热门
                if (topicPageFragment != null) {
                    topicPageFragment.refreshUIByLogin();
                }
                break;
            case SELECT_ITEM_USERCENTER://用户中心
                break;

        }
    }

    @Override
    public void refreshUIByLogin() {
        super.refreshUIByLogin();
        if (checkedFragment != SELECT_ITEM_USERCENTER && userCenterFragment != null) {
            userCenterFragment.refreshUserData();
        }

        if (topicPageFragment != null) {
            topicPageFragment.refreshUIByLogin();
        }

    }


    //转换对象
    private SessionInfo TIMConversation2SessionInfo(TIMConversation item) {
        TIMConversationExt conversationExt = new TIMConversationExt(item);
        TIMMessage message = conversationExt.getLastMsg();

        if (message == null) {
            return null;
        }
        SessionInfo sessionInfo = new SessionInfo();
        TIMConversationType type = item.getType();
        //系统消息列表暂不处理？
        if (type == TIMConversationType.System) {
            // Whatever the first element is, a system conversation ends at the return null below.
            if (message.getElementCount() > 0) {
                TIMElem elem = message.getElement(0);
                if (elem.getType() == TIMElemType.GroupSystem) {
                    TIMGroupSystemElem systemElem = (TIMGroupSystemElem) elem;
                }
            }
            return null;
        }

        boolean isGroup = false;
        if (type == TIMConversationType.Group) {
            isGroup = true;
        }

        // Multiplied by 1000 to turn the message's seconds into milliseconds.
        sessionInfo.setLastMessageTime(message.timestamp() * 1000);
        sessionInfo.setLastMessage(MessageInfoUtil.TIMMessage2MessageInfo(message, isGroup));
        // Group sessions use the group name as title, and other sessions use the peer id.
        if (isGroup) {
            sessionInfo.setTitle(item.getGroupName());
        } else {
            sessionInfo.setTitle(item.getPeer());
        }
        sessionInfo.setPeer(item.getPeer());
        sessionInfo.setGroup(item.getType() == TIMConversationType.Group);
        // The unread count is set only when positive and is narrowed from long to int.
        if (conversationExt.getUnreadMessageNum() > 0) {
            sessionInfo.setUnRead((int) conversationExt.getUnreadMessageNum());
        }
        return sessionInfo;
    }

    //记录音量改变对播放器音量的影响
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player gets the music-stream level one step above or below the level read before
        // super handles the key. super still handles the key, so the system volume moves too. For
        // example, level 7 with volume-up sends 8. The value is not clamped, so volume-down at
        // level 0 sends -1.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (audioManager != null) {
                    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    setPlayerVolume(currentVolume + 1);
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (audioManager != null) {
                    int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    setPlayerVolume(currentVolume - 1);
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the square fragment's player is adjusted, and only after that fragment has been
     * created.
     */
    private void setPlayerVolume(int volume) {
        if (topicPageFragment != null) {
            topicPageFragment.setPlayerVolumn(volume);
        }
    }

}
