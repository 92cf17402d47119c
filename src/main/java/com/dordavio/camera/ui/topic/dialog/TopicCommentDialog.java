/*
 * Shows a full-screen, bottom-anchored dialog that lists a topic's comments and their replies, and
 * lets the user post comments, reply, like, share or screen the topic. Comments load page by page
 * through the hosting BaseActivity's dispatchNetWork, 20 per page, into commentInfos, which
 * CommentListAdapter renders in an XExpandableListView. Pull to refresh resets to page 1, and pull
 * to load more appends the next page. Taps inside rows come back through the
 * ExpandableListViewClickHelp methods, which toggle expansion or detail, open reply dialogs or
 * profiles, or fetch more replies. Comments posted here are also kept in topicCommentInfos, which
 * goes to ICommentDialogCallback when the dialog closes or a like request returns; like changes
 * are written into the shared TopicInfo.
 */
package com.dordavio.camera.ui.topic.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.msg.OperationMsgReqeust;
import com.dordavio.camera.net.request.topic.ScreenedVideoRequest;
import com.dordavio.camera.net.request.topic.TopicCommentListRequest;
import com.dordavio.camera.net.request.topic.TopicCommentRequest;
import com.dordavio.camera.net.request.topic.TopicLikeRequest;
import com.dordavio.camera.net.request.topic.TopicReplyMoreRequest;
import com.dordavio.camera.net.request.topic.TopicShareRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseDialog;
import com.dordavio.camera.ui.topic.ReportTopicActivity;
import com.dordavio.camera.ui.topic.adapter.CommentListAdapter;
import com.dordavio.camera.ui.topic.model.TopicCommentInfo;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.topic.model.TopicReplyInfo;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.listview.ExpandableListViewClickHelp;
import com.dordavio.camera.ui.view.listview.XExpandableListView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DialogManagerUtils;
import com.dordavio.camera.utils.IntentUtil;
import com.dordavio.camera.utils.LogUtil;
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
 * Serves as the click listener for its own header buttons, the adapter's row click handler and the
 * list's refresh and load-more listener, so all three routes update the same fields and the same
 * list.
 */
public class TopicCommentDialog extends BaseDialog implements View.OnClickListener, ExpandableListViewClickHelp, XExpandableListView.IXListViewListener {

    private EditText comment_text;
    private ImageView like_image;
    private ImageView share_image;
    private TextView send_text;
    private TopicInfo topicInfo;
    /**
     * Cast to BaseActivity for nearly every action and to Activity for the login redirect, so the
     * context passed in must be a BaseActivity or those casts throw ClassCastException.
     */
    private Context mContext;
    private TextView title_text;
    private XExpandableListView listView;
    private CommentListAdapter adapter;
    /**
     * The displayed comments, one per list group; the adapter is built over this same list object,
     * so changes appear after notifyDataSetChanged.
     */
    private ArrayList<TopicCommentInfo> commentInfos;

    /**
     * True while the pending page request came from load more: success then appends instead of
     * replacing, and failure rolls pageIndex back.
     */
    private boolean isLoadMore;
    /**
     * Page number sent with each list request, starting at 1; onRefresh resets it to 1 and
     * onLoadMore advances it before requesting.
     */
    private int pageIndex = 1;
    /**
     * Title counter, seeded from the topic's comment sum and raised by one for each comment or
     * reply sent here, so replies count toward it too.
     */
    private int commentCount;
    private ICommentDialogCallback callback;
    /**
     * Holds only the comments posted during this dialog's life, apart from the loaded pages, for
     * handing to the callback.
     */
    private ArrayList<TopicCommentInfo> topicCommentInfos = new ArrayList<>();

    /**
     * Keeps the caller's TopicInfo reference rather than a copy, so like status and like count
     * changes made here are seen by anyone holding the same object.
     */
    public TopicCommentDialog(Context context, TopicInfo topicInfo, ICommentDialogCallback callback) {
        super(context, true);
        mContext = context;
        this.topicInfo = topicInfo;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DialogManagerUtils.addDialog(this);
        // The layout must be set before initView looks up views, and initView must run before
        // initData because the load callback uses listView and adapter.
        setContentView(R.layout.dialog_topic_comment);
        initView();
        initWindow();
        initData();
    }

    private void initView() {
        findViewById(R.id.close_view).setOnClickListener(this);
        findViewById(R.id.close_dialog).setOnClickListener(this);
        title_text = (TextView) findViewById(R.id.title_text);
        commentCount = topicInfo.getCommentSum();
        // The title is built once here from the topic's sum; later updates go through commentCount
        // and showCount.
        title_text.setText("评论(" + showCount(commentCount) + ")");
        comment_text = (EditText) findViewById(R.id.comment_text);
        like_image = (ImageView) findViewById(R.id.like_image);
        share_image = (ImageView) findViewById(R.id.share_image);
        send_text = (TextView) findViewById(R.id.send_text);
        like_image.setOnClickListener(this);
        share_image.setOnClickListener(this);
        send_text.setOnClickListener(this);
        listView = (XExpandableListView) findViewById(R.id.listView);
        commentInfos = new ArrayList<>();
        adapter = new CommentListAdapter(mContext, commentInfos, this, CommentListAdapter.RES_DIALOG);
        listView.setAdapter(adapter);
        // Load more stays off until a full page of 20 arrives, while pull to refresh is available
        // from the start.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // COMMENT_STATUS_CLOSE means comments are closed. In that case the input is disabled and
        // the send button is hidden, and the reply handlers below check the same value.
        if (topicInfo.getCommentstatus() == TopicInfo.COMMENT_STATUS_CLOSE) {
            comment_text.setHint("该作品已关闭评论");
            comment_text.setFocusable(false);
            comment_text.setFocusableInTouchMode(false);
            comment_text.setEnabled(false);
            findViewById(R.id.send_text).setVisibility(View.GONE);
        }
        // The like icon starts from the topic's current status; lickTopic swaps it after each
        // request.
        if (topicInfo.getLikestatus() == TopicInfo.TOPIC_LIKED) {
            like_image.setImageResource(R.mipmap.vtopic_detail_liked_icon);
        } else {
            like_image.setImageResource(R.mipmap.vtopic_detail_liked_default_icon);
        }
        // Returning true consumes group and child taps, so the list's built-in expand and collapse
        // never runs; expansion is driven only by initData and the show_all_comment handler.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView adapterView, View view, int i, long l) {
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                return true;
            }
        });
        comment_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only text counts as empty, so send appears only when there is
                // something to send, and clearing the field after a send brings like and share
                // back.
                String comment = comment_text.getText().toString().trim();
                if (comment.isEmpty()) {
                    like_image.setVisibility(View.VISIBLE);
                    share_image.setVisibility(View.VISIBLE);
                    send_text.setVisibility(View.GONE);
                } else {
                    like_image.setVisibility(View.GONE);
                    share_image.setVisibility(View.GONE);
                    send_text.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void initWindow() {
        // Makes the dialog window fill the width and height, anchors it to the bottom with a slide
        // style, and writes the attributes back at the end so the size takes effect.
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.msg_dialog_bg_color);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attr = window.getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        attr.width = displayMetrics.widthPixels;
        attr.width = WindowManager.LayoutParams.MATCH_PARENT;
        attr.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setWindowAnimations(R.style.buttom_dialog_animstyle);
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(attr);
    }

    /**
     * Requests page pageIndex, 20 per page, for this topic; both handlers stop the refresh and
     * load-more indicators first.
     */
    private void initData() {
        ((BaseActivity) mContext).dispatchNetWork(new TopicCommentListRequest(topicInfo.getGuid(), String
                .valueOf(pageIndex), String.valueOf(20)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response res) {
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime(DateUtils.getDate());
                ArrayList<TopicCommentInfo> infos = (ArrayList<TopicCommentInfo>) JSON.parseArray
                        (res.getResultObj().getString("content"), TopicCommentInfo.class);
                // A null parse result leaves the list unchanged and skips the load-more toggle
                // below.
                if (infos == null) {
                    return;
                }
                // A first load or a refresh replaces the list; only load more appends.
                if (!isLoadMore) {
                    commentInfos.clear();
                }
                commentInfos.addAll(infos);
                adapter.notifyDataSetChanged();
                // Each group the adapter reports is expanded and its comment marked as showing all
                // replies, so loaded comments open with replies visible and the show_all_comment
                // toggle starts from the expanded state.
                int groupCount = adapter.getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    listView.expandGroup(i);
                    commentInfos.get(i).setShowAllComment(true);
                }
                adapter.notifyDataSetChanged();
                // A short page means nothing further: a page of 20 keeps load more on, while a
                // page of 15 turns it off.
                if (infos.size() < 20) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
            }

            @Override
            public void onFail(int error, String msg) {
                listView.stopRefresh();
                listView.stopLoadMore();
                if (isLoadMore) {
                    // Undoes the increment from onLoadMore so the next attempt asks for the same
                    // page again.
                    pageIndex--;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both close views report this session's posted comments to the caller before
            // dismissing.
            case R.id.close_dialog:
            case R.id.close_view:
                if (callback != null) {
                    callback.onCommentCallback(topicCommentInfos);
                }
                dismiss();
                break;
            case R.id.send_text:
                sendComment();
                break;
            case R.id.share_image:
                showOperationDialog();
                break;
            case R.id.like_image:
                lickTopic();
                break;
        }
    }

    /**
     * Opens the share sheet: the four share buttons go through getVideoShareInfo with their
     * platform, screened_video asks the server to screen the topic, and save_qrcode opens
     * ReportTopicActivity with this topic's id.
     */
    private void showOperationDialog() {
        TopicShareDialog dialog = new TopicShareDialog(mContext, true, new TopicShareDialog.IShareCallback() {
            @Override
            public void onUserCheckedType(View v) {
                switch (v.getId()) {
                    case R.id.share_wechat_friends:
                        getVideoShareInfo(topicInfo, SHARE_MEDIA.WEIXIN_CIRCLE);
                        break;
                    case R.id.share_wechat:
                        getVideoShareInfo(topicInfo, SHARE_MEDIA.WEIXIN);
                        break;
                    case R.id.share_qq:
                        getVideoShareInfo(topicInfo, SHARE_MEDIA.QQ);
                        break;
                    case R.id.share_sina:
                        getVideoShareInfo(topicInfo, SHARE_MEDIA.SINA);
                        break;
                    case R.id.screened_video:
                        screenedVideo();
                        break;
                    case R.id.save_qrcode:
                        Intent intent = new Intent(mContext, ReportTopicActivity.class);
                        intent.putExtra("topicid", topicInfo.getGuid());
                        mContext.startActivity(intent);
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * On success the caller is told through onScreenTopic and the dialog closes; failures are
     * ignored and the dialog stays open.
     */
    private void screenedVideo() {
        if (mContext == null) {
            return;
        }
        ((BaseActivity) mContext).dispatchNetWork(new ScreenedVideoRequest(topicInfo.getGuid()), new
                NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response res) {
                        if (callback != null) {
                            callback.onScreenTopic();
                        }
                        dismiss();
                    }

                    @Override
                    public void onFail(int i, String msg) {
                    }
                });
    }

    private ShareAction shareAction;

    /**
     * Fetches playback info for the topic before sharing, because the share needs a play URL and a
     * cover URL that TopicInfo is not read for here.
     */
    private void getVideoShareInfo(final TopicInfo topicInfo, final SHARE_MEDIA share_media) {
        if (mContext == null) {
            return;
        }
        ((BaseActivity) mContext).dispatchNetWork(new TopicShareRequest(topicInfo.getGuid()), new
                NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        JSONObject data = response.getResultObj().getJSONObject("content");
                        // Sharing stops silently when content, playInfoList, videoBase or either
                        // URL is missing; only the first playInfoList entry is used.
                        if (data == null) {
                            return;
                        }
                        JSONArray playInfoList = data.getJSONArray("playInfoList");
                        if (playInfoList == null || playInfoList.isEmpty()) {
                            return;
                        }
                        String playUrl = ((JSONObject) playInfoList.get(0)).getString("playURL");
                        JSONObject videoBase = data.getJSONObject("videoBase");
                        if (videoBase == null) {
                            return;
                        }
                        String coverUrl = videoBase.getString("coverURL");
                        if (TextUtils.isStrNull(playUrl) || TextUtils.isStrNull(coverUrl)) {
                            return;
                        }
                        // The owner's nickname and the subject become the shared video's
                        // description and title.
                        shareQRCode(topicInfo
                                .getOwner().getNickname(), topicInfo.getSubject(), playUrl, coverUrl, share_media);
                    }

                    @Override
                    public void onFail(int errorCode, String errorMsg) {
                    }
                });
    }

    /**
     * onResult shows a success toast; onStart and onCancel do nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            App.getInstance().showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            LogUtil.i(t.getMessage());
            // For the two WeChat targets the message depends on whether iwxapi reports the app
            // installed, for QQ it depends on the error text, and other platforms get no toast.
            if ("WEIXIN".equals(platform.name()) || "WEIXIN_CIRCLE".equals(platform.name())) {
                if (!iwxapi.isWXAppInstalled()) {
                    App.getInstance().showToast("未安装微信客户端，请安装后再尝试");
                } else {
                    App.getInstance().showToast("失败" + t.getMessage());
                }
            } else if ("QQ".equals(platform.name())) {
                if (t.getMessage().contains("2008")) {
                    App.getInstance().showToast("未安装QQ客户端，请安装后再尝试");
                } else {
                    App.getInstance().showToast("失败" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };

    /**
     * Created in shareQRCode before share() starts, so it is already set when
     * shareListener.onError reads it.
     */
    private IWXAPI iwxapi;

    /**
     * Builds a video share with the cover as thumbnail and hands it to the chosen platform with
     * shareListener, on a new ShareAction each call.
     */
    private void shareQRCode(String nickName, String subject, String playUrl, String coverUrl, SHARE_MEDIA share_media) {
        shareAction = new ShareAction((BaseActivity) mContext);
        UMVideo video = new UMVideo(playUrl);
        video.setTitle(subject);
        video.setDescription(nickName);
        UMImage thumb = new UMImage(mContext, coverUrl);
        video.setThumb(thumb);
        iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        shareAction.withMedia(video).setPlatform(share_media).setCallback(shareListener).share();
    }

    /**
     * Blank or whitespace-only input shows a toast and sends nothing.
     */
    private void sendComment() {
        String comment = comment_text.getText().toString().trim();
        if (comment.isEmpty()) {
            App.getInstance().showToast("请输入评论内容");
            return;
        }
        ((BaseActivity) mContext).showLoadingDialog();
        ((BaseActivity) mContext).dispatchNetWork(new TopicCommentRequest(comment, topicInfo.getGuid()), new
                NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        ((BaseActivity) mContext).dismissLoadingDialog();
                        // On success the counter and title go up and the field is cleared, which
                        // through the text watcher hides send again.
                        commentCount++;
                        title_text.setText("评论(" + showCount(commentCount) + ")");
                        comment_text.setText("");
                        // The returned comment gets an empty reply list and a UserInfo built from
                        // the signed-in user's stored profile values, so its row has author
                        // details without a reload.
                        TopicCommentInfo commentInfo = JSON.parseObject(response.getResultObj().getString("content"),
                                TopicCommentInfo.class);
                        if (commentInfo != null) {
                            commentInfo.setReplyList(new ArrayList<TopicReplyInfo>());
                            UserInfo userInfo = new UserInfo();
                            userInfo.setGuid(((BaseActivity) mContext).getStringFromSp("user_id"));
                            userInfo.setAvatar(((BaseActivity) mContext).getStringFromSp("avatar"));
                            userInfo.setGender(((BaseActivity) mContext).getIntFromSp("gender"));
                            userInfo.setNickname(((BaseActivity) mContext).getStringFromSp("nickname"));
                            userInfo.setUsername(((BaseActivity) mContext).getStringFromSp("username"));
                            commentInfo.setUserinfo(userInfo);
                            // The new comment is appended to the end of the displayed list and
                            // also recorded for the callback.
                            topicCommentInfos.add(commentInfo);
                            commentInfos.add(commentInfo);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFail(int error, String msg) {
                        ((BaseActivity) mContext).dismissLoadingDialog();
                    }
                });
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    public void lickTopic() {
        // The like status captured before the request is sent as the operation type, and the
        // result handlers use this captured value rather than the current status. TOPIC_NO_LIKED
        // becomes liked on success, and any other value becomes unliked.
        final int opertype = topicInfo.getLikestatus();
        ((BaseActivity) mContext).dispatchNetWork(new TopicLikeRequest(topicInfo.getGuid(),
                String.valueOf(opertype)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                if (opertype == TopicInfo.TOPIC_NO_LIKED) {
                    topicInfo.setLikestatus(TopicInfo.TOPIC_LIKED);
                    topicInfo.setTopicLikeSum(topicInfo.getTopicLikeSum() + 1);
                    like_image.setImageResource(R.mipmap.vtopic_detail_liked_icon);
                } else {
                    topicInfo.setLikestatus(TopicInfo.TOPIC_NO_LIKED);
                    topicInfo.setTopicLikeSum(topicInfo.getTopicLikeSum() - 1);
                    like_image.setImageResource(R.mipmap.vtopic_detail_liked_default_icon);
                }
                // The caller is told on success and on failure, after topicInfo is updated, so it
                // can reread the like status and count from the shared object.
                if (callback != null) {
                    callback.onCommentCallback(topicCommentInfos);
                }
            }

            @Override
            public void onFail(int error, String msg) {
                // 13010: already liked, 13011: already unliked
                if (error == 13010) {
                    topicInfo.setLikestatus(TopicInfo.TOPIC_LIKED);
                    topicInfo
                            .setTopicLikeSum(topicInfo.getTopicLikeSum() + 1);
                    like_image.setImageResource(R.mipmap.vtopic_detail_liked_icon);
                } else if (error == 13011) {
                    topicInfo.setLikestatus(TopicInfo.TOPIC_NO_LIKED);
                    topicInfo.setTopicLikeSum(topicInfo.getTopicLikeSum() - 1);
                    like_image.setImageResource(R.mipmap.vtopic_detail_liked_default_icon);
                }
                if (callback != null) {
                    callback.onCommentCallback(topicCommentInfos);
                }
            }
        });
    }


    /**
     * Below 10000 the number is shown as is, such as 9999. From 10000 it is scaled by 0.001 and
     * formatted with the "0.0" pattern plus K, so 12345 becomes 12.345 before formatting.
     */
    private String showCount(int count) {
        String countStr = String.valueOf(count);
        if (count >= 10000) {
            countStr = TextUtils.doFormat(count * 0.001, "0.0") + "K";
        }
        return countStr;
    }

    private void operationMsgReqeust(String adminId) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).dispatchNetWork(new OperationMsgReqeust(adminId), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    App.getInstance().showToast("恭喜您成功加入该相册管理");
                    initData();
                }

                @Override
                public void onFail(int error, String msg) {

                }
            });
        }
    }

    /**
     * Asks for the next block of 5 replies to a comment, using the loaded reply count divided by 5
     * as the page. With integer division, 7 loaded replies give page 1. Returned replies are
     * appended to that comment's reply list.
     */
    private void getMoreReply(final int groupPosition, final int childPosition) {
        final TopicReplyInfo replyInfo = commentInfos.get(groupPosition).getReplyList().get
                (childPosition);
        ((BaseActivity) mContext).showLoadingDialog();
        ((BaseActivity) mContext).dispatchNetWork(new TopicReplyMoreRequest(commentInfos.get(groupPosition)
                .getGuid(), String.valueOf(commentInfos.get(groupPosition).getReplyList().size() / 5), "5"), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                ((BaseActivity) mContext).dismissLoadingDialog();
                ArrayList<TopicReplyInfo> replyInfos = (ArrayList<TopicReplyInfo>) JSON.parseArray
                        (response.getResultObj().getString("content"), TopicReplyInfo.class);
                if (replyInfos != null) {
                    commentInfos.get(groupPosition).getReplyList().addAll(replyInfos);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int error, String msg) {
                ((BaseActivity) mContext).dismissLoadingDialog();
            }
        });
    }

    /**
     * Handles taps inside a comment row, using the group position as the index into commentInfos.
     */
    @Override
    public void onItemGroupViewClick(View view, final int groupPosition) {
        switch (view.getId()) {
            case R.id.show_all_comment:
                // Collapses or expands the group and flips the flag to match, since the list's own
                // group taps are consumed.
                if (commentInfos.get(groupPosition).isShowAllComment()) {
                    listView.collapseGroup(groupPosition);
                } else {
                    listView.expandGroup(groupPosition);
                }
                commentInfos.get(groupPosition).setShowAllComment(!commentInfos.get(groupPosition)
                        .isShowAllComment());
                adapter.notifyDataSetChanged();
                break;
            case R.id.open_content:
                // open_content only flips the flag that the adapter reads for this comment.
                commentInfos.get(groupPosition).setOpenDetail(!commentInfos.get(groupPosition)
                        .isOpenDetail());
                adapter.notifyDataSetChanged();
                break;
            case R.id.comment_content:
            case R.id.reply_text:
                // Replies are refused while comments are closed; otherwise a logged-out user is
                // sent to login instead of the reply dialog.
                if (topicInfo.getCommentstatus() == TopicInfo.COMMENT_STATUS_CLOSE) {
                    App.getInstance().showToast("该作品已关闭评论");
                    return;
                }
                if (((BaseActivity) mContext).getBooleanFromSp("is_login")) {
                    TopicCommentInfo topicCommentInfo = commentInfos.get(groupPosition);
                    // Replying to a comment passes the comment's id and author as the target, and
                    // the same comment's id again as the parent.
                    TopicReplyDialog dialog = new TopicReplyDialog(mContext, topicInfo.getGuid(),
                            topicCommentInfo.getGuid(), topicCommentInfo.getUserid(), TextUtils.nullStrToStr(topicCommentInfo
                            .getUserinfo().getNickname(), topicCommentInfo.getUserinfo().getUsername()), TopicCommentRequest.REPLY_TYPE_REPLY,
                            commentInfos.get(groupPosition)
                                    .getGuid(), new TopicReplyDialog.ITopicReplyCallback() {
                        @Override
                        public void sendReplySuccess(TopicReplyInfo replyInfo) {
                            // A new reply raises both the title counter and the comment's reply
                            // total and is inserted first in the reply list; the list is created
                            // here if the comment had none.
                            commentCount++;
                            title_text.setText("评论(" + showCount(commentCount) + ")");
                            commentInfos.get(groupPosition).setTotalreplynum(commentInfos.get(groupPosition)
                                    .getTotalreplynum() + 1);
                            if (commentInfos.get(groupPosition).getReplyList() == null) {
                                commentInfos.get(groupPosition).setReplyList(new ArrayList<TopicReplyInfo>());
                            }
                            commentInfos.get(groupPosition).getReplyList().add(0, replyInfo);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void sendCommentSuccess(TopicCommentInfo commentInfo) {

                        }
                    });
                    dialog.setRepliedUser(topicCommentInfo.getUserinfo());
                    dialog.show();
                } else {
                    IntentUtil.startLoginActivity((Activity) mContext);
                }
                break;
            case R.id.user_photo_bg:
                // Opens the commenter's profile with their UserInfo as the "user_info" extra.
                Intent intent = new Intent(mContext, UserCenterActivity.class);
                intent.putExtra("user_info", commentInfos.get(groupPosition).getUserinfo());
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * Offers the same actions for a reply row, addressed by group and child position in that
     * comment's reply list.
     */
    @Override
    public void onItemChildViewClick(View view, final int groupPosition, final int childPosition) {
        Intent intent;
        switch (view.getId()) {
            case R.id.open_content:
                commentInfos.get(groupPosition).getReplyList().get(childPosition)
                        .setOpenDetail(!commentInfos.get(groupPosition).getReplyList().get(childPosition)
                                .isOpenDetail());
                adapter.notifyDataSetChanged();
                break;
            case R.id.comment_content:
            case R.id.reply_text:
                if (topicInfo.getCommentstatus() == TopicInfo.COMMENT_STATUS_CLOSE) {
                    App.getInstance().showToast("该作品已关闭评论");
                    return;
                }
                if (((BaseActivity) mContext).getBooleanFromSp("is_login")) {
                    TopicReplyInfo replyInfo = commentInfos.get(groupPosition).getReplyList().get
                            (childPosition);
                    // Replying to a reply targets that reply's id and author, while the parent
                    // comment id stays the group's comment, so the new reply joins the same
                    // thread.
                    TopicReplyDialog dialog = new TopicReplyDialog(mContext, topicInfo.getGuid(),
                            replyInfo.getGuid(), replyInfo.getUserid(), TextUtils.nullStrToStr(replyInfo
                            .getUserinfo().getNickname(), replyInfo.getUserinfo().getUsername()), TopicCommentRequest.REPLY_TYPE_REPLY,
                            commentInfos.get(groupPosition)
                                    .getGuid(), new TopicReplyDialog.ITopicReplyCallback() {
                        @Override
                        public void sendReplySuccess(TopicReplyInfo replyInfo) {
                            commentCount++;
                            title_text.setText("评论(" + showCount(commentCount) + ")");
                            commentInfos.get(groupPosition).setTotalreplynum(commentInfos.get(groupPosition)
                                    .getTotalreplynum() + 1);
                            // Adds straight to the reply list, which exists because the tapped
                            // reply came from it.
                            commentInfos.get(groupPosition).getReplyList().add(0, replyInfo);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void sendCommentSuccess(TopicCommentInfo commentInfo) {

                        }
                    });
                    dialog.setRepliedUser(replyInfo.getUserinfo());
                    dialog.show();
                } else {
                    IntentUtil.startLoginActivity((Activity) mContext);
                }
                break;
            // user_photo_bg and user_name both open the reply author's profile.
            case R.id.user_photo_bg:
                intent = new Intent(mContext, UserCenterActivity.class);
                intent.putExtra("user_info", commentInfos.get(groupPosition).getReplyList().get(childPosition).getUserinfo());
                mContext.startActivity(intent);
                break;
            case R.id.user_name:
                intent = new Intent(mContext, UserCenterActivity.class);
                intent.putExtra("user_info", commentInfos.get(groupPosition).getReplyList().get(childPosition).getUserinfo());
                mContext.startActivity(intent);
                break;
            // replied_user opens the profile from getReplierinfo instead of the author's
            // getUserinfo used by the two cases above.
            case R.id.replied_user:
                intent = new Intent(mContext, UserCenterActivity.class);
                intent.putExtra("user_info", commentInfos.get(groupPosition).getReplyList().get(childPosition).getReplierinfo());
                mContext.startActivity(intent);
                break;
            case R.id.show_more:
                // Loads the next block of replies for the comment that owns this row.
                getMoreReply(groupPosition, childPosition);
                break;
        }
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        pageIndex = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        pageIndex++;
        initData();
    }

    /**
     * onCommentCallback receives topicCommentInfos, the comments posted in this dialog;
     * onScreenTopic fires after a successful screen request, just before the dialog closes.
     */
    public interface ICommentDialogCallback {
        void onCommentCallback(ArrayList<TopicCommentInfo> commentInfos);

        void onScreenTopic();
    }
}
