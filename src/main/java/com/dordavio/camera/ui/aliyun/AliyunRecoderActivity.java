/*
 * Records a short square video while the user holds a progress control, then hands the clip back
 * to the calling screen. initView wires the back and camera-switch buttons and registers this
 * activity as the progress view's listener, and initVideoRecordView sizes the recorder and sets
 * its encoding and duration limits. A long press swaps the circle images and starts both the
 * recorder and the progress view; releasing calls onFinish, which stops recording and either
 * rejects a clip under 5000 ms or asks the recorder to finish. setRecordTime keeps recordTime
 * current, and the completion callback packs the file path, stored location strings and that
 * duration into the result intent.
 */
package com.dordavio.camera.ui.aliyun;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.dordavio.camera.R;
import com.dordavio.camera.ui.aliyun.view.RecorderProcessView;
import com.dordavio.camera.ui.aliyun.view.edit.AliyunSVideoRecordView;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.LogUtil;

import java.io.File;

/**
 * Function: 短视频录制界面
 *
 */
public class AliyunRecoderActivity extends BaseActivity implements View.OnClickListener, RecorderProcessView.OnProgressTouchListener {

    private AliyunSVideoRecordView videoRecordView;
    private ImageView large_circle,small_circle;
    private RecorderProcessView recorderProcessView;
    private TextView record_time;
    /**
     * Milliseconds last reported through setRecordTime; onFinish compares it with 5000 and the
     * completion callback stores it as the clip duration.
     */
    private int recordTime;
    /**
     * Extra key under which the CheckedPhotoInfo is placed in the result intent.
     */
    public static final String PARAME_RESULT_PHOTO = "result_photo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aliyun_recoder);
        initView();
        initVideoRecordView();
    }

    private void initView() {
        View backView = findViewById(R.id.title_back_image);
        backView.setOnClickListener(backOnClickListener);
        ImageView cameraSwitchImg = (ImageView) findViewById(R.id.title_right_image);
        cameraSwitchImg.setVisibility(View.VISIBLE);
        cameraSwitchImg.setImageResource(R.mipmap.camera_switching_icon);
        cameraSwitchImg.setOnClickListener(this);
        large_circle = (ImageView) findViewById(R.id.large_circle) ;
        small_circle = (ImageView) findViewById(R.id.small_circle) ;
        recorderProcessView = (RecorderProcessView) findViewById(R.id.record_view) ;
        recorderProcessView.setOnProgressTouchListener(this);
        record_time = (TextView) findViewById(R.id.record_time) ;
        initCropProgress(65);
    }

    private void initCropProgress(int duration) {

    }

    private static final int REQUEST_CREATE = 1;

    private void initVideoRecordView() {
        videoRecordView = (AliyunSVideoRecordView) findViewById(R.id.testRecordView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoRecordView.getLayoutParams();
        layoutParams.width = (int) DensityUtil.getWindowWidth();
        // Height is set equal to width, so the preview is a square as wide as the window.
        layoutParams.height = layoutParams.width ;
        videoRecordView.setLayoutParams(layoutParams);
        videoRecordView.setActivity(this);
        videoRecordView.setGop(250);
        videoRecordView.setBitrate(2000);
        // Limits are in milliseconds; the 5000 minimum is the same threshold that onFinish checks
        // against recordTime.
        videoRecordView.setMaxRecordTime(61000);
        videoRecordView.setMinRecordTime(5000);
        videoRecordView.setRatioMode(1);
        videoRecordView.setVideoQuality(VideoQuality.HD);
        videoRecordView.setResolutionMode(3);
        videoRecordView.setVideoCodec(VideoCodecs.H264_HARDWARE);
        videoRecordView.setmCompleteListener(new AliyunSVideoRecordView.OnFinishListener() {
            @Override
            public void onComplete(String path, int duration) {
                LogUtil.i("完成了");
                // Asks the media scanner to index the new file so other apps can find it.
                AliyunRecoderActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                // Reuses the intent that started this activity as the result, so the caller's own
                // extras come back alongside the photo extra.
                Intent intent = getIntent();
                CheckedPhotoInfo photo = new CheckedPhotoInfo(path);
                photo.setCity(getStringFromSp("city"));
                photo.setCitycode(getStringFromSp("citycode"));
                photo.setProvince(getStringFromSp("province"));
                photo.setStreet(getStringFromSp("poiName"));
                photo.setDistrict(getStringFromSp("district"));
                photo.setPhototime(System.currentTimeMillis());
                photo.setContentType(1);
                // Takes the duration from recordTime, the last value pushed through setRecordTime,
                // not from the callback's duration argument.
                photo.setDuration(recordTime);
                intent.putExtra(PARAME_RESULT_PHOTO,photo);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the recorder first and then restarts the preview, so the camera comes back each
        // time the activity returns to the foreground.
        videoRecordView.onResume();
        videoRecordView.startPreview();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_image:
                videoRecordView.changeCameraType();
                break;
        }
    }

    @Override
    public void onClick(RecorderProcessView view) { //点击事件
        showToast("长按才能录制哦~");
    }

    @Override
    public void onLongClick(RecorderProcessView view) { //开始录制
        small_circle.setVisibility(View.GONE) ;
        large_circle.setVisibility(View.VISIBLE) ;
        // Recorder and progress view are started together so the on-screen progress tracks the
        // recording.
        videoRecordView.starToRecord();
        recorderProcessView.start();
    }

    @Override
    public void onLongClickUp(RecorderProcessView view) { //录制结束
        small_circle.setVisibility(View.VISIBLE) ;
        large_circle.setVisibility(View.GONE) ;
        onFinish();
    }

    @Override
    public void onFinish() {
        videoRecordView.stopToRecord();
        // Recording is always stopped first; with recordTime 3200 the time label is cleared and a
        // toast shown without finishing, while 5000 or more finishes the clip and leads to the
        // completion callback.
        if(recordTime < 5000){
            record_time.setText("");
            showToast("视频录制小于最小时长");
        }else{
            initCropProgress(65);
            videoRecordView.finishToRecord();
        }
    }

    @Override
    public void setRecordTime(int duration) {
        recordTime = duration ;
        if(duration <= 0){
            record_time.setText("");
        } else {
            // Converts milliseconds to whole seconds by truncation: 12750 becomes 12 and shows
            // "12s".
            record_time.setText((int)(duration*0.001) + "s");
        }
        LogUtil.i("recordTime : " + duration +"  "+duration / 61000 * 100);
    }

    @Override
    protected void onDestroy() {
        // Releases the recorder before the activity's own teardown runs.
        videoRecordView.destroyRecorder();
        super.onDestroy();
    }

}
