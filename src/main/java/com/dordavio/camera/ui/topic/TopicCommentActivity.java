/*
 * Shows a topic's comments as a paged, pull-to-refresh expandable list in which each group is a
 * comment and its children are replies, and lets the user post comments and replies. onCreate runs
 * initView, which reads the topic id, comment status and count from the intent and builds the
 * list, then initData, which loads page 1. onRefresh and onLoadMore set isLoadMore and pagenum
 * before calling initData again. Taps inside rows come back through onItemGroupViewClick and
 * onItemChildViewClick, which open user pages or a TopicReplyDialog. Successful posts edit
 * commentInfos and commentCount in place, refresh the adapter and set RESULT_OK on the calling
 * intent.
 */
package com.dordavio.camera.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.topic.TopicCommentListRequest;
import com.dordavio.camera.net.request.topic.TopicCommentRequest;
import com.dordavio.camera.net.request.topic.TopicDetailRequest;
import com.dordavio.camera.net.request.topic.TopicReplyMoreRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.topic.adapter.CommentListAdapter;
import com.dordavio.camera.ui.topic.dialog.TopicReplyDialog;
import com.dordavio.camera.ui.topic.model.TopicCommentInfo;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.topic.model.TopicReplyInfo;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.view.listview.ExpandableListViewClickHelp;
import com.dordavio.camera.ui.view.listview.XExpandableListView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.IntentUtil;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

/**
 * 评论列表
 */
public class TopicCommentActivity extends BaseActivity implements View.OnClickListener, ExpandableListViewClickHelp, XExpandableListView.IXListViewListener {

    public final static String PARAM_TOPIC_ID = "topic_id";
    public final static String PARAM_COMMENT_STATUS = "comment_status";
    public final static String PARAM_COMMENT_COUNT = "comment_count";
    /**
     * Intent extra that says where the screen was opened from. Only the value RES_MSG makes
     * onCreate fetch the topic detail.
     */
    public final static String PARAM_RES_INDEX = "res_index";
    public final static int RES_MSG = 1;

    private CommentListAdapter adapter;
    private XExpandableListView listView;
    private ArrayList<TopicCommentInfo> commentInfos;
    /**
     * One-based page index for the comment list. onLoadMore advances it and a failed load-more
     * rolls it back.
     */
    private int pagenum = 1;
    private String replyId="", replyUserId="", replyType = String.valueOf(0);
    private TextView comment_text, send_text, comment_count, titleText;
    /**
     * Chooses whether initData replaces commentInfos (refresh) or appends to it (load more).
     */
    private boolean isLoadMore;
    private String topicId;
    /**
     * commentCount starts from the intent extra, may be replaced by the detail fetch, and grows by
     * one for each comment or reply posted here. commentStatus starts from the intent and may be
     * switched to closed by the detail fetch.
     */
    private int commentCount, commentStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic_comment);

        initView();
        // Must run after initView, because the request uses topicId and the callback touches
        // listView and the adapter.
        initData(pagenum);
        // Without RES_MSG, the count and comment status come only from the intent extras.
        if (getIntent().getIntExtra(PARAM_RES_INDEX, -1) == RES_MSG)
            getTopicDetail(topicId);
    }

    public void getTopicDetail(String topicId) {
        // The logged-in flag in shared preferences picks which detail endpoint is called.
        String topicDetailUrl = getBooleanFromSp("is_login") ? "/topic/v/detail" : "/topic/v/detail/out";
        dispatchNetWork(new TopicDetailRequest(topicDetailUrl, topicId), new NetWorkCallBackWraper() {

            @Override
            public void onSuccess(Response response) {

                TopicInfo topicInfo = JSON.parseObject(response.getResultObj().getString("content"), TopicInfo.class);
                if (topicInfo == null) return;
                commentCount = topicInfo.getCommentSum();
                // The count comes from the server's comment sum, which overrides the value taken
                // from the intent.
                comment_count.setText("评论(" + showCount(commentCount) + ")");

                // COMMENT_STATUS_CLOSE means comments are closed: the input shows the closed notice
                // and the send button is hidden.
                if (topicInfo.getCommentstatus() == TopicInfo.COMMENT_STATUS_CLOSE) {
                    commentStatus = TopicInfo.COMMENT_STATUS_CLOSE;
                    // Removes the listener that initView may have attached, so tapping the bottom
                    // bar no longer opens the comment dialog. Because commentStatus is updated
                    // too, reply taps now show the closed toast.
                    findViewById(R.id.bottom_layout).setOnClickListener(null);
                    comment_text.setText("该作品已关闭评论。");
                    comment_text.setTextColor(ContextCompat.getColor(TopicCommentActivity.this, R.color.gray_99));
                    send_text.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFail(int code, String errmsg) {
            }
        });
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        titleText = findViewById(R.id.title_text);
        titleText.setVisibility(View.VISIBLE);
        titleText.setText("");
        listView = findViewById(R.id.listView);
        commentInfos = new ArrayList<>();
        // The activity passes itself as the row click helper, so taps inside group and child views
        // reach onItemGroupViewClick and onItemChildViewClick.
        adapter = new CommentListAdapter(this, commentInfos,
                this, CommentListAdapter.RES_LIST);
        listView.setAdapter(adapter);
        // Load-more stays off until a page comes back with a full 20 items.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        topicId = getIntent().getStringExtra(PARAM_TOPIC_ID);
        commentStatus = getIntent().getIntExtra(PARAM_COMMENT_STATUS, -1);
        comment_text = findViewById(R.id.comment_text);
        send_text = findViewById(R.id.send_text);
        send_text.setOnClickListener(this);
        // COMMENT_STATUS_CLOSE from the intent means comments are closed. In that case
        // bottom_layout never gets a click listener, so the comment dialog cannot be opened. A
        // missing extra gives -1, which is treated as open.
        if (commentStatus == TopicInfo.COMMENT_STATUS_CLOSE) {
            comment_text.setText("该作品已关闭评论。");
            comment_text.setTextColor(ContextCompat.getColor(TopicCommentActivity.this, R.color.gray_99));
            send_text.setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.bottom_layout).setOnClickListener(this);
        }

        // The header holds comment_count. When the intent count is zero or missing, the header
        // keeps its layout text until a fetch or a post sets it.
        View view = LayoutInflater.from(this).inflate(R.layout.topic_comment_list_head, null);
        comment_count = view.findViewById(R.id.comment_count);

        commentCount = getIntent().getIntExtra(PARAM_COMMENT_COUNT, 0);
        if (commentCount > 0) {
            comment_count.setText("评论(" + showCount(commentCount) + ")");
        }
        listView.addHeaderView(view);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int i1, int i2) {
                // While the first visible position is above 1, the title repeats the header's
                // count text. At positions 0 and 1 the title is blank.
                if (firstVisibleItem > 1)
                    titleText.setText(comment_count.getText().toString());
                else
                    titleText.setText("");
            }
        });

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes the group click, so tapping a comment does not toggle
                // it. Expansion is driven only by show_all_comment and by initData.
                return true;
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
                // Child clicks are consumed here as well. Actions on replies arrive through
                // onItemChildViewClick.
                return true;
            }
        });
    }

    /**
     * The parameter hides the pagenum field, so onFail writes the field through
     * TopicCommentActivity.this.
     */
    private void initData(int pagenum) {

        dispatchNetWork(new TopicCommentListRequest(topicId, String.valueOf(pagenum), String.valueOf(20)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {

                // The refresh and load indicators stop before parsing, so they also end when the
                // content turns out to be null.
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime(DateUtils.getDate());
                ArrayList<TopicCommentInfo> infos = (ArrayList<TopicCommentInfo>) JSON.parseArray(response.getResultObj().getString("content"), TopicCommentInfo.class);
                if (infos == null) return;
                if (!isLoadMore)
                    commentInfos.clear();
                commentInfos.addAll(infos);
                // The adapter is notified before the loop, so its group count includes the newly
                // added comments.
                adapter.notifyDataSetChanged();
                // On refresh, every group is expanded. On load more, only the new ones are. For
                // example, 20 existing plus 20 new comments gives a start of 40 - 20 = 20, so
                // groups 20 to 39 are expanded and marked showAllComment.
                int loopLength = isLoadMore ? commentInfos.size() - infos.size() : 0;
                for (int i = loopLength, length = adapter.getGroupCount(); i < length; i++) {
                    listView.expandGroup(i);
                    commentInfos.get(i).setShowAllComment(true);
                }
                adapter.notifyDataSetChanged();
                // A short page is taken as the last one. For example, 13 items turns load-more
                // off, while exactly 20 keeps it on.
                if (infos.size() < 20)
                    listView.setPullLoadEnable(false);
                else
                    listView.setPullLoadEnable(true);
            }

            @Override
            public void onFail(int code, String errmsg) {
                // Undoes the increment from onLoadMore. For example, a failed load of page 3 sets
                // pagenum back to 2, so the next load-more asks for page 3 again.
                if (isLoadMore)
                    TopicCommentActivity.this.pagenum = pagenum - 1;
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bottom_layout:
                if (getBooleanFromSp("is_login")) {
                    // Opens the dialog for a new top-level comment. On success the comment is put
                    // at index 0, the count goes up and RESULT_OK tells the caller something
                    // changed.
                    TopicReplyDialog replyDialog = new TopicReplyDialog(this, topicId, TopicCommentRequest.REPLY_TYPE_COMMENT, new TopicReplyDialog.ITopicReplyCallback() {
                        @Override
                        public void sendCommentSuccess(TopicCommentInfo topicCommentInfo) {
                            setResult(Activity.RESULT_OK, getIntent());
                            commentCount++;
                            comment_count.setText("评论(" + showCount(commentCount) + ")");
                            commentInfos.add(0, topicCommentInfo);
                            adapter.notifyDataSetChanged();

                        }

                        @Override
                        public void sendReplySuccess(TopicReplyInfo topicReplyInfo) {
                        }
                    });
                    replyDialog.show();
                } else {
                    // Users who are not logged in are sent to login instead of the dialog.
                    IntentUtil.startLoginActivity(TopicCommentActivity.this);
                }
                break;
            case R.id.send_text:
                // The send button posts whatever text is currently in comment_text.
                sendComment();
                break;
        }
    }

    private String showCount(int count) {
        // Counts of 10000 or more are scaled by 0.001, formatted with pattern 0.0 and given a K
        // suffix. For example, 12345 becomes 12.345 before formatting. Smaller counts, such as
        // 9999, are shown as plain digits.
        if (count >= 10000) {
            return TextUtils.doFormat(count * 0.001, "0.0") + "K";
        }
        return String.valueOf(count);
    }

    private void sendComment() {
        String content = comment_text.getText().toString().trim();
        // Input that is empty after trimming only shows a toast, and no request is sent.
        if (content.isEmpty()) {
            showToast("请输入评论内容");
            return;
        }
        showLoadingDialog();
        dispatchNetWork(new TopicCommentRequest(content, topicId), new NetWorkCallBackWraper() {

            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                // On success the input is cleared and RESULT_OK is set. commentInfos and
                // commentCount are left unchanged here.
                comment_text.setText("");
                setResult(Activity.RESULT_OK, getIntent());
            }

            @Override
            public void onFail(int code, String errmsg) {
                dismissLoadingDialog();
                showToast(errmsg);
            }
        });
    }

    /**
     * 选中二級评论
     */
    @Override
    public void onItemChildViewClick(View view, int groupPosition, int childPosition) {
        // groupPosition indexes commentInfos and childPosition indexes that comment's reply list.
        switch (view.getId()) {
            // 头像点击
            case R.id.user_photo_bg:
                Intent intent = new Intent(TopicCommentActivity.this, UserCenterActivity.class);
                intent.putExtra("user_info", commentInfos.get(groupPosition).getReplyList().get(childPosition).getUserinfo());
                startActivity(intent);
                break;
            // 二级回复人
            case R.id.user_name:
                Intent intent1 = new Intent(TopicCommentActivity.this, UserCenterActivity.class);
                intent1.putExtra("user_info",
                        commentInfos.get(groupPosition).getReplyList().get(childPosition).getUserinfo());
                startActivity(intent1);
                break;
            // 二级被回复人
            case R.id.replied_user:
                Intent intent2 = new Intent(TopicCommentActivity.this, UserCenterActivity.class);
                intent2.putExtra("user_info",
                        commentInfos.get(groupPosition).getReplyList().get(childPosition).getReplierinfo());
                startActivity(intent2);
                break;
            case R.id.comment_content:
            case R.id.reply_text:
                // Replying is blocked when commentStatus is COMMENT_STATUS_CLOSE, and the dialog is
                // not opened.
                if (commentStatus == TopicInfo.COMMENT_STATUS_CLOSE) {
                    showToast("该作品已关闭评论");
                    return;
                }
                if (getBooleanFromSp("is_login")) {
                    // Replying to a reply passes the reply's guid and author id, a display name
                    // built from nickname and username, REPLY_TYPE_REPLY and the parent comment's
                    // guid.
                    final TopicReplyInfo replyInfo = commentInfos.get(groupPosition).getReplyList().get(childPosition);
                    TopicReplyDialog replyDialog = new TopicReplyDialog(TopicCommentActivity.this,
                            topicId, replyInfo.getGuid(), replyInfo.getUserid(),
                            TextUtils.nullStrToStr(replyInfo.getUserinfo().getNickname(), replyInfo.getUserinfo().getUsername()),
                            TopicCommentRequest.REPLY_TYPE_REPLY, commentInfos.get(groupPosition).getGuid(), new TopicReplyDialog.ITopicReplyCallback() {
                        @Override
                        public void sendCommentSuccess(TopicCommentInfo topicCommentInfo) {
                        }

                        @Override
                        public void sendReplySuccess(TopicReplyInfo topicReplyInfo) {
                            commentCount++;
                            comment_count.setText("评论(" + showCount(commentCount) + ")");

                            // A reply raises both the header total and the parent comment's
                            // totalreplynum. The reply is put first in the parent's list.
                            commentInfos.get(groupPosition).setTotalreplynum(commentInfos.get(groupPosition).getTotalreplynum() + 1);
                            commentInfos.get(groupPosition).getReplyList().add(0, topicReplyInfo);
                            adapter.notifyDataSetChanged();
                            setResult(Activity.RESULT_OK, getIntent());

                        }
                    });
                    replyDialog.setRepliedUser(replyInfo.getUserinfo());
                    replyDialog.show();
                } else {
                    IntentUtil.startLoginActivity(TopicCommentActivity.this);
                }
                break;

            case R.id.show_more:
                getMoreReply(groupPosition, childPosition);
                break;
            case R.id.open_content:
                // Flips the reply's openDetail flag. The adapter redraws the row in its new state.
                commentInfos.get(groupPosition).getReplyList().get(childPosition).setOpenDetail(!commentInfos.get(groupPosition).getReplyList().get(childPosition).isOpenDetail());
                adapter.notifyDataSetChanged();
                break;
            }
    }


    private void getMoreReply(final int groupPosition, int childPosition) {
        // Only the reply count of the group is used to build the request; info itself is not read
        // afterwards.
        final TopicReplyInfo info = commentInfos.get(groupPosition).getReplyList().get(childPosition);
        showLoadingDialog();
        // the next page index is derived from how many replies are already loaded, 5 per page
        dispatchNetWork(new TopicReplyMoreRequest(commentInfos.get(groupPosition).getGuid(),
                String.valueOf(commentInfos.get(groupPosition).getReplyList().size() / 5),
                "5"), new NetWorkCallBackWraper() {

            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                ArrayList<TopicReplyInfo> mReplyList = (ArrayList<TopicReplyInfo>) JSON.parseArray(response.getResultObj().getString("content"),
                        TopicReplyInfo.class);
                if (mReplyList == null) return;
                // Fetched replies are appended after the ones already in the group's list.
                commentInfos.get(groupPosition).getReplyList().addAll(mReplyList);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String errmsg) {
                dismissLoadingDialog();
                showToast(errmsg);
            }
        });
    }

    /**
     * 选中一级评论
     */
    @Override
    public void onItemGroupViewClick(View view, final int groupPosition) {
        // groupPosition indexes commentInfos. Each case acts on that comment.
        switch (view.getId()) {
            case R.id.user_photo_bg:
                Intent intent3 = new Intent(TopicCommentActivity.this, UserCenterActivity.class);
                intent3.putExtra("user_info", commentInfos.get(groupPosition).getUserinfo());
                startActivity(intent3);
                break;
            case R.id.open_content:
                commentInfos.get(groupPosition).setOpenDetail(!commentInfos.get(groupPosition).isOpenDetail());
                adapter.notifyDataSetChanged();
                break;
            case R.id.show_all_comment:
                // The showAllComment flag follows the group's expanded state, which initData sets
                // to true when it expands a group. The flag is flipped after collapsing or
                // expanding.
                if (commentInfos.get(groupPosition).isShowAllComment()) {
                    listView.collapseGroup(groupPosition);
                } else {
                    listView.expandGroup(groupPosition);

                }
                commentInfos.get(groupPosition).setShowAllComment(!commentInfos.get(groupPosition).isShowAllComment());
                adapter.notifyDataSetChanged();
                break;

            case R.id.comment_content:
            case R.id.reply_text:
                // Comments marked closed, from the intent or the detail fetch, block replies with
                // a toast.
                if (commentStatus == TopicInfo.COMMENT_STATUS_CLOSE) {
                    showToast("该作品已关闭评论");
                    return;
                }
                if (getBooleanFromSp("is_login")) {
                    // When replying to a top-level comment, the comment's guid is passed both as
                    // the reply target and as the parent comment id.
                    final TopicCommentInfo info = commentInfos.get(groupPosition);
                    TopicReplyDialog replyDialog = new TopicReplyDialog(TopicCommentActivity.this,
                            topicId, info.getGuid(), info.getUserid(),
                            TextUtils.nullStrToStr(info.getUserinfo().getNickname(), info.getUserinfo().getUsername()),
                            TopicCommentRequest.REPLY_TYPE_REPLY, commentInfos.get(groupPosition).getGuid(), new TopicReplyDialog.ITopicReplyCallback() {
                        @Override
                        public void sendCommentSuccess(TopicCommentInfo topicCommentInfo) {

                        }

                        @Override
                        public void sendReplySuccess(TopicReplyInfo topicReplyInfo) {
                            commentCount++;
                            comment_count.setText("评论(" + showCount(commentCount) + ")");
                            commentInfos.get(groupPosition).setTotalreplynum(commentInfos.get(groupPosition).getTotalreplynum() + 1);
                            // A comment with no replies may have a null reply list, so one is
                            // created before the new reply is inserted.
                            if (commentInfos.get(groupPosition).getReplyList() == null)
                                commentInfos.get(groupPosition).setReplyList(new ArrayList<TopicReplyInfo>());
                            commentInfos.get(groupPosition).getReplyList().add(0, topicReplyInfo);
                            adapter.notifyDataSetChanged();
                            setResult(Activity.RESULT_OK, getIntent());

                        }
                    });
                    replyDialog.setRepliedUser(info.getUserinfo());
                    replyDialog.show();


                } else {
                    IntentUtil.startLoginActivity(TopicCommentActivity.this);
                }
                break;
        }
    }


    @Override
    public void onRefresh() {
        // A refresh reloads page 1 and replaces the list.
        isLoadMore = false;
        pagenum = 1;
        initData(pagenum);
    }

    @Override
    public void onLoadMore() {
        // isLoadMore is set before the page is advanced, so initData appends and onFail knows to
        // roll back.
        isLoadMore = true;
        pagenum++;
        initData(pagenum);
    }
}
