/*
 * Shows one photo topic in full: its author, text, address, shooting time, and like and comment
 * counts. The topic comes either serialized in the launching intent or fetched by id through
 * getTopicDetail, and in both paths initTopicInfosView and setViewContent then fill the views. Two
 * fields hold the topic: topicInfo is the one first received, and showedTopicInfo is the copy that
 * is drawn and changed by likes and by the extended-info refresh in initData. Clicks open sharing,
 * the location dialog, the author's page, liking and comments. After a like or a return from
 * another screen, RESULT_OK is set so the caller can refresh.
 */
package com.dordavio.camera.ui.topic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.imageload.BitmapCallBack;
import com.dordavio.camera.net.request.topic.TopicDetailRequest;
import com.dordavio.camera.net.request.topic.TopicExtendRequest;
import com.dordavio.camera.net.request.topic.TopicLikeRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.topic.dialog.TopicCommentDialog;
import com.dordavio.camera.ui.topic.dialog.TopicDetailAroundDialog;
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

public class TopicDetailActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Request codes matched in onActivityResult; REQUEST_USER_INFO is used when the author's page is
   * started.
   */
  private static final int RQUEST_COMMENT = 2;
  private static final int REQUEST_USER_INFO = 3;
  /**
   * Intent extra keys: a serialized TopicInfo, a topic id used when no TopicInfo is passed, and a
   * value that picks what opens on arrival.
   */
  public static final String PAREM_TOPIC_INFO = "topic_info";
  public static final String PAREM_TOPIC_ID = "topic_id";
  public static final String PAREM_RES_INDEX = "res_index";
  /**
   * Values for PAREM_RES_INDEX: 1 opens the location dialog after a short delay, and 2 opens the
   * comment dialog once the fetched topic arrives.
   */
  public static final int RES_SHOW_AROUD = 1;//显示活动半径
  public static final int RES_MSG_COMMENT = 2;//评论消息

  private LinearLayout user_photo_bg;
  private RelativeLayout around_layout;
  private RelativeLayout shared_area;
  private ImageView shared_image;
  private CircleImageView user_photo;
  private TextView user_name;
  private TextView create_time;
  private TextView liked_count;
  private TextView show_more;
  private TextView comment_count;
  private TextView content_text;
  private TextView publish_time;
  private TextView address_text;
  private TextView open_text;
  private TopicResShowLayout topic_resshow;
  private ImageView photo_image;
  private TopicInfo topicInfo;
  /**
   * The topic that is rendered and mutated; it is the same object as topicInfo when one is passed
   * in the intent, and the fetched one otherwise.
   */
  private TopicInfo showedTopicInfo;
  /**
   * Tracks whether the content text is expanded; it is flipped on each show_more click.
   */
  private boolean isOpenedContext;

  private ArrayList<ImageView> pointImages;
  private ArrayList<String> photoUrls;

  private ShareAction shareAction;
  private UMImage umImage;
  private IWXAPI iwxapi;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_topic_detail);
    changeStatusBar(Color.parseColor("#000000"));
    topicInfo = (TopicInfo) getIntent().getSerializableExtra(PAREM_TOPIC_INFO);
    initView();
    // Without a passed topic, nothing is drawn until getTopicDetail's callback fills the views.
    if(topicInfo == null){
      getTopicDetail(getIntent().getStringExtra(PAREM_TOPIC_ID));
    }else{
      showedTopicInfo = topicInfo;
      // A failure in the header setup is only printed, so the counts below still get drawn.
      try {
        initTopicInfosView();
      } catch (Exception e) {
        e.printStackTrace();
      }
      setViewContent();
      // Refreshes the counts from the server, which only happens for logged-in users.
      initData();
    }
  }

  private void initView() {
    findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);
    int width = outMetrics.widthPixels;
    topic_resshow = findViewById(R.id.topic_resshow);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topic_resshow.getLayoutParams();
    // Centres the square area vertically and lifts it by 104 px. With a 1080x1920 screen and
    // dip2px(30) returning 90, the top margin is (1920-1080-90)/2-104 = 375-104 = 271.
    layoutParams.setMargins(0,(outMetrics.heightPixels - width - DensityUtil.dip2px(30))/2-104,0,0);
    // Height equals screen width, so the media area is square.
    layoutParams.height = width;
    topic_resshow.setLayoutParams(layoutParams);
    around_layout = findViewById(R.id.around_layout);
    user_photo_bg = findViewById(R.id.user_photo_bg);
    user_photo_bg.setOnClickListener(this);
    user_photo = findViewById(R.id.user_photo);
    user_name = findViewById(R.id.user_name);
    create_time = findViewById(R.id.create_time);
    liked_count = findViewById(R.id.liked_count);
    show_more = findViewById(R.id.show_more);
    show_more.setOnClickListener(this);
    comment_count = findViewById(R.id.comment_count);
    comment_count.setOnClickListener(this);
    content_text = findViewById(R.id.content_text);
    address_text = findViewById(R.id.address_text);
    open_text = findViewById(R.id.open_text);
    publish_time = findViewById(R.id.publish_time);
    photo_image = findViewById(R.id.photo_image);
    open_text.setOnClickListener(this);
    liked_count.setOnClickListener(this);
    pointImages = new ArrayList<>();
    photoUrls = new ArrayList<>();
    // After 300 ms, if a topic is known by then, the location dialog opens. When the topic is
    // still being fetched, both fields are null, so only photo_image becomes visible.
    if (getIntent().getIntExtra(PAREM_RES_INDEX,-1) == RES_SHOW_AROUD){
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          photo_image.setVisibility(View.VISIBLE);
          if (topicInfo != null){
            new TopicDetailAroundDialog(TopicDetailActivity.this,topicInfo).show();
          }else if (showedTopicInfo != null){
            new TopicDetailAroundDialog(TopicDetailActivity.this,showedTopicInfo).show();
          }
        }
      },300);
    }
    shared_image = findViewById(R.id.shared_image);
    shared_area = findViewById(R.id.shared_area);
    findViewById(R.id.share_topic).setOnClickListener(this);
  }

  private void initTopicInfosView() throws Exception {
    // A topic without an owner gets the default background, an empty name and the loading icon.
    if (showedTopicInfo.getOwner() != null) {
      UserInfo userInfo = showedTopicInfo.getOwner();
      // Gender 1 and 2 pick gendered backgrounds; any other value uses the default.
      if (userInfo.getGender() == 1) {
        user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
      } else if (userInfo.getGender() == 2) {
        user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
      } else {
        user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
      }
      GlideHelp.downloadImage(this, userInfo.getAvatar(), user_photo, R.mipmap.user_photo_loading_icon, R.mipmap.user_photo_loading_icon);
      user_name.setText("@" + TextUtils.nullStrToStr(userInfo.getNickname(), userInfo.getUsername()));
    } else {
      user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
      user_name.setText("");
      user_photo.setImageResource(R.mipmap.user_photo_loading_icon);
    }
    // The open_text entry is shown only when the stored user id matches the topic's user id. This
    // reads topicInfo, which both callers have set before this point.
    if(getStringFromSp("user_id").equals(topicInfo.getUserid())){
      open_text.setVisibility(View.VISIBLE);
    }else {
      open_text.setVisibility(View.GONE);
    }
    photoUrls.clear();
    pointImages.clear();
    // The creation time is formatted by DateUtils and followed by a "published" label; the
    // shooting time below uses DateUtils.getDay with its own label.
    create_time.setText(DateUtils.getTopicPublishTime(showedTopicInfo.getCreatetime()) + "  发布");
    content_text.setText(showedTopicInfo.getContent());
    address_text.setText(TextUtils.getTopicAddress(showedTopicInfo.getCity(), showedTopicInfo.getDistrict(), showedTopicInfo.getStreet()));
    publish_time.setText("拍摄时间: " + DateUtils.getDay(showedTopicInfo.getPublishtime()));
  }

  //设置评论、点赞的内容
  private void setViewContent() {
    // Only TOPIC_LIKED shows the liked icon. Any other value shows the default icon.
    if (showedTopicInfo.getLikestatus() == TopicInfo.TOPIC_LIKED) {
      liked_count.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.topic_detail_liked_icon), null, null);
    } else {
      liked_count.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.mipmap.topic_detail_liked_default_icon), null, null);
    }
    // Counts are drawn straight from showedTopicInfo, so this is re-run after any change to the
    // like or comment fields.
    liked_count.setText(String.valueOf(showedTopicInfo.getTopicLikeSum()));
    comment_count.setText(String.valueOf(showedTopicInfo.getCommentSum()));
  }

  /**
   * 获取扩展信息
   */
  private void initData() {
    // Guests get no extended info, so they keep the counts that came with the topic.
    if (!getBooleanFromSp("is_login")) {
      return;
    }
    dispatchNetWork(new TopicExtendRequest(showedTopicInfo.getGuid()), new NetWorkCallBackWraper() {
      @Override
      public void onSuccess(Response response) {
        // Only the follow status, comment count and like count are copied, and every other field
        // of the shown topic stays as it was.
        TopicExtendInfo extendInfo = JSON.parseObject(response.getResultObj().getString("content"), TopicExtendInfo.class);
        showedTopicInfo.setOwnerConcernStatus(extendInfo.getOwnerConcernStatus());
        showedTopicInfo.setCommentSum(extendInfo.getCommentSum());
        showedTopicInfo.setTopicLikeSum(extendInfo.getTopicLikeSum());
        setViewContent();
      }

      @Override
      public void onFail(int errorCode, String errorMsg) {
      }
    });
  }

  public void getTopicDetail(String topicId) {
    // Logged-in users query one detail path and guests query the "/out" variant.
    String path = getBooleanFromSp("is_login") ? "/topic/v/detail" : "/topic/v/detail/out";
    dispatchNetWork(new TopicDetailRequest(path, topicId), new NetWorkCallBackWraper() {
      @Override
      public void onSuccess(Response response) {
        TopicInfo topicInfo = JSON.parseObject(response.getResultObj().getString("content"), TopicInfo.class);
        // A null parse leaves the screen empty and does nothing more.
        if (topicInfo == null) {
          return;
        }
        showedTopicInfo = topicInfo;
        // A topic passed in the intent is kept; the fetched one only fills topicInfo when it is
        // null.
        if (TopicDetailActivity.this.topicInfo == null) {
          TopicDetailActivity.this.topicInfo = topicInfo;
        }
        // For a comment-message launch, the comment dialog opens before the header views are
        // filled below.
        if (getIntent().getIntExtra(PAREM_RES_INDEX,-1) == RES_MSG_COMMENT) {
          new TopicCommentDialog(TopicDetailActivity.this, showedTopicInfo, new TopicCommentDialog.ICommentDialogCallback() {
            @Override
            public void onScreenTopic() {
            }

            @Override
            public void onCommentCallback(ArrayList<TopicCommentInfo> list) {
              // After commenting, the counts are reloaded through initData.
              initData();
            }
          }).show();
        }
        try {
          initTopicInfosView();
        } catch (Exception e) {
          e.printStackTrace();
        }
        setViewContent();
      }

      @Override
      public void onFail(int errorCode, String errorMsg) {
      }
    });
  }


  public interface LoadingCallback {
    public void onResponse();

    public void onNomore();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.share_topic://分享
        sharePhoto();
        break;
      case R.id.show_more://拍摄内容是否展开
        // Each click flips between 100 visible lines with a collapse label and 3 lines with an
        // expand label.
        isOpenedContext = !isOpenedContext;
        if (isOpenedContext) {
          content_text.setMaxLines(100);
          show_more.setText("收起");
          show_more.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.hottopic_content_open_icon), null);
        } else {
          content_text.setMaxLines(3);
          show_more.setText("展开");
          show_more.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.mipmap.hottopic_content_close_icon), null);
        }
        break;
      case R.id.open_text://显示拍摄的地点位置
        // Prefers the originally received topic for the location dialog, falling back to the shown
        // one.
        photo_image.setVisibility(View.VISIBLE);
        if (topicInfo != null){
          new TopicDetailAroundDialog(TopicDetailActivity.this,topicInfo).show();
        }else if (showedTopicInfo != null){
          new TopicDetailAroundDialog(TopicDetailActivity.this,showedTopicInfo).show();
        }
        break;
      case R.id.user_photo_bg:// 用户中心页面
        // Ignored until a topic is known, since the author's page needs the owner object.
        if (showedTopicInfo == null) {
          return;
        }
        Intent intent = new Intent(this, UserCenterActivity.class);
        // Passes the owner; on return with RESULT_OK, onActivityResult refreshes the counts.
        intent.putExtra("user_info", showedTopicInfo.getOwner());
        startActivityForResult(intent,REQUEST_USER_INFO);
        break;
      case R.id.liked_count://点赞
        // Guests are sent to login instead of liking; the same applies to commenting below.
        if (getBooleanFromSp("is_login")) {
          lickTopic();
        } else {
          IntentUtil.startLoginActivity(this);
        }
        break;
      case R.id.comment_count://评论
        if (showedTopicInfo == null) {
          return;
        }
        if (getBooleanFromSp("is_login")) {
          new TopicCommentDialog(this, showedTopicInfo, new TopicCommentDialog.ICommentDialogCallback() {
            @Override
            public void onScreenTopic() {
            }

            @Override
            public void onCommentCallback(ArrayList<TopicCommentInfo> list) {
              initData();
            }
          }).show();
        } else {
          IntentUtil.startLoginActivity(this);
        }
        break;
    }
  }

  private void sharePhoto() {
    // Sharing needs both share views and a known topic.
    if(shared_area == null || shared_image == null || showedTopicInfo == null){
      return;
    }
    showLoadingDialog("图片处理中，请稍候...",false);
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);
    int width = outMetrics.widthPixels;
    // Makes the hidden share area a width-by-width square before the photo is drawn into it.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) shared_area.getLayoutParams();
    layoutParams.width = width;
    layoutParams.height = width;
    shared_area.setLayoutParams(layoutParams);
    GlideHelp.loadImage(this,showedTopicInfo.getPhotourl(),R.mipmap.topic_detail_photo_failed_icon, new BitmapCallBack() {
      @Override
      public void success(Bitmap bitmap) {
        shared_image.setImageBitmap(bitmap);
        iwxapi = WXAPIFactory.createWXAPI(TopicDetailActivity.this, "YOUR_WECHAT_APP_ID");
        ShareBoardConfig config = initShareBoardConfig();
        shareAction = new ShareAction(TopicDetailActivity.this);
        // Renders the share area's measured size into an ARGB_8888 bitmap, so the shared image is
        // whatever that layout draws.
        Bitmap parentBitmap=Bitmap. createBitmap(shared_area.getMeasuredWidth(),shared_area.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(parentBitmap);
        shared_area.draw(canvas);
        // Two images come from the same bitmap: the main one passes 2*1024 to
        // BitmapUtils.compressImage and the thumbnail passes 10.
        umImage = new UMImage(TopicDetailActivity.this, BitmapUtils.compressImage(parentBitmap,2*1024));
        umImage.setThumb(new UMImage(TopicDetailActivity.this, BitmapUtils.compressImage(parentBitmap,10)));
        // The share board lists WeChat, WeChat Moments, QQ and Weibo, and results go to
        // shareListener.
        umImage.compressStyle = UMImage.CompressStyle.SCALE;
        shareAction.withMedia(umImage)
            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.QQ,SHARE_MEDIA.SINA)
            .setCallback(shareListener)
            .open(config);
        // The area is hidden once captured, and the loading dialog is closed as the share board
        // opens.
        shared_area.setVisibility(View.GONE);
        dismissLoadingDialog();
      }

      @Override
      public void error(String msg) {
        // On a failed photo load, the dialog closes and a failure toast is shown, with no share
        // board.
        dismissLoadingDialog();
        showToast("获取图片信息失败！");
      }
    });
  }

  private void lickTopic() {
    // The current status is sent as the operation: TOPIC_NO_LIKED likes and anything else unlikes.
    // It is captured before the request, so the callback flips from the state at send time, not at
    // reply time.
    if (showedTopicInfo == null) {
      return;
    }
    final int opertype = showedTopicInfo.getLikestatus();
    dispatchNetWork(new TopicLikeRequest(showedTopicInfo.getGuid(), String.valueOf(opertype)), new NetWorkCallBackWraper() {
      @Override
      public void onSuccess(Response response) {
        dismissLoadingDialog();
        if (opertype == TopicInfo.TOPIC_NO_LIKED) {
          showedTopicInfo.setLikestatus(TopicInfo.TOPIC_LIKED);
          // The count is adjusted locally instead of refetched; a topic at 5 likes shows 6 after
          // liking and 4 after unliking.
          showedTopicInfo.setTopicLikeSum(showedTopicInfo.getTopicLikeSum() + 1);
        } else {
          showedTopicInfo.setLikestatus(TopicInfo.TOPIC_NO_LIKED);
          showedTopicInfo.setTopicLikeSum(showedTopicInfo.getTopicLikeSum() - 1);
        }
        setViewContent();
        // Returns the launching intent with RESULT_OK so the caller can tell something changed.
        setResult(RESULT_OK,getIntent());
      }

      @Override
      public void onFail(int errorCode, String errorMsg) {
        dismissLoadingDialog();
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed returns change nothing.
    if (resultCode != RESULT_OK) {
      return;
    }
    // Both request codes do the same thing: reload the counts and pass RESULT_OK back.
    switch (requestCode){
      case RQUEST_COMMENT:
        initData();
        setResult(RESULT_OK,getIntent());
        break;
      case REQUEST_USER_INFO:
        initData();
        setResult(RESULT_OK,getIntent());
        break;
    }
  }

  /**
   * Handles share results by closing the loading dialog and giving feedback per platform.
   */
  private UMShareListener shareListener = new UMShareListener() {
    @Override
    public void onStart(SHARE_MEDIA share_media) {
      // Closes the loading dialog 3000 ms after a share starts, even if no result ever arrives.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          dismissLoadingDialog();
        }
      }, 3000);
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
      showToast("分享成功");
      dismissLoadingDialog();
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
      LogUtil.i(t.getMessage());
      // For WeChat targets, the error toast depends on whether the client is installed. iwxapi is
      // created in sharePhoto before the board opens, so it is set here.
      if ("WEIXIN".equals(platform.name()) || "WEIXIN_CIRCLE".equals(platform.name())) {
        if (!iwxapi.isWXAppInstalled()) {
          showToast("未安装微信客户端，请安装后再尝试");
        } else {
          showToast("失败" + t.getMessage());
        }
      } else if ("QQ".equals(platform.name())) {
        // QQ errors whose message contains "2008" get the not-installed toast. Weibo errors are
        // only logged, with no toast.
        if (t.getMessage().contains("2008")) {
          showToast("未安装QQ客户端，请安装后再尝试");
        } else {
          showToast("失败" + t.getMessage());
        }
      }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
      // A cancel only closes the loading dialog, with no toast.
      dismissLoadingDialog();
    }
  };
}
