/*
 * Plays one topic's video in a dialog that fills the screen, and releases the player when the
 * dialog closes. onCreate clears the decor padding and stretches the window to match the parent
 * before inflating the layout. initView then sizes the player container from the window width,
 * rounds its corners, creates a PlayerView for the topic and resumes it once preparation succeeds.
 * The close button and cancel each pause, stop and destroy the player before the dialog goes away.
 */
package com.dordavio.camera.ui.diary.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseDialog;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.topic.view.PlayerView;
import com.dordavio.camera.ui.topic.view.TextureVideoViewOutlineProvider;
import com.dordavio.camera.utils.DensityUtil;

public class DiaryVideoPlayerDialog extends BaseDialog implements View.OnClickListener {

    private Context mContext;
    private TopicInfo topicInfo;

    private LinearLayout player_layout;
    private PlayerView playerView;

    public DiaryVideoPlayerDialog(Context context, TopicInfo topicInfo) {
        super(context);
        this.mContext = context;
        this.topicInfo = topicInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Padding is cleared and the size set before setContentView, so the content can span the
        // whole screen.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        setContentView(R.layout.dialog_diary_video_player);
        initView();
    }

    private void initView() {
        findViewById(R.id.close_text).setOnClickListener(this);
        player_layout = findViewById(R.id.player_layout);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) player_layout.getLayoutParams();
        // The height adds 3.75 dp to the width, so the box is a little taller than square; if
        // dip2px(25) is 100 px and dip2px(3.75f) is 15 px, a 1440 px window gives 1340 by 1355 px.
        int width = (int) (DensityUtil.getWindowWidth() - DensityUtil.dip2px(25));
        layoutParams.width = width;
        layoutParams.height = width + DensityUtil.dip2px(3.75f);
        player_layout.setLayoutParams(layoutParams);
        // Clips the container, and with it the player added below, to the outline the provider
        // builds from 20.
        player_layout.setOutlineProvider(new TextureVideoViewOutlineProvider(20));
        player_layout.setClipToOutline(true);
        playerView = new PlayerView(mContext);
        // The first argument is 0; playback does not start here but in prepareVideoSuccess, once
        // the player reports it is ready.
        playerView.prepareVideo(0, topicInfo, new PlayerView.IVideoStatusChangeCallback() {
            @Override
            public void videoStatusChange(int corderId, int statusCode) {

            }

            @Override
            public void prepareVideoSuccess(int index, String status) {
                playerView.resumePlayer();
            }

            @Override
            public void onDetachedFromWindow(int corderId, String statusCode) {

            }

            @Override
            public void lickedTopic(int corderId) {

            }

            @Override
            public void volumeChanged(String statusCode) {

            }

            @Override
            public void onAttachedToWindow() {

            }
        });
        player_layout.addView(playerView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_text:
                // Teardown runs in the same order as in cancel: pause, stop, destroy. dismiss()
                // does not pass through the cancel override, so the player is released here
                // explicitly.
                playerView.pausePlayer();
                playerView.stopPlay();
                playerView.destroyPlayer();
                dismiss();
                break;
        }
    }

    @Override
    public void cancel() {
        // The null check covers a cancel that comes before onCreate has built the player; back
        // presses and outside taps reach the dialog through cancel.
        if (playerView != null) {
            playerView.pausePlayer();
            playerView.stopPlay();
            playerView.destroyPlayer();
        }
        super.cancel();
    }
}
