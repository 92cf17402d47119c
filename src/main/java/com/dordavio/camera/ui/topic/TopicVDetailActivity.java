/*
 * Shows a swipeable pager of video topics, one TopicVDetailFragment per page, with a shared
 * comment box, like button and share button beneath it. The topics come from a serialized list in
 * the launching Intent, or from a single stub built from a topic id. Player views register and
 * unregister themselves in playerVideos through IPlayerStatusChangeCallback. On page change and on
 * resume the activity plays only the player whose topic guid matches the current page and pauses
 * the rest, and it forwards volume-key changes to every player. Share, screen, comment-status and
 * delete requests update topicInfos and the adapter when they succeed, and the ids of deleted
 * topics go back to the caller as the activity result.
 */
package com.dordavio.camera.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.topic.CommentStatusSetRequest;
import com.dordavio.camera.net.request.topic.DeleteTopicRequest;
import com.dordavio.camera.net.request.topic.ScreenedVideoRequest;
import com.dordavio.camera.net.request.topic.TopicCommentRequest;
import com.dordavio.camera.net.request.topic.TopicShareRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.search.SearchTopicActivity;
import com.dordavio.camera.ui.topic.adapter.TopicVDetailPageAdapter;
import com.dordavio.camera.ui.topic.dialog.TopicDetailOperationDialog;
import com.dordavio.camera.ui.topic.dialog.TopicShareDialog;
import com.dordavio.camera.ui.topic.fragment.TopicVDetailFragment;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.topic.view.PlayerViewForFollow;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.utils.IntentUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.SoftKeyBroadManager;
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
 * Hosts the pager and owns the state shared by every page: the topic list, the live player views
 * and the current reply target. It listens for page changes, for clicks on the bottom bar and for
 * the adapter's current-fragment changes.
 */
public class TopicVDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener,
        TopicVDetailPageAdapter.OnCurrentFragmentChangerListener {

    /**
     * Keys for the extras read in initView. PARAME_DELETE_IDS is the extra that carries
     * deleteTopicIds back to the caller in the result Intent.
     */
    public static final String PARAM_SHOW_POSITION = "show_position";
    public static final String PARAM_IS_SELF = "is_self";
    public static final String PARAM_TOPIC_ID = "topic_id";
    public static final String PARAME_DELETE_IDS = "delete_ids";
    public static final String PARAM_SEARCHED_LIST = "searched_list";

    private ViewPager viewPager;

    /**
     * The page data. Its indices are the ViewPager positions, so every removal is followed by
     * adapter.notifyDataSetChanged() to keep the pages and the list in step.
     */
    private ArrayList<TopicInfo> topicInfos;
    private TopicVDetailPageAdapter adapter;
    private EditText comment_edit;
    private ImageView like_image, share_image;
    private TextView send_text;

    /**
     * The reply target set by showReplyEdit. It is cleared after a send or on a page change, and
     * commentId and replyId are only used while it is non-null.
     */
    private UserInfo replyUserinfo;
    private String commentId;
    private String replyId;

    /**
     * Created in shareQRCode just before share() is called, so it is set by the time
     * shareListener.onError checks whether WeChat is installed.
     */
    private IWXAPI iwxapi;
    private ShareAction shareAction;
    //已删除的动态id，结束时返回给调用方
    private ArrayList<String> deleteTopicIds = new ArrayList<>();
    private int resIndex;
    private String searchText;
    /**
     * The page shown first. It also indexes topicInfos for the initial comment status, so it must
     * lie within the list; with the single-stub fallback it must be 0.
     */
    private int showPosition;
    /**
     * Turns share outcomes into toasts. A success always shows one. An error picks its message
     * from the platform name: for WeChat and WeChat Moments the message depends on iwxapi's
     * install check, for QQ on the error text. Errors on other platforms, such as SINA, only get
     * logged.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            LogUtil.i(throwable.getMessage());
            if ("WEIXIN".equals(share_media.name())
                    || "WEIXIN_CIRCLE".equals(share_media.name())) {
                if (!iwxapi.isWXAppInstalled()) {
                    showToast("未安装微信客户端，请安装后再尝试");
                } else {
                    showToast("失败" + throwable.getMessage());
                }

            } else if ("QQ".equals(share_media.name())) {
                if (throwable.getMessage().contains("2008")) {
                    showToast("未安装QQ客户端，请安装后再尝试");
                } else {
                    showToast("失败" + throwable.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
        }
    };
    /**
     * Set only when PARAM_IS_SELF is true, and read by pages through isFromUserCenter().
     */
    private boolean isFromUserCenter;
    /**
     * The player views currently attached to a window, kept in step by onAttachedToWindow and
     * onDetachedFromWindow. Pages kept alive next to the visible one can add players too, so the
     * list may hold several players at once.
     */
    private ArrayList<PlayerViewForFollow> playerVideos;
    private IPlayerStatusChangeCallback playerStatusChangeCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_vdetail);
        initView();
    }

    private void initView() {
        // The list is created before the adapter and the callback are set up, because attached
        // players add themselves to it through the callback.
        playerVideos = new ArrayList<>();
        Intent intent = getIntent();
        searchText = intent.getStringExtra("search_context");
        resIndex = intent.getIntExtra("res_index", -1);
        topicInfos = (ArrayList<TopicInfo>) intent.getSerializableExtra(PARAM_SEARCHED_LIST);
        boolean isSelf = intent.getBooleanExtra(PARAM_IS_SELF, false);
        if (isSelf) {
            isFromUserCenter = true;
        }
        // Without a passed list the pager gets one stub topic that carries only the guid from
        // PARAM_TOPIC_ID, so the pager has exactly one page.
        if (topicInfos == null) {
            topicInfos = new ArrayList<>();
            TopicInfo topicInfo = new TopicInfo();
            topicInfo.setGuid(intent.getStringExtra(PARAM_TOPIC_ID));
            topicInfos.add(topicInfo);
        }
        playerStatusChangeCallback = new IPlayerStatusChangeCallback() {
            @Override
            public void onPrepareSuccess(String topicGuid, PlayerViewForFollow playerViewForFollow) {
                LogUtil.i("TopicVDetailFragment", "onPrepareSuccess播放器数量： " + playerVideos.size());

                // A player may finish preparing for a page that is not visible. Only the player
                // whose guid equals the current page's guid starts, so off-screen pages stay
                // silent.
                String currentPage = topicInfos.get(viewPager.getCurrentItem()).getGuid();
                if (topicGuid.equals(currentPage)) {
                    playerViewForFollow.playVideo();
                }

            }

            @Override
            public void onVolumeChange(String topicGuid) {
                //设置所有播放器声音情况
                int size = playerVideos.size();
                for (int i = 0; i < size; i++) {
                    if (playerVideos.get(i) != null) {
                        playerVideos.get(i).setvolumeStatus();
                    }
                }
            }

            @Override
            public void onAttachedToWindow(String topicGuid, PlayerViewForFollow playerViewForAll) {
                // Players are added on attach and removed on detach by equals, so the list tracks
                // what is on screen or cached. For example, swiping far enough from a page to
                // detach its view drops that page's player.
                playerVideos.add(playerViewForAll);
                LogUtil.i("TopicVDetailFragment", "onAttachedToWindow播放器数量： " + playerVideos.size());
            }

            @Override
            public void onDetachedFromWindow(String topicGuid, PlayerViewForFollow playerViewForFollow) {
                playerVideos.remove(playerViewForFollow);
                LogUtil.i("TopicVDetailFragment", "onDetachedFromWindow播放器数量： " + playerVideos.size());

            }
        };


        showPosition = intent.getIntExtra(PARAM_SHOW_POSITION, 0);

        viewPager = (ViewPager) findViewById(R.id.viewpage);
        // The adapter builds pages from topicInfos. The same two callbacks are passed here and
        // again to the current fragment below.
        adapter = new TopicVDetailPageAdapter(getSupportFragmentManager(), this, topicInfos);
        adapter.setChangerListener(this);
        adapter.setPlayerStatusChangeCallback(playerStatusChangeCallback);
        viewPager.setAdapter(adapter);
        // The page-change listener is added after setCurrentItem, so onPageSelected does not run
        // for the initial page. The initial comment status is applied by hand further below.
        viewPager.setCurrentItem(showPosition);
        viewPager.addOnPageChangeListener(this);

        comment_edit = (EditText) findViewById(R.id.comment_edit);
        like_image = (ImageView) findViewById(R.id.like_image);
        share_image = (ImageView) findViewById(R.id.share_image);
        share_image.setOnClickListener(this);
        send_text = (TextView) findViewById(R.id.send_text);
        send_text.setOnClickListener(this);
        like_image.setOnClickListener(this);

        // Send is enabled only when the trimmed text is non-empty: typing "   " keeps it disabled,
        // while "a" enables it.
        comment_edit.addTextChangedListener(new TextWatcher() {
                                                @Override
                                                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                                }

                                                @Override
                                                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                                                }

                                                @Override
                                                public void afterTextChanged(Editable editable) {
                                                    String comment = comment_edit.getText().toString();
                                                    if (comment.trim().isEmpty()) {
                                                        send_text.setEnabled(false);
                                                    } else {
                                                        send_text.setEnabled(true);
                                                    }
                                                }
                                            }
        );

        // While the soft keyboard is open, the send button replaces the like and share buttons.
        // When it closes, they swap back.
        new SoftKeyBroadManager(findViewById(R.id.parent_layout)).addSoftKeyboardStateListener(new SoftKeyBroadManager.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                LogUtil.i("软键盘打开");
                send_text.setVisibility(View.VISIBLE);
                share_image.setVisibility(View.GONE);
                like_image.setVisibility(View.GONE);
            }

            @Override
            public void onSoftKeyboardClosed() {
                LogUtil.i("软键盘关闭");
                send_text.setVisibility(View.GONE);
                share_image.setVisibility(View.VISIBLE);
                like_image.setVisibility(View.VISIBLE);
            }
        });

        setTopicCommentStatus(topicInfos.get(showPosition).getCommentstatus());

        //初始化开始播放一个视频
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter.getCurrentFragment() != null) {
                    adapter.getCurrentFragment().setPlayerStatusChangeCallback(playerStatusChangeCallback);
                }
            }
        }, 500);
    }


    /**
     * Only TOPIC_LIKED counts as liked. Every other value shows the default icon.
     */
    public void setLikeStatus(int likestatus) {
        if (likestatus == TopicInfo.TOPIC_LIKED) {
            like_image.setImageResource(R.mipmap.vtopic_detail_liked_icon);//已赞
        } else {
            like_image.setImageResource(R.mipmap.vtopic_detail_liked_default_icon);//未赞
        }
    }

    public void setTopicCommentStatus(int commentStatus) {
        // COMMENT_STATUS_CLOSE means comments are closed, and the box then takes no focus. Any
        // other value allows comments. Both branches clear pending text.
        if (commentStatus == TopicInfo.COMMENT_STATUS_CLOSE) {
            //不允许评论
            comment_edit.setFocusable(false);
            comment_edit.setFocusableInTouchMode(false);
            comment_edit.setText("");
            comment_edit.setHint("留言已关闭");
        } else {
            //允许评论
            comment_edit.setFocusable(true);
            comment_edit.setFocusableInTouchMode(true);
            comment_edit.setText("");
            comment_edit.setHint("请点什么吧...");
        }

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * First pauses every player. Then it updates the like icon, hides the keyboard, drops any
     * reply target and resets the comment box for the new page. Last it plays the player bound to
     * the new page's guid and pauses the others. For example, selecting a page with guid G while
     * players for G and its neighbours are attached plays only G's player.
     */
    @Override
    public void onPageSelected(int i) {
        int size = playerVideos.size();
        for (int j = 0; j < size; j++) {
            if (playerVideos.get(j) != null) {
                playerVideos.get(j).pausePlayer();
            }
        }

        setLikeStatus(topicInfos.get(i).getLikestatus());
        App.getInstance().hiddenInputMethod(TopicVDetailActivity.this);
        comment_edit.setText("");
        replyUserinfo = null;
        comment_edit.setHint("说点什么吧");
        setTopicCommentStatus(topicInfos.get(i).getCommentstatus());

        //滑动到一个之后开始这个视频
        int index = 0;
        int count = playerVideos.size();
        for (; index < count; index++) {
            if (playerVideos.get(index).getPlayingTopicGuid().equals(topicInfos.get(i).getGuid())) {
                playerVideos.get(index).playVideo();
            } else {
                playerVideos.get(index).pausePlayer();

            }
        }

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_image://返回
                finish();
                break;
            case R.id.like_image://点赞
                adapter.getCurrentFragment().lickTopic();
                break;
            case R.id.share_image://分享
                if (!getBooleanFromSp("is_login")) {
                    IntentUtil.startLoginActivity(TopicVDetailActivity.this);
                    return;
                }
                // Each option in the share dialog acts on the page shown when it is tapped. The
                // four platform options fetch the share info, save_qrcode opens the report screen
                // with the topic guid, and screened_video screens the topic.
                new TopicShareDialog(TopicVDetailActivity.this, false, new TopicShareDialog.IShareCallback() {
                    @Override
                    public void onUserCheckedType(View view) {
                        switch (view.getId()) {
                            case R.id.share_wechat://微信
                                getVideoShareInfo(topicInfos.get(viewPager.getCurrentItem()), SHARE_MEDIA.WEIXIN);
                                break;
                            case R.id.share_wechat_friends://朋友圈
                                getVideoShareInfo(topicInfos.get(viewPager.getCurrentItem()), SHARE_MEDIA.WEIXIN_CIRCLE);
                                break;
                            case R.id.share_sina://微博
                                getVideoShareInfo(topicInfos.get(viewPager.getCurrentItem()), SHARE_MEDIA.SINA);
                                break;
                            case R.id.share_qq://QQ
                                getVideoShareInfo(topicInfos.get(viewPager.getCurrentItem()), SHARE_MEDIA.QQ);
                                break;
                            case R.id.save_qrcode://举报
                                startActivity(new Intent(TopicVDetailActivity.this, ReportTopicActivity.class).putExtra("topicid", topicInfos.get(viewPager.getCurrentItem()).getGuid()));
                                break;
                            case R.id.screened_video://屏蔽
                                screenedVideo();
                                break;
                        }
                    }
                }).show();
                break;
            case R.id.send_text://发送评论
                // A reply is sent only when showReplyEdit has set replyUserinfo. REPLY_TYPE_REPLY
                // carries the comment id, the target user's guid and the reply id. The user is
                // cleared afterwards so the next send is a top-level comment (REPLY_TYPE_COMMENT
                // with empty ids).
                if (replyUserinfo != null) {
                    adapter.getCurrentFragment().commentTopic(comment_edit, TopicCommentRequest.REPLY_TYPE_REPLY, commentId, replyUserinfo.getGuid(), replyId);
                    replyUserinfo = null;
                } else {
                    adapter.getCurrentFragment().commentTopic(comment_edit, TopicCommentRequest.REPLY_TYPE_COMMENT, "", "", "");
                }
                break;
        }
    }

    private void screenedVideo() {
        // The topic object is captured before the request and later removed by identity, so a page
        // change while the request runs does not remove the wrong topic.
        final TopicInfo topicInfo = topicInfos.get(viewPager.getCurrentItem());
        dispatchNetWork(new ScreenedVideoRequest(topicInfo.getGuid()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // The screened topic is removed from the local list only after the server
                // confirms the screening. The adapter is then told about the change.
                topicInfos.remove(topicInfo);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * Asks the server for share data for the topic and shares only when
     * content.playInfoList[0].playURL and content.videoBase.coverURL are both present and
     * non-empty. A missing object, an empty list or an empty URL ends silently without a toast.
     */
    private void getVideoShareInfo(TopicInfo topicInfo, SHARE_MEDIA share_media) {
        TopicShareRequest request = new TopicShareRequest(topicInfo.getGuid());
        dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                JSONObject content = response.getResultObj().getJSONObject("content");
                if (content == null) return;
                JSONArray playInfoList = content.getJSONArray("playInfoList");
                if (playInfoList == null || playInfoList.isEmpty()) {
                    return;
                }

                // Only the first play-info entry is used for the shared video URL.
                JSONObject jsonObject = (JSONObject) playInfoList.get(0);
                String playURL = jsonObject.getString("playURL");
                JSONObject videoBase = content.getJSONObject("videoBase");
                if (videoBase == null) {
                    return;
                }
                String coverURL = videoBase.getString("coverURL");
                if (!TextUtils.isStrNull(playURL) && !TextUtils.isStrNull(coverURL)) {
                    // The topic subject becomes the video title, and the owner's nickname becomes
                    // the description.
                    shareQRCode(topicInfo.getOwner().getNickname(), topicInfo.getSubject(), playURL, coverURL, share_media);
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    private void shareQRCode(String nickname, String subject, String playURL,
                             String coverURL, SHARE_MEDIA share_media) {
        // Each share builds a new ShareAction, with the video thumbnail loaded from the cover URL.
        // The result goes to shareListener.
        shareAction = new ShareAction(this);
        UMVideo video = new UMVideo(playURL);
        video.setTitle(subject);//视频的标题
        video.setDescription(nickname);//视频的描述
        video.setThumb(new UMImage(this, coverURL));//视频的缩略图
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        shareAction.withMedia(video).setPlatform(share_media)
                .setCallback(shareListener).share();
    }

    /**
     * Sends the opposite of the topic's current comment status for the given position and shows a
     * loading dialog until the request ends. On success it updates the local model, the current
     * fragment and the comment box to match.
     */
    private void closeFollow(final int position) {
        final TopicInfo topicInfo = topicInfos.get(position);
        final int opertype;
        // This toggles the current state: COMMENT_STATUS_OPEN sends COMMENT_STATUS_CLOSE, and any
        // other value sends COMMENT_STATUS_OPEN to reopen.
        if (topicInfo.getCommentstatus() == TopicInfo.COMMENT_STATUS_OPEN) {
            //允许评论，执行关闭
            opertype = TopicInfo.COMMENT_STATUS_CLOSE;
        } else {
            opertype = TopicInfo.COMMENT_STATUS_OPEN;
        }
        showLoadingDialog();
        //0-允许在线留言;1-屏蔽在线留言;
        dispatchNetWork(new CommentStatusSetRequest(topicInfo.getGuid(), String.valueOf(opertype)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                if (opertype == TopicInfo.COMMENT_STATUS_CLOSE) {
                    showToast("关闭留言成功");
                } else {
                    showToast("开放留言成功");
                }
                dismissLoadingDialog();
                // The local status changes only after the server confirms, so a failed request
                // leaves the model and the comment box as they were.
                topicInfos.get(position).setCommentstatus(opertype);
                adapter.getCurrentFragment().refreshTopicInfo(topicInfos.get(position));

                setTopicCommentStatus(opertype);
            }

            @Override
            public void onFail(int code, String msg) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Shows a confirmation dialog. Only the right-hand (confirm) button sends the delete request,
     * and the left one does nothing.
     */
    private void deleteTopic(final int position) {
        TipsDialog tipsDialog = new TipsDialog(TopicVDetailActivity.this, "", "您确定要删除动态吗？", "取消", "确定",
                new TipsDialog.TipsBtnClickCallBack() {
                    @Override
                    public void onRightClick() {
                        deleteTopicRequest(position);
                    }

                    @Override
                    public void onLeftClick() {

                    }
                });
        tipsDialog.show();
    }

    private void deleteTopicRequest(final int position) {
        showLoadingDialog();
        DeleteTopicRequest request = new DeleteTopicRequest(topicInfos.get(position).getGuid());
        dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                showToast("删除成功");
                dismissLoadingDialog();
                // The guid is recorded before removal by index, because after
                // topicInfos.remove(position) that entry can no longer be read.
                deleteTopicIds.add(topicInfos.get(position).getGuid());
                topicInfos.remove(position);
                adapter.notifyDataSetChanged();
                // Deleting the last remaining topic closes the screen with the result. For
                // example, with one topic, deleting index 0 returns a result holding that single
                // guid.
                if (topicInfos.isEmpty()) {
                    setActivityResult();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Stores the reply target until the next send or page change, then focuses the box and opens the keyboard.
     * replyUserinfo must not be null here because its nickname is read.
     */
    public void showReplyEdit(UserInfo replyUserinfo, String commentId, String replyId) {
        this.replyUserinfo = replyUserinfo;
        this.commentId = commentId;
        this.replyId = replyId;
        comment_edit.requestFocus();
        comment_edit.setHint("对" + replyUserinfo.getNickname() + "说...");
        App.getInstance().showInputMethod(TopicVDetailActivity.this);
    }

    /**
     * Does not call super. It sets the result itself, so every exit by the back key reports
     * deleteTopicIds, which may be empty.
     */
    @Override
    public void onBackPressed() {
        //返回时带回已删除的动态id
        Intent intent = new Intent();
        intent.putExtra(PARAME_DELETE_IDS, deleteTopicIds);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Ends the screen the same way as the back key, with RESULT_OK and the deleted ids.
     */
    public void setActivityResult() {
        Intent intent = new Intent();
        intent.putExtra(PARAME_DELETE_IDS, deleteTopicIds);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onCurrentFragmentChanged(TopicVDetailFragment currentFragment) {
    }

    public boolean isFromUserCenter() {
        return isFromUserCenter;
    }

    /**
     * Opens the operation dialog for the current topic. Its callbacks read the current page at
     * click time, so the close-comments and delete actions target whichever page is shown then.
     */
    public void deleteCurrentTopic() {
        new TopicDetailOperationDialog(this, topicInfos.get(viewPager.getCurrentItem()),
                new TopicDetailOperationDialog.IUserClickedCallback() {
                    @Override
                    public void onCloseFollow() {
                        closeFollow(viewPager.getCurrentItem());
                    }

                    @Override
                    public void onDeleteTopic() {
                        deleteTopic(viewPager.getCurrentItem());
                    }
                }).show();
    }

    public String getSearchText() {
        return searchText;
    }

    /**
     * The search text is built from the current topic's city, district and street, and res_index
     * RES_LOCATION is passed with it.
     */
    public void gotoTopicDetail() {
        //按当前动态的地址跳转到搜索页
        startActivity(new Intent(this, SearchTopicActivity.class)
                .putExtra("res_index", SearchTopicActivity.RES_LOCATION).putExtra("search_context",
                        TextUtils.getPhotoAddress(topicInfos.get(viewPager.getCurrentItem()).getCity(),
                                topicInfos.get(viewPager.getCurrentItem()).getDistrict(),
                                topicInfos.get(viewPager.getCurrentItem()).getStreet())));
    }

    public String getSelectTopicGuid() {
        return topicInfos.get(viewPager.getCurrentItem()).getGuid();
    }

    /**
     * Predicts the stream volume after the key press (current music volume plus or minus one) and
     * pushes it to the players. The value is not clamped here: at volume 0, a volume-down press
     * passes -1. Returning super's result lets the system still handle the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (audioManager != null) {
                    int streamVolume = audioManager.getStreamVolume(
                            AudioManager.STREAM_MUSIC) + 1;
                    setPlayerVolume(streamVolume);
                }

                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (audioManager != null) {
                    int streamVolume = audioManager.getStreamVolume(
                            AudioManager.STREAM_MUSIC) - 1;
                    setPlayerVolume(streamVolume);
                }
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Forwards the same volume value to every non-null registered player.
     */
    private void setPlayerVolume(int streamVolume) {
        int size = playerVideos.size();
        for (int j = 0; j < size; j++) {
            if (playerVideos.get(j) != null) {
                playerVideos.get(j).setPlayerVolumn(streamVolume);
            }
        }
    }

    /**
     * Plays the player bound to the current page and pauses the rest, so returning to this screen
     * resumes the visible page's video.
     */
    @Override
    protected void onResume() {
        super.onResume();
        int index = 0;
        int size = playerVideos.size();
        for (; index < size; index++) {
            if (playerVideos.get(index).getPlayingTopicGuid().equals(topicInfos.get(viewPager.getCurrentItem()).getGuid())) {
                playerVideos.get(index).playVideo();
            } else {
                playerVideos.get(index).pausePlayer();
            }
        }
    }

    /**
     * Pauses every registered player when the screen leaves the foreground. onResume restarts only
     * the current page's player.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //界面暂停时，暂停播放器
        int size = playerVideos.size();
        for (int i = 0; i < size; i++) {
            playerVideos.get(i).pausePlayer();
        }
    }

    /**
     * Player views report their lifecycle through this interface. It is implemented in initView
     * and given to the adapter and to the current fragment, and it is how players enter and leave
     * playerVideos.
     */
    public interface IPlayerStatusChangeCallback {
        void onPrepareSuccess(String topicGuid, PlayerViewForFollow playerViewForAll);

        void onVolumeChange(String topicGuid);

        void onAttachedToWindow(String topicGuid, PlayerViewForFollow playerViewForAll);

        void onDetachedFromWindow(String topicGuid, PlayerViewForFollow playerViewForFollow);

    }
}
