/*
 * Shows a user profile page, either for the signed-in user or for another user, chosen by userType
 * and userInfo; both come from setUserType and setUserInfo and are read once in initView.
 * onCreateView inflates the layout and list header a single time, then initData sends three
 * separate requests (social detail, topic list, block status) whose callbacks fill the header
 * counts, the follow buttons and the grouped topic list. onResume, pull-to-refresh,
 * refreshUserData and the block-list actions all rerun initData. onClick sends taps to follow,
 * chat, follower lists, VIP, settings, QR code and block-list flows, and onActivityResult updates
 * state when those screens return. Shared preferences hold the login flags, the own profile fields
 * and the VIP data that several methods read and write.
 */
package com.dordavio.camera.ui.user.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.fastjson.JSON;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.diary.SendBindMsgRequest;
import com.dordavio.camera.net.request.topic.ConcernUserRequest;
import com.dordavio.camera.net.request.topic.MyTopicListRequest;
import com.dordavio.camera.net.request.user.DeleteBlackUserRequest;
import com.dordavio.camera.net.request.user.JoinUserToBlack;
import com.dordavio.camera.net.request.user.UserBlackStatusRequest;
import com.dordavio.camera.net.request.user.UserSocialDetailRequest;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.newui.MsgCenterActivity;
import com.dordavio.camera.rx.event.NotificationEvent;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.msg.ChatActivity;
import com.dordavio.camera.ui.topic.TopicVDetailActivity;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.user.activity.AppSettingsActivity;
import com.dordavio.camera.ui.user.activity.BuyVipActivity;
import com.dordavio.camera.ui.user.activity.FollowedUserListActivity;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.user.activity.UserQRCodeActivity;
import com.dordavio.camera.ui.user.activity.UserSelfQRCodeActivity;
import com.dordavio.camera.ui.user.activity.UserSettingsActivity;
import com.dordavio.camera.ui.user.adapter.UserTopicsListAdapter;
import com.dordavio.camera.ui.user.dialog.OtherUserOperationDialog;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.user.model.UserSocialInfo;
import com.dordavio.camera.ui.user.model.UserStatusBlack;
import com.dordavio.camera.ui.user.model.UserTopicInfo;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.ui.view.listview.ExpandableListViewClickHelp;
import com.dordavio.camera.ui.view.listview.XExpandableListView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.IntentUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.StringUtils;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

/**
 * Acts as the click listener for header and toolbar views, receives the adapter's per-item
 * callbacks through ExpandableListViewClickHelp, and receives pull-to-refresh events from
 * XExpandableListView.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener , ExpandableListViewClickHelp, XExpandableListView.IXListViewListener {

    /**
     * Request codes sent to startActivityForResult and matched in onActivityResult; each branch
     * there handles what the matching screen may have changed.
     */
    private static final int REQUEST_USER_SETTING = 0X01;
    private static final int REQUEST_VDETAIL = 0X02;
    private static final int REQUEST_LOGIN = 0X04;
    private static final int REQUEST_BUY_VIP = 0X05;

    /**
     * Only USER_TYPE_USERSELF is tested directly, so any other value, including the default 0 when
     * setUserType is never called, takes the other-user path everywhere.
     */
    public static final int USER_TYPE_USERSELF = 1;
    public static final int USER_TYPE_OTHER = 2;
    private int userType;

    /**
     * Kept across view recreation so that onCreateView returns the same inflated tree and skips
     * initView and initData after the first time.
     */
    private View parentView;
    private LinearLayout follow_status_layout;

    private XExpandableListView listView;
    private UserTopicsListAdapter adapter;
    /**
     * The same topics grouped by creation time and shown by the adapter; rebuilt by getTopicInfos
     * from topicInfos.
     */
    private ArrayList<UserTopicInfo> userTopicInfos;
    /**
     * Flat topic list in server order; handed whole to the detail screen and pruned after
     * deletions, while userTopicInfos holds the grouped copy.
     */
    private ArrayList<TopicInfo> topicInfos;
    /**
     * Extra list header shown when there is nothing to list; callers remove it before adding it,
     * so it is attached at most once.
     */
    private View nodateHead;

    private TextView user_name;
    private CircleImageView user_photo;
    private ImageView qrcode_image;
    private TextView user_profession;
    private TextView user_content;
    private TextView topic_count;
    private TextView like_count;
    private TextView fans_count;
    private TextView follow_count;
    private ImageView follow_user;

    private ImageView chat;
    private ImageView cancel_follow;
    private ImageView goback_image;
    private ImageView update_userinfo;
    private ImageView settings_image;
    private LinearLayout user_photo_gender;
    private LinearLayout user_photo_bg;
    private TextView tips_text;
    private View no_date_layout;

    public static final String USER_INFO = "user_info";
    // 被屏蔽的状态
    private int blackedStatus;
    /**
     * Profile of the user being shown: built from preferences in initView for the own profile,
     * supplied by setUserInfo otherwise, and created by showUserInfos if still null. It is passed
     * to the chat, list and QR code screens.
     */
    private UserInfo userInfo;
    private UserSocialInfo userSocialInfo;
    /**
     * Filled from the social detail response; fansCount is also changed locally by one after a
     * follow or unfollow, without fetching it again.
     */
    private int fansCount;
    private int followedCount;
    private int topicCount;
    private AppCompatImageView btnMsgCenter;
    private View redDot;
    private LinearLayout buy_vip_layout;
    private TextView vip_tips_text;
    private TextView next_text;

    /**
     * The new fragment has userType 0 and no userInfo until the setters are called, so it renders
     * as another user's page by default.
     */
    public static UserCenterFragment getInstance(){
        return new UserCenterFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call builds the view and starts loading; later calls reuse parentView as it
        // is.
        if(parentView == null){
            parentView = inflater.inflate(R.layout.fragment_user_center, container, false);
            initView();
            initData();
        }
        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On the own profile, push events of type "1", "2" or "3" show the message-center red dot;
        // opening the message center hides it again.
        registerRxBus(NotificationEvent.class, event -> {
            if (userType == USER_TYPE_USERSELF) {
                if (StringUtils.equals(event.getPushType(), "2")
                        || StringUtils.equals(event.getPushType(), "1")
                        || StringUtils.equals(event.getPushType(), "3")) {
                    if (redDot != null) {
                        redDot.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // initData also runs from onCreateView on first display, so a logged-in user gets two
        // rounds of requests then: one from onCreateView and one here.
        if (SharedPreferenceUtil.isLogin()) {
            initData();
        }
    }

    /**
     * Wires all views and the adapter and builds the list header; which controls show depends on
     * userType and userInfo, so both setters must run before this.
     */
    private void initView() {
        update_userinfo = (ImageView) parentView.findViewById(R.id.update_userinfo);
        update_userinfo.setOnClickListener(this);
        settings_image = (ImageView) parentView.findViewById(R.id.settings_image);
        settings_image.setOnClickListener(this);
        goback_image  = (ImageView) parentView.findViewById(R.id.goback_image);
        goback_image.setOnClickListener(this);
        btnMsgCenter = parentView.findViewById(R.id.msg_center);
        btnMsgCenter.setOnClickListener(this);
        redDot = parentView.findViewById(R.id.red_dot);
        listView = (XExpandableListView) parentView.findViewById(R.id.listView);
        no_date_layout = parentView.findViewById(R.id.no_date_layout);
        no_date_layout.setVisibility(View.GONE);
        tips_text = (TextView) no_date_layout.findViewById(R.id.tips_text);
        // Placeholder text for no_date_layout, which stays hidden until a topic list response
        // comes back empty.
        tips_text.setText("Ta很懒的\n还没有发布任何作品哦~");
        userTopicInfos = new ArrayList<>();
        topicInfos = new ArrayList<TopicInfo>();
        adapter = new UserTopicsListAdapter(getActivity(), userTopicInfos, this);
        listView.setAdapter(adapter);
        // Only pull-to-refresh is enabled; it calls onRefresh, while load-more stays off because
        // the whole topic list arrives in one request.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        // Returning true consumes group taps so that groups cannot be collapsed; initTopicList
        // expands every group after loading.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }

        });

        // Child row taps are consumed as well; taps on the images inside a row reach
        // onItemChildViewClick through the adapter instead.
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                return true;
            }

        });

        // The header is inflated without a parent and attached to the list further down, after its
        // controls are configured.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.usercenter_head_layout, null);
        buy_vip_layout = headView.findViewById(R.id.buy_vip_layout);
        vip_tips_text = headView.findViewById(R.id.vip_tips_text);
        next_text = headView.findViewById(R.id.next_text);
        user_photo_bg = (LinearLayout) headView.findViewById(R.id.user_photo_bg);
        user_photo_gender = (LinearLayout) headView.findViewById(R.id.user_photo_gender);
        user_name = (TextView) headView.findViewById(R.id.user_name);
        user_photo = (CircleImageView) headView.findViewById(R.id.user_photo);
        qrcode_image = (ImageView) headView.findViewById(R.id.qrcode_image);
        qrcode_image.setOnClickListener(this);
        user_profession = (TextView) headView.findViewById(R.id.user_profession);
        user_content = (TextView) headView.findViewById(R.id.user_content);
        topic_count = (TextView) headView.findViewById(R.id.topic_count);
        like_count = (TextView) headView.findViewById(R.id.like_count);
        fans_count = (TextView) headView.findViewById(R.id.fans_count);
        follow_count = (TextView) headView.findViewById(R.id.follow_count);
        headView.findViewById(R.id.like_count_layout).setOnClickListener(this);
        headView.findViewById(R.id.fans_count_layout).setOnClickListener(this);
        headView.findViewById(R.id.follow_count_layout).setOnClickListener(this);
        headView.findViewById(R.id.buy_vip_layout).setOnClickListener(this);

        follow_status_layout = (LinearLayout) headView.findViewById(R.id.follow_status_layout);

        follow_user = (ImageView) headView.findViewById(R.id.follow_user);
        chat = (ImageView) headView.findViewById(R.id.chat);
        cancel_follow = (ImageView) headView.findViewById(R.id.cancel_follow);
        follow_user.setOnClickListener(this);
        chat.setOnClickListener(this);
        cancel_follow.setOnClickListener(this);
        // Own profile: shows the VIP bar, the message center and the QR code, and hides the back
        // button; the follow controls are made INVISIBLE, so they keep their space. The header is
        // first filled from preferences so that it has content before the network responds.
        if(userType == USER_TYPE_USERSELF){
            buy_vip_layout.setVisibility(View.VISIBLE);
            btnMsgCenter.setVisibility(View.VISIBLE);
            setVipStatus();
            qrcode_image.setVisibility(View.VISIBLE);
            follow_status_layout.setVisibility(View.INVISIBLE);
            goback_image.setVisibility(View.GONE);

            showUserInfos(getIntFromSp("gender"), getStringFromSp("avatar"), getStringFromSp("profession"), getStringFromSp("nickname"), getStringFromSp("username"), getStringFromSp("introduction"));
        }else{
            buy_vip_layout.setVisibility(View.GONE);
            qrcode_image.setVisibility(View.GONE);
            goback_image.setVisibility(View.VISIBLE);
            btnMsgCenter.setVisibility(View.GONE);
            redDot.setVisibility(View.GONE);
            // On another user's page the two top-right icons get other images, and onClick checks
            // userType to give them other actions.
            update_userinfo.setImageResource(R.mipmap.invite_user_to_lover_icon);
            settings_image.setImageResource(R.mipmap.usercenter_share_user_icon);
            follow_status_layout.setVisibility(View.VISIBLE);
            // Picks the follow controls from concernStatus: 1 and 2 show chat and unfollow (2 with
            // the mutual icon), other values show the follow button. Without userInfo the follow
            // button is shown.
            if(userInfo == null){
                follow_user.setVisibility(View.VISIBLE);
                chat.setVisibility(View.GONE);
                cancel_follow.setVisibility(View.GONE);
            }else{
                // A page opened for the signed-in user's own guid as another user hides every
                // follow control and the settings icon.
                if(userInfo.getGuid().equals(SharedPreferenceUtil.getStringFromSp("user_id"))){
                    follow_user.setVisibility(View.GONE);
                    chat.setVisibility(View.VISIBLE);
                    cancel_follow.setVisibility(View.VISIBLE);
                    settings_image.setVisibility(View.GONE);
                    chat.setVisibility(View.GONE);
                    cancel_follow.setVisibility(View.GONE);
                }else if(userInfo.getConcernStatus() == 1){
                    // 关注了别人
                    follow_user.setVisibility(View.GONE);
                    chat.setVisibility(View.VISIBLE);
                    cancel_follow.setVisibility(View.VISIBLE);
                }else if(userInfo.getConcernStatus() == 2){
                    // 互为关注
                    follow_user.setVisibility(View.GONE);
                    chat.setVisibility(View.VISIBLE);
                    cancel_follow.setVisibility(View.VISIBLE);
                    cancel_follow.setImageResource(R.mipmap.usercenter_concen_status_mutual_icon);
                }else{
                    // 未关注别人
                    follow_user.setVisibility(View.VISIBLE);
                    chat.setVisibility(View.GONE);
                    cancel_follow.setVisibility(View.GONE);
                }
            }
        }
        listView.addHeaderView(headView);
        nodateHead = LayoutInflater.from(getActivity()).inflate(R.layout.user_center_nodate_head, null);

        // For the own profile, any userInfo given by setUserInfo, or created by showUserInfos
        // above, is replaced with one built from the stored id and profile fields.
        if(userType == USER_TYPE_USERSELF){
            userInfo=new UserInfo();
            userInfo.setGuid(getStringFromSp("user_id"));
            userInfo.setNickname(getStringFromSp("nickname"));
            userInfo.setUsername(getStringFromSp("username"));
            userInfo.setGender(getIntFromSp("gender"));
            userInfo.setAvatar(getStringFromSp("avatar"));
            userInfo.setIntroduction(getStringFromSp("introduction"));
        }
    }

    /**
     * Reads the stored VIP flag; for a VIP the stored expirydate string is parsed as a long for
     * DateUtils.getDay, and nullStrToStr supplies the current time in milliseconds in its place.
     */
    public void setVipStatus() {
        boolean is_vip_user = getBooleanFromSp("is_vip_user");
        if (!is_vip_user) {
            vip_tips_text.setText("尚未开通VIP会员");
            next_text.setText("立即开通 >");
        } else {
            vip_tips_text.setText("VIP会员" + DateUtils.getDay(Long.parseLong(TextUtils.nullStrToStr(getStringFromSp("expirydate"), String.valueOf(System.currentTimeMillis())))) + "到期");
            next_text.setText("去查看 >");
        }
    }

    /**
     * The three requests are independent, and their callbacks may arrive in any order; each one
     * updates only its own part of the screen.
     */
    private void initData() {
        initUserTopicInfos();
        initTopicList();
        initBlackListStatus();
    }

    /**
     * Looks up the block status for userInfo's guid and stores it in blackedStatus, which the chat
     * tap and the operation dialog read. On failure, or when the guard clauses return early, the
     * previous value stays.
     */
    private void initBlackListStatus() {
        if (getActivity() == null) {
            return;
        }
        if (userInfo == null) {
            return;
        }
        String guid = userInfo.getGuid();
        if (TextUtils.isStrNull(guid)) {
            return;
        }
        ((BaseActivity) getActivity()).dispatchNetWork(new UserBlackStatusRequest(guid), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response res) {
                UserStatusBlack userStatusBlack = JSON.parseObject(res.getResultObj().getString("content"), UserStatusBlack.class);
                // 被屏蔽的状态
                blackedStatus = userStatusBlack.getResult();
            }

            @Override
            public void onFail(int errCode, String msg) {

            }
        });
    }

    /**
     * Returns early when not logged in or detached. The id is the stored user_id for the own
     * profile and userInfo's guid otherwise, and a blank id sends nothing.
     */
    private void initUserTopicInfos() {
        if (!getBooleanFromSp("is_login")) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        String userId, path = "/user/social/detail";
        boolean isLogin = getBooleanFromSp("is_login");
        if (!isLogin) {
            if (userInfo == null) {
                showToast("获取用失信息失败");
                return;
            }
            path = "/user/social/detail/out";
            userId = userInfo.getGuid();
        }else {
            if (userType == USER_TYPE_USERSELF) {
                userId = getStringFromSp("user_id");
            } else {
                if (userInfo == null) {
                    showToast("获取用失信息失败");
                    return;
                }
                userId = userInfo.getGuid();
            }
        }
        if (TextUtils.isStrNull(userId)) {
            return;
        }
        ((BaseActivity) getActivity()).dispatchNetWork(new UserSocialDetailRequest(path, userId), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response res) {

                // The response's "content" field is parsed into UserSocialInfo, and each count
                // goes through showCount, so for example 15000 followers appear in the W form.
                userSocialInfo = JSON.parseObject(res.getResultObj().getString("content"), UserSocialInfo.class);

                fansCount = userSocialInfo.getFollowerNum();
                followedCount = userSocialInfo.getConcernerNum();
                topicCount = userSocialInfo.getPostsNum();
                fans_count.setText(showCount(fansCount));
                follow_count.setText(showCount(followedCount));
                topic_count.setText(showCount(topicCount));

                // The branch compares the requested id with the stored id rather than checking
                // userType, so another-user page opened for the own guid also takes the self
                // branch, which stores the VIP data and shows the VIP bar.
                if (!userId.equals(SharedPreferenceUtil.getStringFromSp("user_id"))) {
                    userInfo.setConcernStatus(userSocialInfo.getConcernStatus());
                    // Same button choice as in initView, now from the server status, which is also
                    // copied into userInfo so that the follow tap sends the current value.
                    if (userSocialInfo.getConcernStatus() == 1) {
                        // 关注了别人
                        follow_user.setVisibility(View.GONE);
                        chat.setVisibility(View.VISIBLE);
                        cancel_follow.setVisibility(View.VISIBLE);
                    } else if (userSocialInfo.getConcernStatus() == 2) {
                        // 互为关注
                        follow_user.setVisibility(View.GONE);
                        chat.setVisibility(View.VISIBLE);
                        cancel_follow.setVisibility(View.VISIBLE);
                        cancel_follow.setImageResource(R.mipmap.usercenter_concen_status_mutual_icon);
                    } else {
                        // 未关注别人
                        follow_user.setVisibility(View.VISIBLE);
                        chat.setVisibility(View.GONE);
                        cancel_follow.setVisibility(View.GONE);
                    }
                }else{
                    saveToSp("usertype", userSocialInfo.getUserType());
                    DateUtils.getExpirydate(userSocialInfo.getExpirydate());
                    // Server user types 8 and 7 set the VIP flag and others clear it; setVipStatus
                    // then reads the flag and expirydate saved here.
                    if (userSocialInfo.getUserType() == 8 || userSocialInfo.getUserType() == 7) {
                        saveToSp("is_vip_user", true);
                    } else {
                        saveToSp("is_vip_user", false);
                    }
                    SharedPreferenceUtil.saveToSp("expirydate", userSocialInfo.getExpirydate());
                    buy_vip_layout.setVisibility(View.VISIBLE);
                    setVipStatus();
                }
                // Server values replace whatever the header showed from preferences or from
                // setUserInfo.
                showUserInfos(userSocialInfo.getGender(), userSocialInfo.getAvatar(),
                        userSocialInfo.getProfession(), userSocialInfo.getNickname(),
                        userSocialInfo.getUsername(), userSocialInfo.getIntroduction());

                // Puts the stored id back on the own userInfo after showUserInfos has updated its
                // other fields.
                if(userType == USER_TYPE_USERSELF){
                    userInfo.setGuid(getStringFromSp("user_id"));
                }
            }

            @Override
            public void onFail(int errCode, String msg) {

            }
        });
    }

    /**
     * Copies the values into userInfo, creating one if needed, then updates the header. Gender 1
     * and 2 pick their own backgrounds and any other value gets the default. The avatar URL is
     * stored as a view tag, so the image is downloaded only when the URL differs from the one
     * already loaded.
     */
    private void showUserInfos(int gender, String avatar, String profession, String nickname, String username, String introduction) {
        if(userInfo == null){
            userInfo = new UserInfo();
        }
        userInfo.setGender(gender);
        userInfo.setAvatar(avatar);
        userInfo.setProfession(profession);
        userInfo.setNickname(nickname);
        userInfo.setUsername(username);
        userInfo.setIntroduction(introduction);

        if(gender == 1){
            user_photo_gender.setBackgroundResource(R.mipmap.userinfo_supple_gender_male_bg);
        }else if(gender == 2){
            user_photo_gender.setBackgroundResource(R.mipmap.userinfo_supple_gender_female_bg);
        }else{
            user_photo_gender.setBackgroundResource(R.mipmap.userinfo_supple_gender_default_bg);
        }
        if(!avatar.equals(user_photo.getTag(R.id.user_photo))){
            GlideHelp.downloadImage(getActivity(), avatar, user_photo, R.mipmap.home_user_login_nophoto_icon, R.mipmap.home_user_login_nophoto_icon);
            user_photo.setTag(R.id.user_photo, avatar);
        }

        user_profession.setText(TextUtils.nullStrToStr(profession, ""));
        // A null nickname falls back to the username, and a null introduction falls back to a
        // fixed default line.
        user_name.setText(TextUtils.nullStrToStr(nickname, username));
        user_content.setText(TextUtils.nullStrToStr(introduction, "我就是我，颜色不一样的烟火~"));
    }

    /**
     * Loads the topics of the shown user and rebuilds the grouped list; every exit path stops the
     * refresh spinner.
     */
    private void initTopicList() {
        if (getActivity() == null) {
            return;
        }
        // When logged out, the list stays as it is and only the no-data header is shown.
        if (!getBooleanFromSp("is_login")) {
            listView.stopRefresh();
            listView.removeHeaderView(nodateHead);
            listView.addHeaderView(nodateHead);
            return;
        }
        String userId = "";
        if (userType == USER_TYPE_USERSELF) {
            userId = getStringFromSp("user_id");
        } else {
            // Another user's page without userInfo clears the list and removes the no-data header,
            // since there is no id to query.
            if (userInfo == null) {
                showToast("获取用户VLOG失败");
                listView.removeHeaderView(nodateHead);
                listView.stopRefresh();
                listView.stopLoadMore();
                userTopicInfos.clear();
                adapter.notifyDataSetChanged();
                return;
            }
            userId = userInfo.getGuid();
        }
        ((BaseActivity) getActivity()).dispatchNetWork(new MyTopicListRequest("/topic/v/list", userId), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response res) {
                // The "content" array is parsed into TopicInfo objects; a missing array yields
                // null, which is treated the same as an empty list.
                ArrayList<TopicInfo> topics = (ArrayList<TopicInfo>) JSON.parseArray(res.getResultObj().getString("content"), TopicInfo.class);
                listView.setRefreshTime(DateUtils.getDate());
                listView.stopRefresh();
                listView.stopLoadMore();

                // Empty responses show no_date_layout. The header choice made here is settled
                // below: on another user's page with no topics, nodateHead is added here and
                // removed again further down, leaving only no_date_layout.
                if (topics == null || topics.isEmpty()) {
                    no_date_layout.setVisibility(View.VISIBLE);
                    listView.removeHeaderView(nodateHead);
                    listView.addHeaderView(nodateHead);
                } else {
                    listView.removeHeaderView(nodateHead);
                    getTopicInfos(topics);
                    adapter.notifyDataSetChanged();
                    no_date_layout.setVisibility(View.GONE);
                }
                // topicInfos is replaced with the response and regrouped into userTopicInfos, so
                // both lists match before any click maps between them.
                topicInfos.clear();
                if (topics != null) {
                    topicInfos.addAll(topics);
                }
                getTopicInfos(topicInfos);
                adapter.notifyDataSetChanged();
                int groupCount = adapter.getGroupCount();
                // Every group is expanded because group taps are consumed and could not expand
                // them.
                for (int i = 0; i < groupCount; i++) {
                    listView.expandGroup(i);
                }
                // The no-data header stays only on the own profile with no topics; every other
                // case removes it.
                if (userType == USER_TYPE_USERSELF && topicInfos.isEmpty()) {
                    listView.removeHeaderView(nodateHead);
                    listView.addHeaderView(nodateHead);
                }else{
                    listView.removeHeaderView(nodateHead);
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }

    /**
     * Builds userTopicInfos from topics, whose list itself stays unchanged. A topic joins the last
     * group when DateUtils.isCreatedInSameTime matches it with that group's first creation time,
     * and otherwise starts a new group. Only neighbours can merge, so times A, A, B, A give three
     * groups: [A, A], [B], [A].
     */
    private void getTopicInfos(ArrayList<TopicInfo> topics) {
        userTopicInfos.clear();
        String createTime = "";
        for (TopicInfo topicInfo : topics) {
            if (DateUtils.isCreatedInSameTime(createTime, topicInfo.getCreatetime())) {
                // The check runs against an empty createTime for the first topic; if it passes,
                // this branch still opens the first group.
                if (!userTopicInfos.isEmpty()) {
                    userTopicInfos.get(userTopicInfos.size() - 1).getTopicInfos().add(topicInfo);
                } else {
                    createTime = topicInfo.getCreatetime();
                    UserTopicInfo userTopicInfo = new UserTopicInfo(createTime);
                    userTopicInfo.getTopicInfos().add(topicInfo);
                    userTopicInfos.add(userTopicInfo);
                }
            } else {
                createTime = topicInfo.getCreatetime();
                UserTopicInfo userTopicInfo = new UserTopicInfo(createTime);
                userTopicInfo.getTopicInfos().add(topicInfo);
                userTopicInfos.add(userTopicInfo);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both buttons share one handler. Status 1 asks for confirmation before unfollowing,
            // while status 0 (follow) and status 2 (mutual) go straight to followUserRequest.
            // Logged-out users are sent to login.
            case R.id.cancel_follow:
            case R.id.follow_user:
                if (getBooleanFromSp("is_login")) {
                    if (userInfo.getConcernStatus() == 1) {
                        new TipsDialog(getActivity(), "", "您确认要取消关注该用户吗?", "不取消", "取消关注", new TipsDialog.TipsBtnClickCallBack() {
                            @Override
                            public void onLeftClick() {

                            }

                            @Override
                            public void onRightClick() {
                                followUserRequest();
                            }
                        }).show();
                    } else {
                        followUserRequest();
                    }
                } else {
                    IntentUtil.startLoginActivity(getBaseActivity());
                }
                break;
            case R.id.chat:
                // Block statuses 1 and 3 show a blocking notice and open no chat. After that,
                // login and the IM login flag must both be set before ChatActivity opens with the
                // user, the guid and the block status.
                if (blackedStatus == 1 || blackedStatus == 3) {
                    new TipsDialog(getActivity(), "", "你已将对方加入黑名单，无法发送私信，请将对方移出黑名单。", "好的", new TipsDialog.TipsBtnClickCallBack() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {

                        }
                    }).show();
                    break;
                }
                if (!getBooleanFromSp("is_login")) {
                    IntentUtil.startLoginActivity(getBaseActivity());
                    return;
                }
                boolean isIMLogin = getBooleanFromSp("im_islogin");
                if (isIMLogin) {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("IS_GROUP", false);
                    intent.putExtra(UserCenterFragment.USER_INFO, userInfo);
                    intent.putExtra("INTENT_DATA", userInfo.getGuid());
                    intent.putExtra("black_status", blackedStatus);
                    startActivity(intent);
                } else {
                    showToast("IM未登录，请重新登录");
                }

                break;
            // Both follow lists read the count that was last loaded, or adjusted by a follow
            // change, in this fragment.
            case R.id.fans_count_layout:
                // The follower and followed lists get the locally held count and res_index.
                // Both require login.
                if (getBooleanFromSp("is_login")) {
                    Intent intent = new Intent(getActivity(), FollowedUserListActivity.class);
                    intent.putExtra(FollowedUserListActivity.PARAM_COUNT, fansCount);
                    intent.putExtra(FollowedUserListActivity.RES_INDEX, FollowedUserListActivity.RES_FANS);
                    intent.putExtra(UserCenterFragment.USER_INFO, userInfo);
                    startActivity(intent);
                } else {
                    IntentUtil.startLoginActivity(getBaseActivity());
                }
                break;
            case R.id.follow_count_layout:
                if (getBooleanFromSp("is_login")) {
                    Intent intent = new Intent(getActivity(), FollowedUserListActivity.class);
                    intent.putExtra(FollowedUserListActivity.PARAM_COUNT, followedCount);
                    intent.putExtra(FollowedUserListActivity.RES_INDEX, FollowedUserListActivity.RES_FOLLOWED);
                    intent.putExtra(UserCenterFragment.USER_INFO, userInfo);
                    startActivity(intent);
                } else {
                    IntentUtil.startLoginActivity(getBaseActivity());
                }
                break;
            // The result is handled in onActivityResult, which redraws the VIP text from
            // preferences.
            case R.id.buy_vip_layout:
                Intent buyVipIntent = new Intent(getActivity(), BuyVipActivity.class);
                startActivityForResult(buyVipIntent, REQUEST_BUY_VIP);
                break;
            case R.id.update_userinfo:
                // On the own profile this opens profile settings, and the return redraws the
                // header. On another user's page it opens the operation dialog, but only after the
                // social detail has loaded, because the dialog's actions read userSocialInfo.
                if (userType == USER_TYPE_USERSELF) {
                    Intent intent = new Intent(getActivity(), UserSettingsActivity.class);
                    startActivityForResult(intent, REQUEST_USER_SETTING);
                } else {
                    if (userSocialInfo != null) {
                        new OtherUserOperationDialog(getActivity(), blackedStatus, new OtherUserOperationDialog.IUserClickedCallback() {
                            @Override
                            public void inviteToLove() {
                                inviteFriends();
                            }

                            @Override
                            public void joinBlackList() {
                                // Block statuses 0 and 2 lead to blocking; any other value offers
                                // removal from the block list.
                                if (blackedStatus == 0 || blackedStatus == 2) {
                                    if (userSocialInfo != null) {
                                        // Blocking is refused with a notice when the viewed user's
                                        // lover guid equals the stored own id; otherwise
                                        // joinUserToBlackList asks for confirmation.
                                        if (userSocialInfo.getLover() != null) {
                                            String guid = userSocialInfo.getLover().getGuid();
                                            String userId = getStringFromSp("user_id");
                                            if (userId.equals(guid)) {
                                                new TipsDialog(getActivity(), "", "请先解除情侣号绑定", "好的", new TipsDialog.TipsBtnClickCallBack() {
                                                    @Override
                                                    public void onLeftClick() {

                                                    }

                                                    @Override
                                                    public void onRightClick() {

                                                    }
                                                }).show();
                                            } else {
                                                joinUserToBlackList();
                                            }
                                        } else {
                                            joinUserToBlackList();
                                        }
                                    }
                                } else {
                                    new TipsDialog(getActivity(), "", "确定将" + userInfo.getNickname() + "移出黑名单？", "取消", "移出", new TipsDialog.TipsBtnClickCallBack() {
                                        @Override
                                        public void onLeftClick() {

                                        }

                                        @Override
                                        public void onRightClick() {
                                            deleteBlackUser();
                                        }
                                    }).show();
                                }
                            }
                        }).show();
                    }
                }
                break;
            case R.id.settings_image:
                // The same icon opens app settings on the own profile and the shown user's QR code
                // page otherwise.
                if(userType == USER_TYPE_USERSELF){
                    Intent appSettingsIntent = new Intent(getActivity(), AppSettingsActivity.class);
                    startActivity(appSettingsIntent);
                }else{
                    Intent userQrCodeIntent = new Intent(getActivity(), UserSelfQRCodeActivity.class);
                    userQrCodeIntent.putExtra(UserCenterFragment.USER_INFO, userInfo);
                    startActivity(userQrCodeIntent);
                }
                break;
            // The QR code icon is visible only on the own profile, so this opens with the own
            // userInfo.
            case R.id.qrcode_image:
                Intent userQrCodeIntent = new Intent(getActivity(), UserQRCodeActivity.class);
                userQrCodeIntent.putExtra(UserCenterFragment.USER_INFO, userInfo);
                startActivity(userQrCodeIntent);
                break;
            case R.id.goback_image:
                if(getActivity() != null){
                    getActivity().finish();
                }
                break;
            // Opening the message center hides the red dot that the RxBus subscription may have
            // shown.
            case R.id.msg_center:
                startActivity(new Intent(getActivity(), MsgCenterActivity.class));
                redDot.setVisibility(View.GONE);
                break;
        }

    }

    /**
     * Removes the shown user from the block list and then reloads everything, which also fetches
     * the new block status.
     */
    private void deleteBlackUser() {
        if (!getBooleanFromSp("is_login")) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if (userInfo == null) {
            return;
        }
        ((BaseActivity) getActivity()).dispatchNetWork(new DeleteBlackUserRequest(userInfo.getGuid()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response res) {
                showToast("移除黑名单成功");
                ArrayList<String> userIds = new ArrayList<>();
                userIds.add(userInfo.getGuid());
                initData();
            }

            @Override
            public void onFail(int errCode, String msg) {

            }
        });
    }

    /**
     * Only confirms; the request is sent from the dialog's right button through
     * joinUserToBlackListRequest.
     */
    private void joinUserToBlackList() {
        if (getActivity() == null) {
            return;
        }
        if (userInfo == null) {
            return;
        }
        new TipsDialog(getActivity(), "将" + userInfo.getNickname() + "拉黑？", "对方将无法关注、点赞、评论或回复你，也无法向你发私信等。对方不会收到被拉黑通知", "取消", "拉黑", new TipsDialog.TipsBtnClickCallBack() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                joinUserToBlackListRequest();
            }
        }).show();
    }

    private void joinUserToBlackListRequest() {
        if (getActivity() == null) {
            return;
        }
        if (!getBooleanFromSp("is_login")) {
            return;
        }
        ((BaseActivity) getActivity()).dispatchNetWork(new JoinUserToBlack(userInfo.getGuid()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response res) {
                // Sets the follow status and block status locally before reloading, so the next
                // taps see the blocked state even if the block status request fails.
                userInfo.setConcernStatus(0);
                blackedStatus = 1;
                showToast("加入黑名单成功");
                initData();
            }

            @Override
            public void onFail(int errCode, String msg) {

            }
        });
    }

    /**
     * Sends a bind invitation to the guid in userSocialInfo; the call comes only from the
     * operation dialog, which opens only when userSocialInfo is set.
     */
    private void inviteFriends() {
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).dismissLoadingDialog();
        ((BaseActivity) getActivity()).dispatchNetWork(new SendBindMsgRequest(userSocialInfo.getGuid()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response res) {
                adapter.notifyDataSetChanged();
                showToast("邀请成功");
            }

            @Override
            public void onFail(int errCode, String msg) {

            }
        });
    }

    /**
     * Sends the current concernStatus, so "0" requests a follow and any other value an unfollow;
     * the status also picks the hook-style loading dialog for follows or the plain one otherwise.
     * userInfo must be non-null.
     */
    private void followUserRequest() {
        if (getActivity() == null) {
            return;
        }
        if (userInfo.getConcernStatus() == 0) {
            ((BaseActivity) getActivity()).showHookLoadingDialog();
        } else {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }
        ((BaseActivity) getActivity()).dispatchNetWork(new ConcernUserRequest(userInfo.getGuid(), String.valueOf(userInfo.getConcernStatus())), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response res) {
                if (getActivity() == null) {
                    return;
                }
                // A follow keeps the success dialog for 2000 ms, and the runnable then switches
                // the buttons, adds one follower and sets status 1. For example, 9999 followers
                // become 10000, shown through the two-decimal W branch of showCount.
                if (userInfo.getConcernStatus() == 0) {
                    ((BaseActivity) getActivity()).showHookLoadingDialogSuccess("关注成功");
                    ((BaseActivity) getActivity()).dismissHookLoadingDialog(2000, new Runnable() {
                        @Override
                        public void run() {
                            follow_user.setVisibility(View.GONE);
                            chat.setVisibility(View.VISIBLE);
                            cancel_follow.setVisibility(View.VISIBLE);

                            fansCount += 1;
                            fans_count.setText(showCount(fansCount));
                            userInfo.setConcernStatus(1);
                        }
                    });
                } else {
                    // An unfollow updates at once: one follower less, the follow button back, and
                    // status 0.
                    showToast("您已取消关注TA");
                    ((BaseActivity) getActivity()).dismissLoadingDialog();

                    fansCount -= 1;
                    fans_count.setText(showCount(fansCount));
                    follow_user.setVisibility(View.VISIBLE);
                    chat.setVisibility(View.GONE);
                    cancel_follow.setVisibility(View.GONE);
                    userInfo.setConcernStatus(0);
                }
                // For a follow, this runs before the delayed runnable sets status 1, so the host
                // activity gets userInfo while its status still reads 0.
                if(getActivity() instanceof UserCenterActivity){
                    ((UserCenterActivity)getActivity()).setConcertStatus(userInfo);
                }
            }

            @Override
            public void onFail(int errCode, String msg) {
                if (getActivity() == null) {
                    return;
                }
                // Error 11032 is handled like a successful follow. The runnable checks the
                // activity again because the fragment may detach during the 2000 ms, and it
                // notifies the host itself.
                if (11032 == errCode) {
                    ((BaseActivity) getActivity()).showHookLoadingDialogSuccess("已关注");
                    ((BaseActivity) getActivity()).dismissHookLoadingDialog(2000, new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null) {
                                return;
                            }
                            follow_user.setVisibility(View.GONE);
                            chat.setVisibility(View.VISIBLE);
                            cancel_follow.setVisibility(View.VISIBLE);
                            fansCount += 1;
                            fans_count.setText(showCount(fansCount));
                            userInfo.setConcernStatus(1);
                            if (getActivity() instanceof UserCenterActivity) {
                                ((UserCenterActivity) getActivity()).setConcertStatus(userInfo);
                            }
                        }
                    });
                } else if (11051 == errCode){
                    ((BaseActivity) getActivity()).dismissHookLoadingDialog();
                    ((BaseActivity) getActivity()).dismissLoadingDialog();
                    new TipsDialog(getActivity(), "", "无法关注，请先取消拉黑。\n可在设置-黑名单管理中操作", "好的", new TipsDialog.TipsBtnClickCallBack() {
                        @Override
                        public void onLeftClick() {

                        }

                        @Override
                        public void onRightClick() {

                        }
                    }).show();
                } else {
                    ((BaseActivity) getActivity()).dismissHookLoadingDialog();
                    ((BaseActivity) getActivity()).dismissLoadingDialog();
                }
            }
        });
    }

    @Override
    public void onItemGroupViewClick(View groupView, int position) {

    }

    /**
     * Maps the tapped image from its grouped position to an index in the flat topicInfos by
     * matching guids. With no match the index stays 0. The detail screen gets the whole flat list
     * and the index, and "is_self" is sent as true on every page.
     */
    @Override
    public void onItemChildViewClick(View childView, int groupPosition, int childPosition) {
        switch (childView.getId()) {
            case R.id.left_image:
            case R.id.center_image:
            case R.id.right_image:
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), TopicVDetailActivity.class);
                int topicSize = topicInfos.size();
                int index = 0;
                for (int i = 0; i < topicSize; i++) {
                    if (topicInfos.get(i).getGuid().equals(userTopicInfos.get(groupPosition).getTopicInfos().get(childPosition).getGuid())) {
                        index = i;
                        break;
                    }
                }
                intent.putExtra("is_self", true);
                intent.putExtra("searched_list", topicInfos);
                intent.putExtra("show_position", index);
                startActivityForResult(intent, REQUEST_VDETAIL);
                break;
        }
    }

    @Override
    public void onRefresh() {
        initData();
    }

    /**
     * Left empty because load-more is turned off in initView.
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * Counts are shortened with a W suffix. 123456 becomes 12.3456 before one-decimal formatting,
     * 15000 becomes 1.5 before two-decimal formatting, and 9999 is shown as is.
     */
    private String showCount(int count) {
        // Counts of 10000 to 99999 get two decimals (99999 becomes 9.9999 before formatting), and
        // counts from 100000 up get one. Anything below 10000, negative values included, is
        // returned as plain digits.
        if(count >= 100000){
            double showCount = count * 0.0001;
            return TextUtils.doFormat(showCount, "0.0") + "W";
        }
        if (count >= 10000) {
            double showCount = count * 0.0001;
            return TextUtils.doFormat(showCount, "0.00") + "W";
        }
        return String.valueOf(count);
    }

    /**
     * Public way for a host to reload all three data sets.
     */
    public void refreshUserData() {
        initData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Runs whatever the result code is, redrawing the header from the profile fields in
            // preferences.
            case REQUEST_USER_SETTING:
                showUserInfos(getIntFromSp("gender"), getStringFromSp("avatar"), getStringFromSp("profession"), getStringFromSp("nickname"), getStringFromSp("username"), getStringFromSp("introduction"));
                break;
            case REQUEST_LOGIN:
                // After a successful login the no-data header is attached again and a MainActivity
                // host refreshes its own UI.
                if (resultCode == Activity.RESULT_OK) {
                    listView.removeHeaderView(nodateHead);
                    listView.addHeaderView(nodateHead);
                    if ( getActivity() != null && getActivity() instanceof MainActivity ) {
                        ((MainActivity)getActivity()).refreshUIByLogin();
                    }
                }
                break;
            case REQUEST_VDETAIL:
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // The detail screen reports deleted topic ids. Removal walks topicInfos backwards
                // so that removing index i does not move entries not yet checked, and the list is
                // then regrouped. Any exception falls back to a full reload.
                if (data != null) {
                    try {
                        ArrayList<String> deleteTopicIds = data.getStringArrayListExtra("delete_ids");
                        if (deleteTopicIds == null || deleteTopicIds.isEmpty()) {
                            return;
                        }
                        for (int i = topicInfos.size() - 1; i >= 0; i--) {
                            for (int j = 0; j < deleteTopicIds.size(); j++) {
                                TopicInfo topic = topicInfos.get(i);
                                if (topic.getGuid().equals(deleteTopicIds.get(j))) {
                                    topicInfos.remove(i);
                                }
                            }
                        }
                        getTopicInfos(topicInfos);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        initData();
                    }
                }
                break;
            // Repeats setVipStatus's logic for the own profile, using the flag and expiry date in
            // preferences.
            case REQUEST_BUY_VIP:
                if (userType == USER_TYPE_USERSELF) {
                    buy_vip_layout.setVisibility(View.VISIBLE);
                    boolean is_vip_user = getBooleanFromSp("is_vip_user");
                    if (!is_vip_user) {
                        vip_tips_text.setText("尚未开通VIP会员");
                        next_text.setText("立即开通 >");
                    } else {
                        vip_tips_text.setText("VIP会员" + DateUtils.getDay(Long.parseLong(TextUtils.nullStrToStr(getStringFromSp("expirydate"), String.valueOf(System.currentTimeMillis())))) + "到期");
                        next_text.setText("去查看 >");
                    }
                }
                break;
        }
    }

    /**
     * Must be called before the view is created, since initView and the click branches read it.
     */
    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Must also be set before the view is created on another user's page; on the own profile
     * initView replaces it with one built from preferences.
     */
    public void setUserInfo(UserInfo userInfo){
        this.userInfo = userInfo;
    }
}
