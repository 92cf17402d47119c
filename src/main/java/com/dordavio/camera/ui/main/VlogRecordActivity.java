/*
 * Records a short video with a press-and-hold gesture on a square, rounded camera preview, and
 * returns the screen to its idle preview when the clip is done. A long press on the record button
 * starts recording and shows a blinking red dot, and lifting the finger stops and finishes the
 * recording only if a long press started it. The record view's completion listener keeps or
 * discards the clip by its duration and restores the idle controls. setRecordTime drives the
 * elapsed-seconds label. The static UmPushMessageHandler.isCannotShowTips flag is set true while
 * recording and cleared on release and on completion.
 */
package com.dordavio.camera.ui.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.dordavio.camera.R;
import com.dordavio.camera.receive.UmPushMessageHandler;
import com.dordavio.camera.ui.aliyun.view.edit.AliyunSVideoRecordView;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.topic.view.PlayerView;
import com.dordavio.camera.ui.topic.view.TextureVideoViewOutlineProvider;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.LogUtil;

import java.io.File;

/**
 * 拍摄Vlog界面
 */

public class VlogRecordActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Request code checked in onActivityResult, which forwards the returned intent as this
     * screen's result and then finishes.
     */
    private static final int REQUEST_SEND = 0x001;
    public static final String PARAM_RES_INDEX = "res_index";
    public static final int RES_REPLY_MISS = 2;

    private AliyunSVideoRecordView videoRecordView;//vlog短视频录制View
    private LinearLayout vlog_tips_layout;//vlog录制提示
    private TextView record_time;
    private ImageView refresh_image;  //重新录制
    private ImageView record_image; //开始录制，结束录制
    private ImageView camera_switching;  //前后摄像头旋转
    private PlayerView playerView;//vlog短视频预览播放器

    private LinearLayout player_layout;
    private int resIndex;

    private View recordRedDot; //是否正在录制的小红点
    AlphaAnimation alphaAnimFadeOut; //录制状态的小红点闪烁效果
    /**
     * Set by onLongClick when recording starts and cleared in onComplete; the touch listener reads
     * it so a short tap that never started recording doesn't call stop or finish.
     */
    private boolean isLongClicked;
    /**
     * While true, the touch listener and onLongClick ignore the record button; confirming the
     * re-record dialog sets it back to false.
     */
    private boolean isVideoRecordingSuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vlog_record);
        initView();
        initVideoRecordView();
    }

    private void initView() {
        findViewById(R.id.goback_image).setOnClickListener(this);
        record_time=findViewById(R.id.record_time);
        refresh_image = (ImageView) findViewById(R.id.refresh_image);
        record_image = findViewById(R.id.record_image);
        camera_switching = (ImageView) findViewById(R.id.camera_switching);
        vlog_tips_layout = (LinearLayout) findViewById(R.id.vlog_tips_layout);
        recordRedDot = findViewById(R.id.record_red_dot);
        refresh_image.setOnClickListener(this);
        camera_switching.setOnClickListener(this);
        // The listener returns false on every path so the touch stream still reaches the view's
        // own handling; consuming ACTION_DOWN here would stop the long press from ever being
        // detected.
        record_image.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 松开监听
                if(isVideoRecordingSuccess){
                    return false;
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    LogUtil.i("抬起了 VlogRecordActivity");
                    // Cleared on every release, including short taps that never started a
                    // recording.
                    UmPushMessageHandler.isCannotShowTips = false;
                    //松开事件发生后执行代码的区域
                    recordRedDot.clearAnimation();
                    recordRedDot.setVisibility(View.GONE);
                    if (!isLongClicked) {
                        return false;
                    }
                    videoRecordView.stopToRecord();
                    videoRecordView.finishToRecord();
                }

                return false;
            }
        });
        record_image.setOnLongClickListener(this);

        // Fades the red dot from fully opaque to transparent over 1000 ms and repeats until
        // clearAnimation is called on release.
        alphaAnimFadeOut = new AlphaAnimation(1, 0);
        alphaAnimFadeOut.setDuration(1000);
        alphaAnimFadeOut.setRepeatCount(Animation.INFINITE);
    }


    private void initVideoRecordView() {
        videoRecordView = (AliyunSVideoRecordView) findViewById(R.id.testRecordView);
        player_layout = (LinearLayout) findViewById(R.id.player_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoRecordView.getLayoutParams();
        // Square preview: width is the window width minus 20dp and height equals the width, e.g. a
        // 1080 px window where 20dp is 60 px gives 1020 x 1020.
        params.width = (int) DensityUtil.getWindowWidth() - DensityUtil.dip2px(20);
        params.height = params.width;
        videoRecordView.setLayoutParams(params);
        // Clipping to the outline from TextureVideoViewOutlineProvider gives the camera preview
        // its rounded shape.
        videoRecordView.setOutlineProvider(new TextureVideoViewOutlineProvider(30));
        videoRecordView.setClipToOutline(true);

        // The player area gets the same square size and clipping as the preview, so a recorded
        // clip plays back in the same frame.
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) player_layout.getLayoutParams();
        params1.width = (int) DensityUtil.getWindowWidth() - DensityUtil.dip2px(20);

        params1.height = params1.width;
        player_layout.setLayoutParams(params1);
        player_layout.setOutlineProvider(new TextureVideoViewOutlineProvider(30));
        player_layout.setClipToOutline(true);

        videoRecordView.setActivity(this);
        // 设置所需I帧间隔
        videoRecordView.setGop(250);
        // 设置码率
        videoRecordView.setBitrate(2000);
        // 配置拍摄最长60s，最小5s
        videoRecordView.setMaxRecordTime(60000);
        // The recorder's minimum is 5000 ms, while the completion listener separately checks clips
        // against 2000 ms.
        videoRecordView.setMinRecordTime(5000);
        // 设置拍摄比例
        videoRecordView.setRatioMode(1);
        // 设置拍摄清晰度
        videoRecordView.setVideoQuality(VideoQuality.HD);
        // 设置拍摄分辨率
        videoRecordView.setResolutionMode(3);
        // 设置编码方式
        videoRecordView.setVideoCodec(VideoCodecs.H264_HARDWARE);
        // 延迟500ms开始预览
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                videoRecordView.startPreview();
            }
        }, 500);

        // 拍摄完成监听
        videoRecordView.setmCompleteListener(new AliyunSVideoRecordView.OnFinishListener() {
            @Override
            public void onComplete(String path, int duration) {
                // 录制完成
                isLongClicked = false;
                UmPushMessageHandler.isCannotShowTips = false;
                // Clips under 2000 ms are rejected, and their entry in the video media store is
                // deleted when the file exists on disk.
                if (duration < 2000) {
                    showToast("拍摄时间小于2秒");

                    // The delete runs only for a non-empty path to an existing file, and removes
                    // media store rows whose DATA column equals that path.
                    if (path != null && !path.isEmpty() && new File(path).exists()) {
                        getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.VideoColumns.DATA + "=?", new String[]{path});
                    }
                } else {
                    LogUtil.i("path: " + path);
                    // The scan broadcast adds the kept clip to the media store so it shows in the
                    // device gallery.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                    showToast("已保存至本地相册");
                }
                // Restores the same idle controls that confirming the re-record dialog sets: tips
                // shown, preview restarted, start icon, refresh hidden, camera switch shown.
                vlog_tips_layout.setVisibility(View.VISIBLE);
                record_time.setText("");
                videoRecordView.setVisibility(View.VISIBLE);
                videoRecordView.startPreview();
                record_image.setImageResource(R.mipmap.vlog_record_start_icon);
                refresh_image.setVisibility(View.INVISIBLE);
                camera_switching.setVisibility(View.VISIBLE);

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback_image:  //返回
                // Going back reports RESULT_OK with no data intent.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.camera_switching: //摄像头旋转
                videoRecordView.changeCameraType();
                break;
            case R.id.refresh_image: //重新拍摄
                // The left button only closes the dialog; the right button drops the current video
                // and returns to the idle preview.
                TipsDialog tipsDialog = new TipsDialog(this, "", "是否放弃当前视频？", "取消", "确定", new TipsDialog.TipsBtnClickCallBack() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        //放弃当前视频，重新录制
                        isVideoRecordingSuccess = false;
                        // The player is stopped, destroyed, removed from its container and set to
                        // null, so a second confirm skips this block.
                        if(playerView!=null){
                            playerView.stopPlay();
                            playerView.destroyPlayer();
                            player_layout.removeAllViews();
                            player_layout.setVisibility(View.GONE);
                            playerView = null;

                        }
                        vlog_tips_layout.setVisibility(View.VISIBLE);
                        videoRecordView.setVisibility(View.VISIBLE);
                        videoRecordView.startPreview();
                        record_image.setImageResource(R.mipmap.vlog_record_start_icon);
                        refresh_image.setVisibility(View.INVISIBLE);
                        camera_switching.setVisibility(View.VISIBLE);
                    }
                });
                tipsDialog.show();
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.record_image) {
            // Returning true here consumes the long press without starting a recording.
            if (isVideoRecordingSuccess) {
                //视频已录制成功时不能再录制
                return true;
            }
            isLongClicked = true;
            UmPushMessageHandler.isCannotShowTips = true;
            vlog_tips_layout.setVisibility(View.INVISIBLE);
            recordRedDot.setVisibility(View.VISIBLE);
            recordRedDot.startAnimation(alphaAnimFadeOut);
            record_time.setText("0s");
            videoRecordView.starToRecord();
            record_image.setImageResource(R.mipmap.vlog_record_recording_icon);
            refresh_image.setVisibility(View.INVISIBLE);
            camera_switching.setVisibility(View.INVISIBLE);

        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Cancelled or failed results leave this screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SEND: {
                // 发送回传
                setResult(RESULT_OK,result);
                finish();
                break;
            }
        }
    }

    @Override
    public void setRecordTime(int recordTime) {
        super.setRecordTime(recordTime);
        LogUtil.i("recordTime: " + recordTime);
        // A zero or negative time clears the label and shows the recording tips again.
        if(recordTime<=0){
            record_time.setText("");
            vlog_tips_layout.setVisibility(View.VISIBLE);
        }else {
            // Milliseconds are truncated to whole seconds, e.g. 4999 gives (int) 4.999 = 4 and
            // shows "4s".
            record_time.setText((int)(0.001*recordTime)+ "s");
            vlog_tips_layout.setVisibility(View.INVISIBLE);
        }
    }

    private void setResultAndFinish() {
    }
}
