/*
 * Collects text for either a new comment on a topic or a reply to a comment, sends it, and returns
 * the parsed item through a callback. The mode is fixed at construction by replyType:
 * REPLY_TYPE_COMMENT builds a TopicCommentRequest, and any other value builds a
 * TopicCommentReplyRequest. The context must be a BaseActivity, because sending casts it to show
 * toasts and the loading dialog and to dispatch the request. For a reply to carry the replied-to
 * user, setRepliedUser must be called before the send button is pressed.
 */
package com.dordavio.camera.ui.topic.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.net.request.topic.TopicCommentReplyRequest;
import com.dordavio.camera.net.request.topic.TopicCommentRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseDialog;
import com.dordavio.camera.ui.topic.model.TopicCommentInfo;
import com.dordavio.camera.ui.topic.model.TopicReplyInfo;
import com.dordavio.camera.ui.user.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Input dialog for a new comment (REPLY_TYPE_COMMENT) or a reply to a comment. On success it fills
 * in the local user and hands the parsed item to the callback.
 */
public class TopicReplyDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Only one of the two methods fires per successful send, chosen by replyType.
     */
    public interface ITopicReplyCallback {
        void sendCommentSuccess(TopicCommentInfo replyInfo);
        void sendReplySuccess(TopicReplyInfo replyInfo);
    }

    private EditText reply_content;
    private TextView send_reply;
    private Context mContext;
    private String topicId;
    /**
     * The comment constructor leaves these three as empty strings rather than null; replyUserNick
     * has no default and stays null in that mode.
     */
    private String replyId = "";
    private String commentId = "";
    private String replyUserId = "";
    private String replyUserNick;
    private int replyType;
    private ITopicReplyCallback callback;
    /**
     * Set only through setRepliedUser; if it is never called, a reply is passed on with a null
     * replier.
     */
    private UserInfo replyedUserInfo;

    //评论
    public TopicReplyDialog(Context context, String topicId, int replyType, ITopicReplyCallback callback) {
        // Pass REPLY_TYPE_COMMENT here. Any other value switches the hint and the request to reply
        // mode with empty reply fields.
        super(context, true);
        this.mContext = context;
        this.topicId = topicId;
        this.replyType = replyType;
        this.callback = callback;
    }

    //回复
    public TopicReplyDialog(Context context, String topicId, String replyId, String replyUserid, String replyUserNick, int replyType, String commentId, ITopicReplyCallback callback) {
        // Any replyType other than REPLY_TYPE_COMMENT selects reply mode and is also sent as a
        // string in the request.
        super(context, true);
        this.mContext = context;
        this.topicId = topicId;
        this.replyUserId = replyUserid;
        this.replyUserNick = replyUserNick;
        this.replyId = replyId;
        this.replyType = replyType;
        this.callback = callback;
        this.commentId = commentId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_topic_reply);
        initView();
    }

    private void initView() {
        reply_content = findViewById(R.id.reply_content);
        send_reply = findViewById(R.id.send_reply);
        send_reply.setOnClickListener(this);

        // Every value other than REPLY_TYPE_COMMENT is treated as a reply.
        if (replyType == TopicCommentRequest.REPLY_TYPE_COMMENT) {
            reply_content.setHint("在评论中遇到和你相同的人");
            send_reply.setText("评论");
        } else {
            reply_content.setHint("回复@" + replyUserNick);
            send_reply.setText("回复");
        }
        //弹出键盘
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                App.getInstance().showInputMethod(mContext);
            }
        }, 300);

        // Key events for Enter are consumed by returning true, so the editor's default handling of
        // that key is skipped; actions that arrive without a key event keep their default
        // handling.
        reply_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_reply:
                sendReply();
                break;
        }
    }

    //发送回复
    private void sendReply() {
        // Trimming makes whitespace-only input count as empty, which shows the mode's toast and
        // sends nothing.
        String content = reply_content.getText().toString().trim();
        if (content.isEmpty()) {
            if (replyType == TopicCommentRequest.REPLY_TYPE_COMMENT) {
                ((BaseActivity)mContext).showToast("请输入评论内容");
            } else {
                ((BaseActivity)mContext).showToast("请输入回复内容");
            }
            return;
        }

        Request request = null;
        if (replyType == TopicCommentRequest.REPLY_TYPE_COMMENT) {
            request = new TopicCommentRequest(content, topicId);
        } else {
            // replyType is sent as text, for example 2 becomes "2".
            request = new TopicCommentReplyRequest(content, topicId, replyId, replyUserId, String.valueOf(replyType),commentId);
        }
        ((BaseActivity)mContext).showLoadingDialog();
        ((BaseActivity)mContext).dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                ((BaseActivity)mContext).dismissLoadingDialog();
                if (replyType == TopicCommentRequest.REPLY_TYPE_COMMENT) {
                    ((BaseActivity)mContext).showToast("评论成功");
                    // The new comment is read from the JSON object under "content" in the result.
                    TopicCommentInfo commentInfo = JSON.parseObject(response.getResultObj().getString("content"), TopicCommentInfo.class);
                    if (callback != null) {
                        // A null parse result skips the fill-in below and is passed to the
                        // callback as null.
                        if (commentInfo != null && replyType == TopicCommentRequest.REPLY_TYPE_COMMENT) {
                            //添加空数组
                            ArrayList<TopicReplyInfo> list = new ArrayList<>();
                            // The new comment gets an empty reply list and an author built from
                            // the stored user_id, avatar, gender, nickname and username
                            // preferences.
                            commentInfo.setReplyList(list);
                            //添加用户信息
                            UserInfo user = new UserInfo();
                            BaseActivity baseActivity = (BaseActivity) mContext;
                            String user_id = baseActivity.getStringFromSp("user_id");
                            user.setGuid(user_id);
                            String user_portrait = baseActivity.getStringFromSp("avatar");
                            user.setAvatar(user_portrait);
                            int user_gender = baseActivity.getIntFromSp("gender");
                            user.setGender(user_gender);
                            String user_nick = baseActivity.getStringFromSp("nickname");
                            user.setNickname(user_nick);
                            String user_username =  baseActivity.getStringFromSp("username");
                            user.setUsername(user_username);

                            commentInfo.setUserinfo(user);
                        }
                        callback.sendCommentSuccess(commentInfo);
                    }
                } else {
                    ((BaseActivity)mContext).showToast("回复成功");
                    TopicReplyInfo replyInfo = JSON.parseObject(response.getResultObj().getString("content"), TopicReplyInfo.class);
                    if (callback != null) {
                        // The replier is whatever setRepliedUser stored, and the author below is
                        // rebuilt from the same stored preferences as for a comment.
                        replyInfo.setReplierinfo(replyedUserInfo);//评论回复信息带被回复人信息

                        BaseActivity baseActivity = (BaseActivity) mContext;
                        //添加用户信息
                        UserInfo user = new UserInfo();
                        String user_id = baseActivity.getStringFromSp("user_id");
                        user.setGuid(user_id);
                        String user_portrait = baseActivity.getStringFromSp("avatar");
                        user.setAvatar(user_portrait);
                        int user_gender = baseActivity.getIntFromSp("gender");
                        user.setGender(user_gender);
                        String user_nick = baseActivity.getStringFromSp("nickname");
                        user.setNickname(user_nick);
                        String user_username =  baseActivity.getStringFromSp("username");
                        user.setUsername(user_username);

                        replyInfo.setUserinfo(user);

                        callback.sendReplySuccess(replyInfo);
                    }
                }
                //隐藏软键盘
                hiddenSoftboard();
                dismiss();
            }

            @Override
            public void onFail(int code, String msg) {
                ((BaseActivity)mContext).dismissLoadingDialog();
                ((BaseActivity)mContext).showToast(msg);
            }
        });
    }

    /**
     * 设置被回复与被评论人
     */
    public void setRepliedUser(UserInfo user) {
        this.replyedUserInfo = user;
    }
}
