/*
 * A dialog offering two actions on a topic: switching comments on or off, and deleting the topic.
 * The toggle's label and icon are chosen once, in initView, from the topic's comment status. Taps
 * on either action are forwarded to IUserClickedCallback, which carries out the change, and the
 * dialog is then dismissed.
 */
package com.dordavio.camera.ui.topic.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseDialog;
import com.dordavio.camera.ui.topic.model.TopicInfo;

public class TopicDetailOperationDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private IUserClickedCallback callback;
    private TopicInfo topicInfo;

    public TopicDetailOperationDialog(Context context, TopicInfo topicInfo, IUserClickedCallback callback) {
        super(context, true);
        this.mContext = context;
        this.callback = callback;
        this.topicInfo = topicInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_topic_detail_operation);
        initView();
    }

    private void initView() {
        TextView closeFollowView = findViewById(R.id.close_follow);
        // COMMENT_STATUS_OPEN offers closing comments; any other value offers opening them. The
        // label reflects the topic as passed in and is not refreshed while the dialog is open.
        if (topicInfo.getCommentstatus() == TopicInfo.COMMENT_STATUS_OPEN) {
            closeFollowView.setText("关闭留言");
            closeFollowView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.close_topic_comment), null, null, null);
        } else {
            closeFollowView.setText("开放留言");
            closeFollowView.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.open_topic_comment), null, null, null);
        }
        // Only the comment toggle and the delete text get this listener, so they are the only
        // views that reach onClick.
        closeFollowView.setOnClickListener(this);
        findViewById(R.id.delete_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The callback runs while the dialog is still showing. dismiss follows for every click
        // that reaches this method, with or without a callback.
        switch (v.getId()) {
            case R.id.close_follow:
                if (callback != null) {
                    // onCloseFollow is called whichever label is shown, so the receiver must check
                    // the topic's current comment status to know whether to open or close
                    // comments.
                    callback.onCloseFollow();
                }

                break;

            case R.id.delete_text:
                if (callback != null) {
                    callback.onDeleteTopic();
                }
                break;

        }
        dismiss();
    }

    public interface IUserClickedCallback {
        void onCloseFollow();

        void onDeleteTopic();
    }
}
