/*
 * Shows one hot topic as a single page: the author's avatar, name and follow button, the topic
 * text, shooting time, address, recommendation label, like and comment counts, and a square media
 * area. onCreateView binds the views and fills them from the TopicInfo given to getInstance. It
 * then draws counts and follow state and, for logged-in users, fetches extended counts from the
 * server and draws them again. Clicks go through onClick to the author page, the comment dialog,
 * the follow request, the like toggle or sharing. The like, follow-status and extend replies all
 * write into the same TopicInfo object that setViewContent reads back. Sharing loads the topic
 * photo, draws the hidden share area into a bitmap and opens a share board with it.
 */
package com.dordavio.camera.ui.topic.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.imageload.BitmapCallBack;
import com.dordavio.camera.net.request.topic.ConcernUserRequest;
import com.dordavio.camera.net.request.topic.TopicExtendRequest;
import com.dordavio.camera.net.request.topic.TopicLikeRequest;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.topic.dialog.TopicCommentDialog;
import com.dordavio.camera.ui.topic.model.TopicCommentInfo;
import com.dordavio.camera.ui.topic.model.TopicExtendInfo;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.topic.view.TopicResShowLayout;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.utils.BitmapUtils;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.IntentUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.TextUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.ArrayList;

/**
 * The fragment is its own click listener, so every view registered in initView and
 * initTopicInfoView is told apart by view id in onClick.
 */
public class HotTopicPageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code checked in onActivityResult; a RESULT_OK reply carrying it asks a MainActivity
     * host to refresh its UI for login.
     */
    private static final int REQEUST_LOGIN = 0x01;

    /**
     * Set only by getInstance; initData casts it to BaseActivity, so the context passed in must be
     * one.
     */
    private Context mContext;

    private View parentView;

    private RelativeLayout around_layout;//主视图


    private LinearLayout user_photo_bg;//用户头像区域背景
    private CircleImageView user_photo;//用户头像
    private TextView user_name;//用户名称
    private TextView create_time;//发表时间
    private TextView liked_count, comment_count;
    private TextView follow_user;//关注
    private RelativeLayout userinfo_layout;//用户信息区域

    private TextView content_text;//内容文字区域
    private TextView address_text;//地址
    private TextView publish_time;//拍摄时间
    private TextView recomment_type;//用户类型


    private TopicResShowLayout topic_resshow;//内容展示区域
    private RelativeLayout shared_area;
    private ImageView shared_image;

    private ArrayList<ImageView> pointImages;//展示小圆点集合
    private ArrayList<String> photoUrls;


    /**
     * Mutable topic shared by drawing and the network callbacks: initData and the like toggle
     * write counts and statuses into it, and setViewContent reads them back to draw.
     */
    private TopicInfo topicInfo;
    /**
     * Parent list fragment, may be null; it is told the user id after a follow succeeds or the
     * server answers with code 11032.
     */
    private HotTopicFragment hotTopicFragment;

    /**
     * The three values are stored straight on the new instance, and onCreateView reads topicInfo
     * at once, so a non-null topic must be passed before the fragment is shown.
     */
    public static HotTopicPageFragment getInstance(Context context, TopicInfo topicInfo
            , HotTopicFragment hotTopicFragment) {
        HotTopicPageFragment instance = new HotTopicPageFragment();
        instance.mContext = context;
        instance.topicInfo = topicInfo;
        instance.hotTopicFragment = hotTopicFragment;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView binds every view field first, initTopicInfoView and
        // setViewContent then fill them from the local topic, and initData last may redraw once
        // the server replies.
        parentView = inflater.inflate(R.layout.fragment_host_topic_page, container, false);
        initView();
        initTopicInfoView();
        setViewContent();
        initData();
        return parentView;
    }

    private void initTopicInfoView() {
        // Gender 1 and 2 each pick their own avatar background; any other gender value, and a
        // topic without an owner, use the default background.
        if (topicInfo.getOwner() != null) {
            UserInfo userInfo = topicInfo.getOwner();
            if (userInfo.getGender() == 1) {
                user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
            } else if (userInfo.getGender() == 2) {
                user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
            } else {
                user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
            }
            GlideHelp.downloadImage(getActivity()
                    , userInfo.getAvatar(), user_photo, R.mipmap.user_photo_loading_icon, R.mipmap.user_photo_loading_icon);
            // Shows "@" followed by whatever TextUtils.nullStrToStr returns for the nickname and
            // the username.
            user_name.setText("@" + TextUtils.nullStrToStr(userInfo.getNickname(), userInfo.getUsername()));
        } else {
            user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
            user_name.setText("");
            user_photo.setImageResource(R.mipmap.user_photo_loading_icon);
        }

        //发布时间
        create_time.setText(DateUtils.getTopicPublishTime(topicInfo.getCreatetime()) + " 发布");

        //内容文字区域
        content_text.setText(topicInfo.getContent());
        //拍摄时间
        publish_time.setText("拍摄时间: " + DateUtils.getDay(topicInfo.getPublishtime()));
        //拍摄地址
        address_text.setText(TextUtils.getTopicAddress(topicInfo.getCity(), topicInfo.getDistrict(), topicInfo.getStreet()));

        // The share button is wired here rather than in initView; its clicks reach sharePhoto
        // through onClick.
        parentView.findViewById(R.id.share_topic).setOnClickListener(this);

        //用户类型
        int recommentType = topicInfo.getRecommendType();
        // Recommendation types 1 to 4 each show a fixed label and make it visible; any other
        // value, for example 0, hides the label with GONE.
        switch (recommentType) {
            case 1:
                recomment_type.setText("通讯录好友");
                recomment_type.setVisibility(View.VISIBLE);
                break;
            case 2:
                recomment_type.setText("周边用户");
                recomment_type.setVisibility(View.VISIBLE);
                break;
            case 3:
                recomment_type.setText("新用户");
                recomment_type.setVisibility(View.VISIBLE);
                break;
            case 4:
                recomment_type.setText("热门用户");
                recomment_type.setVisibility(View.VISIBLE);
                break;
            default:
                recomment_type.setVisibility(View.GONE);
                break;
        }
    }

    private void initView() {
        around_layout = (RelativeLayout) parentView.findViewById(R.id.around_layout);
        user_photo_bg = (LinearLayout) parentView.findViewById(R.id.user_photo_bg);
        user_photo = (CircleImageView) parentView.findViewById(R.id.user_photo);
        user_name = (TextView) parentView.findViewById(R.id.user_name);//用户名称
        create_time = (TextView) parentView.findViewById(R.id.create_time);//发表时间
        liked_count = (TextView) parentView.findViewById(R.id.liked_count);
        comment_count = (TextView) parentView.findViewById(R.id.comment_count);
        follow_user = (TextView) parentView.findViewById(R.id.follow_user);//关注
        userinfo_layout = (RelativeLayout) parentView.findViewById(R.id.userinfo_layout);
        comment_count.setOnClickListener(this);
        follow_user.setOnClickListener(this);
        user_photo_bg.setOnClickListener(this);

        content_text = (TextView) parentView.findViewById(R.id.content_text);//内容文字区域
        address_text = (TextView) parentView.findViewById(R.id.address_text);//地址
        publish_time = (TextView) parentView.findViewById(R.id.publish_time);//拍摄时间
        recomment_type = (TextView) parentView.findViewById(R.id.recomment_type);//用户类型

        topic_resshow = (TopicResShowLayout) parentView.findViewById(R.id.topic_resshow);
        liked_count.setOnClickListener(this);

        pointImages = new ArrayList<>();
        photoUrls = new ArrayList<>();

        // Sizes the media area as a square as wide as the screen and sets its top margin from the
        // leftover height. Example: on 1080x1920 with dip2px(60) = 180, the margin is (1920 - 1080
        // - 180) / 2 - 104 = 226 and the height is 1080.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int imageWidth = dm.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) topic_resshow.getLayoutParams();
        lp.setMargins(0, (dm.heightPixels - imageWidth - DensityUtil.dip2px(60)) / 2 - 104, 0, 0);
        lp.height = imageWidth;
        topic_resshow.setLayoutParams(lp);

        shared_image = (ImageView) parentView.findViewById(R.id.shared_image);
        shared_area = (RelativeLayout) parentView.findViewById(R.id.shared_area);
    }

    /**
     * Logged-out users skip the request, so the counts that came with the list topic stay on
     * screen. The comment dialog callback also calls this, so counts refresh after commenting.
     */
    public void initData() {
        if (!getBooleanFromSp("is_login")) {
            return;
        }
        ((BaseActivity) mContext).dispatchNetWork(new TopicExtendRequest(topicInfo.getGuid()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response result) {
                // Only follow status, comment count and like count are copied from the reply into
                // topicInfo; like status is not touched here. setViewContent then redraws from the
                // updated topic.
                TopicExtendInfo topicExtendInfo = JSON.parseObject(result.getResultObj().getString("content"), TopicExtendInfo.class);
                topicInfo.setOwnerConcernStatus(topicExtendInfo.getOwnerConcernStatus());
                topicInfo.setCommentSum(topicExtendInfo.getCommentSum());
                topicInfo.setTopicLikeSum(topicExtendInfo.getTopicLikeSum());
                setViewContent();
            }

            // A failed fetch leaves topicInfo and the views as they were.
            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    private void setViewContent() {
        // Network callbacks can arrive after the fragment has left its activity; the body resolves
        // colors through getActivity(), so it stops here when there is none.
        if (getActivity() == null) {
            return;
        }
        Drawable likeDrawable = null;
        // TOPIC_LIKED shows the liked icon. Any other value shows the default icon. If the
        // drawable lookup throws, the icon is left as it was and the counts are still set.
        try {
            if (topicInfo.getLikestatus() == TopicInfo.TOPIC_LIKED) {
                likeDrawable = mContext.getResources().getDrawable(
                        R.mipmap.topic_liked_icon);
                liked_count.setCompoundDrawablesWithIntrinsicBounds(null,
                        likeDrawable, null, null);
            } else {
                likeDrawable = mContext.getResources().getDrawable(
                        R.mipmap.topic_detail_liked_default_icon);
                liked_count.setCompoundDrawablesWithIntrinsicBounds(null,
                        likeDrawable, null, null);
            }
        } catch (Exception e) {
        }
        // Counts of 10000 and more are shortened by showCount.
        liked_count.setText(showCount(topicInfo.getTopicLikeSum()));
        comment_count.setText(showCount(topicInfo.getCommentSum()));
        // Follow state is shown only for another user's topic. COMCERN_STATUS_CONCERNED means
        // already followed, so the button is hidden.
        if (topicInfo.getOwner() == null || topicInfo.getOwner().getGuid().equals(getStringFromSp("user_id"))) {
            // Own topic, or no owner at all: no follow button and a transparent user row.
            follow_user.setVisibility(View.GONE);
            userinfo_layout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
        } else {
            follow_user.setVisibility(View.VISIBLE);
            if (topicInfo.getOwnerConcernStatus() == TopicInfo.COMCERN_STATUS_CONCERNED) {
                follow_user.setEnabled(false);
                userinfo_layout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                follow_user.setVisibility(View.GONE);
            } else {
                follow_user.setEnabled(true);
                follow_user.setVisibility(View.VISIBLE);
                follow_user.setText("关注");
                userinfo_layout.setBackgroundResource(R.drawable.topic_hot_follow_layout_bg);
            }
        }
    }

    private void lickTopic() {
        // The current status is captured before the request and sent with it. On success the local
        // state is flipped from this value: TOPIC_NO_LIKED becomes liked with the count plus one,
        // and any other value becomes unliked with the count minus one.
        final int opertype = topicInfo.getLikestatus();
        ((BaseActivity) getActivity()).showLoadingDialog();
        ((BaseActivity) getActivity()).dispatchNetWork(new TopicLikeRequest(topicInfo.getGuid(), String.valueOf(opertype)),
                new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response result) {
                        ((BaseActivity) getActivity()).dismissLoadingDialog();
                        // Branches on the status captured before the request, so the flip is based
                        // on what was sent to the server.
                        if (opertype == TopicInfo.TOPIC_NO_LIKED) {
                            topicInfo.setLikestatus(TopicInfo.TOPIC_LIKED);
                            topicInfo.setTopicLikeSum(topicInfo.getTopicLikeSum() + 1);
                            liked_count.setCompoundDrawablesWithIntrinsicBounds(null,
                                    getResources().getDrawable(R.mipmap.topic_liked_icon), null, null);
                        } else {
                            topicInfo.setLikestatus(TopicInfo.TOPIC_NO_LIKED);
                            topicInfo.setTopicLikeSum(topicInfo.getTopicLikeSum() - 1);
                            liked_count.setCompoundDrawablesWithIntrinsicBounds(null,
                                    getResources().getDrawable(R.mipmap.topic_detail_liked_default_icon), null, null);
                        }
                        // Only the like text and icon are refreshed here; setViewContent is not
                        // called.
                        liked_count.setText(showCount(topicInfo.getTopicLikeSum()));
                    }

                    // On failure the like status and count stay unchanged; only the loading dialog
                    // closes.
                    @Override
                    public void onFail(int code, String msg) {
                        ((BaseActivity) getActivity()).dismissLoadingDialog();
                    }
                });

    }

    @Override
    public void onClick(View v) {
        // Avatar and share work without login; comment, follow and like send a logged-out user to
        // the login screen instead.
        switch (v.getId()) {
            case R.id.user_photo_bg: //头像点击
                Intent intent1 = new Intent(getActivity(), UserCenterActivity.class);
                // Passes the owner object under the user_info key; it is null when the topic has
                // no owner.
                intent1.putExtra("user_info", topicInfo.getOwner());
                startActivity(intent1);
                break;
            case R.id.comment_count: //评论按钮
                if (getBooleanFromSp("is_login")) {
                    TopicCommentDialog commentDialog = new TopicCommentDialog(
                            getActivity(),
                            topicInfo,
                            new TopicCommentDialog.ICommentDialogCallback() {
                                @Override
                                public void onCommentCallback(ArrayList<TopicCommentInfo> commentList) {
                                    // After the dialog reports its comment list, the extended
                                    // counts are fetched again so the comment count on this page
                                    // updates.
                                    initData();
                                }

                                @Override
                                public void onScreenTopic() {
                                }
                            });
                    commentDialog.show();
                } else {
                    IntentUtil.startLoginActivity(getActivity());
                }

                break;
            case R.id.follow_user: //关注按钮
                if (!getBooleanFromSp("is_login")) {
                    IntentUtil.startLoginActivity(getActivity());
                } else {
                    // The follow button is only visible when an owner exists, because
                    // setViewContent hides it otherwise, so the owner is read here without a null
                    // check.
                    followUserRequest(topicInfo.getOwner().getGuid());
                }

                break;
            case R.id.liked_count: //点赞按钮
                if (getBooleanFromSp("is_login")) {
                    lickTopic();
                } else {
                    IntentUtil.startLoginActivity(getActivity());
                }
                break;
            case R.id.share_topic: //分享
                sharePhoto();
                break;
        }
    }


    private void sharePhoto() {
        // Nothing is shared when either share view is absent from the inflated layout.
        if (shared_area == null || shared_image == null) {
            return;
        }

        ((BaseActivity) getActivity()).showLoadingDialog("图片处理中，请稍候...", false);
        // The share area is made a square of screen width before the photo load starts, so the
        // bitmap drawn from it later has that square shape.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int imageWidth = dm.widthPixels;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) shared_area.getLayoutParams();
        lp.width = imageWidth;
        lp.height = imageWidth;
        shared_area.setLayoutParams(lp);
        GlideHelp.loadImage(getActivity(), topicInfo.getPhotourl(),
                R.mipmap.topic_detail_photo_failed_icon, new BitmapCallBack() {
                    @Override
                    public void success(Bitmap bitmap) {
                        shared_image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        shared_image.setImageBitmap(bitmap);
                        iwxapi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID");
                        ShareBoardConfig config = initShareBoardConfig();//分享平台配置
                        shareAction = new ShareAction(getActivity());
                        // Draws the share area at its measured size into an ARGB_8888 bitmap; that
                        // composed bitmap, not the raw photo, is what gets shared.
                        Bitmap parentBitmap = Bitmap.createBitmap(shared_area.getMeasuredWidth(), shared_area.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(parentBitmap);
                        shared_area.draw(canvas);
                        // The main image and its thumbnail come from the same bitmap, passed to
                        // BitmapUtils.compressImage with 2 * 1024 and 10 respectively.
                        umImage = new UMImage(getActivity(), BitmapUtils.compressImage(parentBitmap, 2 * 1024));
                        umImage.setThumb(new UMImage(getActivity(), BitmapUtils.compressImage(parentBitmap, 10)));
                        umImage.compressStyle = UMImage.CompressStyle.SCALE;//大小压缩
                        // The board offers WEIXIN, WEIXIN_CIRCLE, QQ and SINA, and reports every
                        // outcome to shareListener.
                        shareAction.withMedia(umImage)
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
                                        SHARE_MEDIA.SINA)
                                .setCallback(shareListener)
                                .open(config);
                        // The share area is hidden again once its bitmap has been taken.
                        shared_area.setVisibility(View.GONE);
                        ((BaseActivity) getActivity()).dismissLoadingDialog();
                    }

                    @Override
                    public void error(String msg) {
                        // If the photo cannot be loaded, nothing is shared; a toast is shown and
                        // the loading dialog closes.
                        showToast((BaseActivity) getActivity(), "获取图片信息失败！");
                        ((BaseActivity) getActivity()).dismissLoadingDialog();
                    }

                });
    }

    /**
     * Builds the share board's look: round item backgrounds, a visible title and cancel button
     * with their texts, and no page indicator.
     */
    public ShareBoardConfig initShareBoardConfig() {
        ShareBoardConfig config = new ShareBoardConfig();
        config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_CIRCULAR);// 背景圆形

        config.setCancelButtonVisibility(true);
        config.setIndicatorVisibility(false);
        config.setTitleText("请选择分享平台");
        config.setCancelButtonText("取消分享");

        // Takes a color value, so the resource is resolved first.
        config.setCancelButtonTextColor(getResources().getColor(R.color.app_main_color));

        config.setTitleVisibility(true);
        return config;
    }

    /**
     * Set inside sharePhoto's load callback; iwxapi is read later by shareListener.onError to
     * check for the WeChat app.
     */
    private ShareAction shareAction;
    private IWXAPI iwxapi;
    private UMImage umImage;

    //分享监听
    private UMShareListener shareListener = new UMShareListener() {

        // Closes the loading dialog 3000 ms after the share starts, using a Handler bound to the
        // calling thread's looper.
        @Override
        public void onStart(SHARE_MEDIA platform) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getActivity()).dismissLoadingDialog();
                }
            }, 3000);
        }

        // A finished share shows a success toast and closes the loading dialog.
        @Override
        public void onResult(final SHARE_MEDIA platform) {
            showToast((BaseActivity) getActivity(), "分享成功");
            ((BaseActivity) getActivity()).dismissLoadingDialog();
        }


        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.i(t.getMessage());
            // For the two WeChat targets the message depends on whether the WeChat app is
            // installed; for QQ it depends on whether the error text contains "2008". Other
            // platforms only log the error.
            if ("WEIXIN".equals(platform.name()) || "WEIXIN_CIRCLE".equals(platform.name())) {
                if (!iwxapi.isWXAppInstalled()) {
                    showToast((BaseActivity) getActivity(), "未安装微信客户端，请安装后再尝试");
                } else {
                    showToast((BaseActivity) getActivity(), "失败" + t.getMessage());
                }
            } else if ("QQ".equals(platform.name())) {
                if (t.getMessage().contains("2008")) {
                    showToast((BaseActivity) getActivity(), "未安装QQ客户端，请安装后再尝试");
                } else {
                    showToast((BaseActivity) getActivity(), "失败" + t.getMessage());
                }
            }
        }

        // Cancelling the share also closes the loading dialog.
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ((BaseActivity) getActivity()).dismissLoadingDialog();
        }
    };

    //关注接口
    private void followUserRequest(final String userId) {
        ((BaseActivity) getActivity()).showHookLoadingDialog();
        ((BaseActivity) getActivity()).dispatchNetWork(new ConcernUserRequest(userId, "0"), new NetWorkCallBackWraper() {
            // On success the confirmation text shows and the dialog closes after 2000 ms. The
            // runnable then hides the button, makes the user row transparent and reports the user
            // id to the parent fragment when there is one.
            @Override
            public void onSuccess(Response result) {
                ((BaseActivity) getActivity()).showHookLoadingDialogSuccess("关注成功");
                ((BaseActivity) getActivity()).dismissHookLoadingDialog(2000, new Runnable() {
                    @Override
                    public void run() {
                        follow_user.setEnabled(false);
                        follow_user.setVisibility(View.GONE);
                        userinfo_layout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                        if (hotTopicFragment != null) {
                            hotTopicFragment.followedUser(userId);
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                // A reply that arrives after the fragment has left its activity is dropped; any
                // code not handled below only closes the loading dialog.
                if (getActivity() == null) {
                    return;
                }
                // Code 11032 goes down the same path as success, only with the text 已关注 shown
                // instead of 关注成功.
                if (11032 == code) {
                    ((BaseActivity) getActivity()).showHookLoadingDialogSuccess("已关注");
                    ((BaseActivity) getActivity()).dismissHookLoadingDialog(2000, new Runnable() {
                        @Override
                        public void run() {
                            follow_user.setEnabled(false);
                            follow_user.setVisibility(View.GONE);
                            userinfo_layout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                            if (hotTopicFragment != null) {
                                hotTopicFragment.followedUser(userId);
                            }
                        }
                    });
                } else if (11051 == code) {
                    ((BaseActivity) getActivity()).dismissHookLoadingDialog();
                    // For code 11051 the loading dialog closes and a tips dialog with the 好的
                    // button text is shown; both of its button callbacks do nothing.
                    TipsDialog tipsDialog = new TipsDialog(getActivity(), "",
                            "无法关注，请先取消拉黑。\n可在设置-黑名单管理中操作",
                            "好的", new TipsDialog.TipsBtnClickCallBack() {
                        @Override
                        public void onRightClick() {

                        }

                        @Override
                        public void onLeftClick() {


                        }
                    });
                    tipsDialog.show();
                } else {
                    ((BaseActivity) getActivity()).dismissHookLoadingDialog();
                }
            }

        });

    }

    /**
     * Below 10000 the count is shown as is, so 9999 stays "9999". From 10000 it is multiplied by
     * 0.001, formatted with the pattern "0.0" and given a "K" suffix: 12345 becomes 12.345, which
     * the pattern shows as "12.3K".
     */
    private String showCount(int commentCount) {
        if (commentCount >= 10000) {
            return TextUtils.doFormat(commentCount * 0.001, "0.0") + "K";
        } else {
            return String.valueOf(commentCount);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored whatever their request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if ((requestCode == REQEUST_LOGIN) && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).refreshUIByLogin(REQEUST_LOGIN);
        }
    }

    /**
     * Replaces the topic without redrawing anything; the new data only appears when
     * initTopicInfoView or setViewContent run again, as they do from onCreateView.
     */
    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

}
