/*
 * Offers a set of share targets, a cancel row and an optional screened-video row, and passes the
 * clicked view itself to the callback so the receiver can switch on its id. Every click, cancel
 * included, is forwarded before the dialog closes.
 */
package com.dordavio.camera.ui.topic.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseDialog;

public class TopicShareDialog extends BaseDialog implements View.OnClickListener {

    public interface IShareCallback {
        void onUserCheckedType(View view);
    }

    private Context mContext;
    private IShareCallback callback;
    /**
     * Decides whether the screened-video row is shown and clickable.
     */
    private boolean isShowScreenVideo;

    public TopicShareDialog(Context context,boolean isShowScreenVideo, IShareCallback callback) {
        super(context, true);
        this.mContext = context;
        this.callback = callback;
        this.isShowScreenVideo = isShowScreenVideo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_topic_share);
        initView();
    }

    private void initView() {
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_wechat).setOnClickListener(this);
        findViewById(R.id.share_wechat_friends).setOnClickListener(this);
        findViewById(R.id.share_sina).setOnClickListener(this);
        findViewById(R.id.save_qrcode).setOnClickListener(this);
        findViewById(R.id.cancel_share).setOnClickListener(this);

        if (isShowScreenVideo) {
            findViewById(R.id.screened_video).setVisibility(View.VISIBLE);
            findViewById(R.id.screened_video).setOnClickListener(this);
        } else {
            // INVISIBLE rather than GONE keeps the row's space in the layout, and no click
            // listener is set on it in this case.
            findViewById(R.id.screened_video).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        if (callback != null) {
            // The cancel row also reaches the callback, so the receiver must ignore its id if
            // cancel needs no action.
            callback.onUserCheckedType(view);
        }
        dismiss();
    }
}
