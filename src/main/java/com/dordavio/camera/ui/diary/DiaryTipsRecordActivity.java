/*
 * Runs one record-then-send round. onCreate wires the buttons, and initVideoRecordView sizes and
 * configures the recorder view and installs the completion callback. onResume starts the preview,
 * and record_btn toggles recording through isRecording. When a clip completes and is long enough,
 * it is scanned into the media store and handed to DiaryTipsSendActivity for a result, and only an
 * OK result closes this screen. onDestroy releases the recorder.
 */
package com.dordavio.camera.ui.diary;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.dordavio.camera.R;
import com.dordavio.camera.ui.aliyun.view.edit.AliyunSVideoRecordView;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.utils.DensityUtil;

import java.io.File;

/**
 * Records the video for a timed reminder (res_index 1) or a reply to a "miss you" note
 * (res_index 2), then lets DiaryTipsSendActivity choose when to send it. That screen's result
 * (video_path, send_type, remind_time) is handed back to the caller unchanged.
 */
public class DiaryTipsRecordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the send screen's answer.
     */
    private static final int REQUEST_SEND = 1;
    /**
     * Given to the recorder as its minimum and checked again against the duration in onComplete,
     * in the same unit as that duration.
     */
    private static final int MIN_RECORD_TIME = 5000;
    private AliyunSVideoRecordView videoRecordView;
    private ImageView record_btn;
    private TextView record_time;
    /**
     * Mirrors the record button's state. onComplete also clears it, so after any finished clip the
     * next tap starts a new recording.
     */
    private boolean isRecording;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diarytips_record);
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        findViewById(R.id.title_right_image).setOnClickListener(this);
        record_btn = findViewById(R.id.record_btn);
        record_btn.setImageResource(R.drawable.ic_svg_record_prepare);
        record_btn.setOnClickListener(this);
        record_time = findViewById(R.id.record_time);
        initVideoRecordView();
    }

    private void initVideoRecordView() {
        videoRecordView = findViewById(R.id.record_view);
        // The cast requires record_view to sit directly in a RelativeLayout; any other parent
        // throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoRecordView.getLayoutParams();
        // A square preview as wide as the window.
        layoutParams.width = (int) DensityUtil.getWindowWidth();
        layoutParams.height = layoutParams.width;
        videoRecordView.setLayoutParams(layoutParams);
        videoRecordView.setActivity(this);
        videoRecordView.setGop(250);
        videoRecordView.setBitrate(2000);
        // Maximum length, in the same unit as MIN_RECORD_TIME.
        videoRecordView.setMaxRecordTime(61000);
        videoRecordView.setMinRecordTime(MIN_RECORD_TIME);
        videoRecordView.setRatioMode(1);
        videoRecordView.setVideoQuality(VideoQuality.HD);
        videoRecordView.setResolutionMode(3);
        videoRecordView.setVideoCodec(VideoCodecs.H264_HARDWARE);
        videoRecordView.setmCompleteListener(new AliyunSVideoRecordView.OnFinishListener() {
            @Override
            public void onComplete(String path, int duration) {
                isRecording = false;
                record_btn.setImageResource(R.drawable.ic_svg_record_prepare);
                // The view finishes every stopped clip; one under the minimum is dropped and the
                // user records again.
                if (duration < MIN_RECORD_TIME) {
                    record_time.setText("");
                    showToast("视频录制小于最小时长");
                    return;
                }
                // Asks the media scanner to index the new file before the send screen opens.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                Intent intent = new Intent(DiaryTipsRecordActivity.this, DiaryTipsSendActivity.class);
                intent.putExtra(DiaryTipsSendActivity.PARAM_VIDEO_PATH, path);
                // The send screen retitles itself for a reply (2).
                intent.putExtra("res_index", getIntent().getIntExtra("res_index", -1));
                // The answer arrives in onActivityResult under REQUEST_SEND.
                startActivityForResult(intent, REQUEST_SEND);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after the send screen is cancelled, so
        // the preview is back for another take.
        videoRecordView.onResume();
        videoRecordView.startPreview();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_image:
                videoRecordView.changeCameraType();
                break;
            case R.id.record_btn:
                // First tap starts recording and switches to the stop icon; the next tap stops it
                // and restores the prepare icon.
                if (!isRecording) {
                    isRecording = true;
                    record_btn.setImageResource(R.drawable.ic_svg_stop_recording);
                    videoRecordView.starToRecord();
                } else {
                    isRecording = false;
                    record_btn.setImageResource(R.drawable.ic_svg_record_prepare);
                    videoRecordView.stopToRecord();
                }
                break;
        }
    }

    /**
     * Declared by BaseActivity. Integer division floors the value, e.g. 4999 shows "4s", and zero
     * or less clears the label.
     */
    @Override
    public void setRecordTime(int duration) {
        record_time.setText(duration <= 0 ? "" : (duration / 1000) + "s");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves this screen open, so the user can record again.
        if (requestCode == REQUEST_SEND && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the recorder before the activity itself is torn down.
        videoRecordView.destroyRecorder();
        super.onDestroy();
    }
}
