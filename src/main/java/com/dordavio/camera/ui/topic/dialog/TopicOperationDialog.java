/*
 * Shows a two-action sheet for one topic: switching its comments on or off, and deleting it. The
 * label and icon of the comment action are picked once, in initView, from the topic's comment
 * status, so a status change after onCreate shows only in a newly built dialog. Either click calls
 * the matching callback method, if a callback was given, and then closes the dialog.
 */
package com.dordavio.camera.ui.topic.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseDialog;
import com.dordavio.camera.ui.topic.model.TopicInfo;

public class TopicOperationDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    private IUserClickedCallback callback;
    private TopicInfo topicInfo;

    /**
     * onCloseFollow fires for the comment row whichever label it shows, so the receiver must read
     * the topic's status to know which way to switch.
     */
    public interface IUserClickedCallback {
        void onCloseFollow();
        void onDeleteTopic();
    }

    /**
     * topicInfo must be non-null, because initView reads its comment status during onCreate.
     */
    public TopicOperationDialog(Context context, TopicInfo topicInfo, IUserClickedCallback callback) {
        super(context, true);
        this.mContext = context;
        this.callback = callback;
        this.topicInfo = topicInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_topic_operation);
        initView();
    }

    private void initView() {
        TextView follow = findViewById(R.id.close_follow);
        // COMMENT_STATUS_OPEN shows the close-comments label and icon. Any other value shows the
        // open-comments ones.
        if (topicInfo.getCommentstatus() == TopicInfo.COMMENT_STATUS_OPEN) {
            follow.setText("关闭留言");
            follow.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.close_topic_comment), null, null, null);
        } else {
            follow.setText("开放留言");
            follow.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.open_topic_comment), null, null, null);
        }
        // Both rows share this dialog as their listener, and onClick tells them apart by view id.
        follow.setOnClickListener(this);
        findViewById(R.id.delete_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //关闭留言
            case R.id.close_follow:
                if (callback != null) {
                    callback.onCloseFollow();
                }
                break;
            //删除话题
            case R.id.delete_text:
                if (callback != null) {
                    callback.onDeleteTopic();
                }
                break;
        }

        // Runs after every handled click, so the dialog closes even when no callback was supplied.
        dismiss();
    }
}
