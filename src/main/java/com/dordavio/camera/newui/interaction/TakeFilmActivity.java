/*
 * Runs a hold-to-record video screen that moves through four states: prepare, recording, complete
 * and confirm. onCreate reads and checks the intent extras, wires the views and configures the
 * recorder, in that order. A long press starts recording and a one-second timer, and releasing the
 * button or reaching the limit stops it. The recorder's completion callback checks the length and
 * switches to playback for review. Confirming a take either uploads it and sends it to the server
 * according to mType, or, for PUBLISH, passes the file to an import screen.
 */
package com.dordavio.camera.newui.interaction;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.dordavio.camera.R;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.TopicReq;
import com.dordavio.camera.newnet.response.callback.ExceptionCallback;
import com.dordavio.camera.newnet.response.model.BaseModel;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.activity.TransitionType;
import com.dordavio.camera.newui.dialog.UploadDialog;
import com.dordavio.camera.newui.widget.AliyunSVideoRecordView;
import com.dordavio.camera.newui.widget.SinglePlayView;
import com.dordavio.camera.receive.UmPushMessageHandler;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.rx.event.LawEvent;
import com.dordavio.camera.ui.main.ImportResActivity;
import com.dordavio.camera.utils.PermissionUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.StringUtils;
import com.dordavio.camera.utils.ToastUtil;
import com.dordavio.camera.utils.UploadUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * 拍摄视频页
 * type = SEND：发话题 tagType ; REPLY：回复问题 respId ; REMAKE：再信一次 respId,recalledId ; PUBLISH：直接发话题
 */
public class TakeFilmActivity extends BaseActivity implements RxView.OnClickAction<View> {
    /**
     * Indexed directly by the State value (0 to 3), so its order must match State; RECORDING and
     * COMPLETE share the stop icon.
     */
    private int[] stateIcs = {R.drawable.ic_svg_record_prepare, R.drawable.ic_svg_stop_recording, R.drawable.ic_svg_stop_recording, R.drawable.ic_svg_check_white};
    /**
     * Shown by finish() while in CONFIRM so that leaving deletes the take; built once in initView
     * and reused.
     */
    private AlertDialog deleteDialog;
    private View mRecordDot;
    /**
     * Endless one-second fade-out blinking the red dot while recording.
     */
    private AlphaAnimation mAlphaAnimFadeOut;
    private View mAppBar;
    private AppCompatTextView mTextQuestion;
    private AppCompatTextView mTextHint;
    private AppCompatImageView mBtnFilm;
    private AppCompatImageView mBtnSwitchCamera;
    private AppCompatTextView mTextRecordDuration;
    private AppCompatImageView mBtnReturn;
    private String mQuestion;
    /**
     * Starts at 0, which is State.PREPARE, so the first switchFilmState(PREPARE) returns without
     * touching any views.
     */
    private int mCurrentState;
    /**
     * Recording limit in seconds; raised to 60 for PUBLISH in initView, which runs before
     * initRecorder so the recorder gets 60000 ms.
     */
    private int MAX_DURATION = 15;
    /**
     * Shortest accepted take in seconds; checkResult rejects anything under it, and the recorder
     * also receives it in milliseconds.
     */
    private final int MIN_DURATION = 5;
    private AliyunSVideoRecordView mRecordView;
    private SinglePlayView mPlayView;
    private UploadDialog mUploadDialog;
    private ExceptionCallback mUploadExceptionCallback;
    /**
     * Length reported by the recorder in milliseconds; reset to 0 by deleteFile.
     */
    private long mFilmedDuration = 0;
    /**
     * Seconds counted by the timer; PREPARE sets it to -1, so a release before the first tick
     * reads as under one second.
     */
    private long mCurrentDuration;
    /**
     * Holds the recording timer, disposed on PREPARE, COMPLETE and destroy so that no tick updates
     * the view afterwards.
     */
    private Disposable mDisposable;
    private String mRecordVideoPath = null;
    /**
     * True from upload() until the upload fails or is cancelled; onResume checks it so the screen
     * is not reset under the upload dialog.
     */
    private boolean isUploading = false;
    /**
     * Only set for SEND, from the int extra "index".
     */
    private int mTagType;
    //话题类型
    private int mType;
    /**
     * Required for REPLY and REMAKE, from the extra "id".
     */
    private String mRespId;
    /**
     * Only set for REMAKE, read from "index" as a string, unlike SEND which reads the same key as
     * an int.
     */
    private String mRecalledId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.take_film_activity);
        initIntent();
        initView();
        initRecorder();
    }

    /**
     * 话题来源
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        /**
         * The values are 256, 512, 768 and 1024. REMAKE shares bits with SEND and REPLY, so these
         * must only be compared with ==, as the code does, never tested as flags.
         */
        int SEND = 1 << 8;//发话题 tagType
        int REPLY = 1 << 9;//回复问题  respId
        int REMAKE = 3 << 8;//再信一次  respId,recalledId
        int PUBLISH = 1 << 10;//直接发话题
    }

    /**
     * Values double as indexes into stateIcs.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @interface State {
        int PREPARE = 0;
        int RECORDING = 1;
        int COMPLETE = 2;
        int CONFIRM = 3;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While uploading, the permission check, playback resume and reset to PREPARE are all
        // skipped, which keeps the take under review.
        if (isUploading) return;
        // The second callback ends the activity.
        PermissionUtil.checkFilm(null, permissions -> finish());
        // Only one of the two views is visible at a time: the player in CONFIRM, the recorder
        // otherwise.
        if (mPlayView.getVisibility() == View.VISIBLE) {
            mPlayView.play();
        }
        if (mRecordView.getVisibility() == View.VISIBLE) {
            // Coming back with the recorder showing discards any unfinished take, because PREPARE
            // deletes the file.
            switchFilmState(State.PREPARE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayView.getVisibility() == View.VISIBLE) {
            mPlayView.pause();
        }
        if (mRecordView.getVisibility() == View.VISIBLE) {
            // Stops any recording in progress when the screen leaves the foreground.
            mRecordView.forceStopRecord();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing the timer first stops doOnNext and doOnComplete from touching views after
        // destruction.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        mRecordView.destroyRecorder();
        mPlayView.release();

    }

    /**
     * Each type needs its own extras: SEND needs "data" and a non-negative int "index"; REPLY
     * needs "id"; REMAKE needs "id" and a string "index"; PUBLISH needs none. A bad value shows a
     * numbered toast and calls finish().
     */
    private void initIntent() {
        mType = getIntent().getIntExtra("type", -1);
        if (mType != Type.REMAKE && mType != Type.REPLY && mType != Type.PUBLISH && mType != Type.SEND) {
            ToastUtil.showShortToast("参数错误-1");
            finish();
        }
        String stringExtra = getIntent().getStringExtra("data");
        if (stringExtra != null) {
            // Holds the question text for every type that supplies it, not only SEND.
            mQuestion = getIntent().getStringExtra("data");
        } else if (mType == Type.SEND) {
            ToastUtil.showShortToast("参数错误-2");
            finish();
        }
        if (mType == Type.SEND) {
            mTagType = getIntent().getIntExtra("index", -1);
            if (mTagType < 0) {
                ToastUtil.showShortToast("参数错误-3");
                finish();
            }
        } else if (mType == Type.REPLY) {
            mRespId = getIntent().getStringExtra("id");
            if (StringUtils.isBlank(mRespId)) {
                ToastUtil.showShortToast("参数错误-4");
                finish();
            }
        } else if (mType == Type.REMAKE) {
            mRespId = getIntent().getStringExtra("id");
            if (StringUtils.isBlank(mRespId)) {
                ToastUtil.showShortToast("参数错误-5");
                finish();
                // Returning here skips the "index" check, so only one error toast is shown.
                return;
            }
            mRecalledId = getIntent().getStringExtra("index");
            if (StringUtils.isBlank(mRecalledId)) {
                ToastUtil.showShortToast("参数错误-6");
                finish();
            }
        }
    }

    private void initView() {
        mAppBar = findViewById(R.id.app_bar_layout);
        mPlayView = (SinglePlayView) findViewById(R.id.play_view);
        mRecordView = findViewById(R.id.record_view);
        mTextQuestion = (AppCompatTextView) findViewById(R.id.text_question);
        mTextHint = (AppCompatTextView) findViewById(R.id.text_hint);
        mBtnFilm = (AppCompatImageView) findViewById(R.id.btn_film);
        mBtnSwitchCamera = (AppCompatImageView) findViewById(R.id.btn_switch_camera);
        mBtnReturn = (AppCompatImageView) findViewById(R.id.btn_return);
        mRecordDot = findViewById(R.id.ic_record_red_dot);
        mTextRecordDuration = (AppCompatTextView) findViewById(R.id.text_record_time);

        // Film-button clicks reach onClick but are acted on only in CONFIRM; recording itself is
        // driven by the touch and long-click listeners below.
        RxView.setOnClickListeners(this, mBtnSwitchCamera, mBtnReturn, mBtnFilm);
        mTextQuestion.setText(StringUtils.isNotBlank(mQuestion) ? mQuestion : "");
        mAlphaAnimFadeOut = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimFadeOut.setDuration(1000);
        mAlphaAnimFadeOut.setRepeatCount(Animation.INFINITE);
        // Releasing the button while recording finishes the take. Returning true consumes the UP
        // event, so that release does not also count as a click.
        mBtnFilm.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mCurrentState == State.RECORDING) {
                    switchFilmState(State.COMPLETE);
                    return true;
                }
            }
            return false;
        });
        // A long press from PREPARE starts recording; pressing in any other state does nothing
        // here.
        mBtnFilm.setOnLongClickListener(v -> {
            if (mCurrentState == State.PREPARE) {
                switchFilmState(State.RECORDING);
            }
            return false;
        });
        deleteDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle("注意").setMessage("返回后视频将被删除")
                .setPositiveButton("确定", (dialog, which) -> {
                    // Calls super.finish() rather than finish(), which would only show this dialog
                    // again; the take is deleted first.
                    deleteFile();
                    super.finish();
                }).setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).setCancelable(true).create();

        if (mType == Type.PUBLISH) {
            MAX_DURATION = 60;
        }
    }

    /**
     * Sets the views for the target state and starts or stops the recorder and timer. A call for
     * the current state returns at once, which also makes the nested calls below (from checkResult
     * or the timer) safe to repeat.
     */
    private void switchFilmState(@State int state) {
        if (mCurrentState == state) return;
        mBtnFilm.setImageResource(stateIcs[state]);
        switch (state) {
            case State.PREPARE:
                mAppBar.setVisibility(View.VISIBLE);
                mTextQuestion.setVisibility(View.VISIBLE);
                mBtnReturn.setVisibility(View.GONE);
                mTextHint.setVisibility(View.VISIBLE);
                mBtnSwitchCamera.setVisibility(View.VISIBLE);
                mTextRecordDuration.setVisibility(View.GONE);
                mRecordDot.setVisibility(View.GONE);
                mRecordDot.clearAnimation();
                mCurrentState = State.PREPARE;
                // The static flag in UmPushMessageHandler is true only while recording; PREPARE
                // and COMPLETE clear it.
                UmPushMessageHandler.isCannotShowTips = false;
                if (mDisposable != null && !mDisposable.isDisposed()) {
                    mDisposable.dispose();
                    mDisposable = null;
                }
                mCurrentDuration = -1;
                mTextRecordDuration.setText(getString(R.string.seconds, 0));
                // Each return to PREPARE discards the previous take's file and its media-store
                // entry.
                deleteFile();
                mRecordView.setVisibility(View.VISIBLE);
                // The player is stopped so the review clip is not still playing behind the
                // preview.
                mPlayView.stop();
                mPlayView.setVisibility(View.INVISIBLE);
                break;
            case State.RECORDING:
                UmPushMessageHandler.isCannotShowTips = true;
                mAppBar.setVisibility(View.INVISIBLE);
                mTextQuestion.setVisibility(View.INVISIBLE);
                mBtnReturn.setVisibility(View.GONE);
                mTextHint.setVisibility(View.GONE);
                mBtnSwitchCamera.setVisibility(View.GONE);
                mTextRecordDuration.setVisibility(View.VISIBLE);
                mRecordDot.setVisibility(View.VISIBLE);
                mRecordDot.startAnimation(mAlphaAnimFadeOut);
                mCurrentState = State.RECORDING;
                mRecordView.setVisibility(View.VISIBLE);
                mPlayView.setVisibility(View.INVISIBLE);
                // The timer only starts once the recorder reports success, code 17; the failure
                // codes return to PREPARE.
                int code = mRecordView.startToRecord();
                // 返回码: 17 开始录制成功, 51/68 录制失败需回到准备状态
                switch (code) {
                    case 51:
                    case 68:
                        switchFilmState(State.PREPARE);
                        break;
                    case 17:
                        // Emits 1 up to MAX_DURATION, one per second, starting after one second.
                        // With 15, it shows 1 s to 15 s and then completes at 15 s, which stops
                        // the take just as releasing the button would.
                        mDisposable = Observable.intervalRange(1, MAX_DURATION, 1, 1, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(aLong -> mTextRecordDuration.setText(getString(R.string.seconds, mCurrentDuration = aLong)))
                                .doOnComplete(() -> switchFilmState(State.COMPLETE))
                                .doOnError(throwable -> {
                                    ToastUtil.showShortToast("拍摄出错");
                                    switchFilmState(State.PREPARE);
                                }).subscribe();
                        break;
                }
                break;
            case State.COMPLETE:
                UmPushMessageHandler.isCannotShowTips = false;
                mAppBar.setVisibility(View.VISIBLE);
                mTextQuestion.setVisibility(View.INVISIBLE);
                mBtnReturn.setVisibility(View.GONE);
                mTextHint.setVisibility(View.GONE);
                mBtnSwitchCamera.setVisibility(View.GONE);
                mTextRecordDuration.setVisibility(View.GONE);
                mRecordDot.setVisibility(View.GONE);
                mRecordDot.clearAnimation();
                mCurrentState = State.COMPLETE;
                if (mDisposable != null && !mDisposable.isDisposed()) {
                    mDisposable.dispose();
                    mDisposable = null;
                }
                // For example, pressing and releasing within the first second leaves
                // mCurrentDuration at -1. PREPARE then runs before the stop calls below.
                if (mCurrentDuration < 1) {//操作太快,录制异常
                    switchFilmState(State.PREPARE);
                }
                mRecordView.stopToRecord();
                // Stopping and finishing the recording leads the recorder to call the completion
                // listener set in initRecorder, which moves on to checkResult.
                mRecordView.finishToRecord();
                break;
            case State.CONFIRM:
                mAppBar.setVisibility(View.VISIBLE);
                mTextQuestion.setVisibility(View.INVISIBLE);
                mBtnReturn.setVisibility(View.VISIBLE);
                mTextHint.setVisibility(View.GONE);
                mBtnSwitchCamera.setVisibility(View.GONE);
                mTextRecordDuration.setVisibility(View.GONE);
                mRecordDot.setVisibility(View.GONE);
                mRecordDot.clearAnimation();
                mCurrentState = State.CONFIRM;
                // The preview is hidden and the player shown so the user can review the take
                // before sending it.
                mRecordView.setVisibility(View.INVISIBLE);
                mPlayView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * duration is in whole seconds. For example, a 4800 ms take becomes 4, which is below
     * MIN_DURATION, so it shows "too short" and goes back to PREPARE, deleting the file. A
     * negative value counts as a recording error.
     */
    private boolean checkResult(long duration, String recordVideoPath) {
        if (duration < 0) {
            ToastUtil.showShortToast("拍摄出错");
            switchFilmState(State.PREPARE);
            return false;
        } else if (duration < MIN_DURATION) {
            ToastUtil.showShortToast("拍摄时长太短");
            switchFilmState(State.PREPARE);
            return false;
        }
        // The standard media-scanner broadcast adds the new file to the device's media store.
        // deleteFile later removes that entry again.
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(recordVideoPath))));
        switchFilmState(State.CONFIRM);
        // Reads the field rather than the parameter; the completion listener stores the same path
        // in the field before calling here.
        mPlayView.setLocalData(mRecordVideoPath);
        return true;
    }

    private void initRecorder() {
        // All settings are applied before startPreview; the camera type is switched after the
        // preview starts.
        mRecordView.setGop(250);
        mRecordView.setBitrate(2000);
        mRecordView.setMaxRecordTime(MAX_DURATION * 1000);
        mRecordView.setMinRecordTime(MIN_DURATION * 1000);
        mRecordView.setRatioMode(1);
        mRecordView.setVideoQuality(VideoQuality.HD);
        mRecordView.setResolutionMode(3);
        mRecordView.setVideoCodec(VideoCodecs.H264_HARDWARE);
        mRecordView.startPreview();
        if (mType!=Type.PUBLISH) {
            mRecordView.setCamera(CameraType.FRONT);
        }
        // The recorder reports its path and length in milliseconds. checkResult has already
        // switched to CONFIRM or PREPARE, so the outer switch to the same state returns at once.
        mRecordView.setmCompleteListener((recordVideoPath, duration) -> {
            mRecordVideoPath = recordVideoPath;
            mFilmedDuration = duration;
            switchFilmState(checkResult(mFilmedDuration / 1000, mRecordVideoPath) ? State.CONFIRM : State.PREPARE);
        });
    }

    /**
     * Removes the media-store row added by the scan broadcast, then the file. Path and length are
     * cleared even when no file exists, so a later upload or import never sees a stale take.
     */
    private void deleteFile() {
        if (StringUtils.isNotBlank(mRecordVideoPath)) {
            File file = new File(mRecordVideoPath);
            if (file.exists()) {
                getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "= \"" + mRecordVideoPath + "\"", null);
                file.delete();
            }
        }
        mRecordVideoPath = null;
        mFilmedDuration = 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_film:
                // Only in CONFIRM is there a take to send. PUBLISH goes to the import screen
                // without uploading; every other type asks first and then uploads.
                if (mCurrentState == State.CONFIRM) {
                    if (mType == Type.PUBLISH) {
                        startImportAct();
                    } else {
                        showConfirmDialog();
                    }
                }
                break;
            case R.id.btn_switch_camera:
                // Only reachable in PREPARE, the only state where the switch button is visible.
                mRecordView.changeCameraType();
                break;
            case R.id.btn_return:
                // Reshoot: PREPARE deletes the current take and shows the preview again.
                switchFilmState(State.PREPARE);
                break;
        }
    }

    /**
     * Only called for non-PUBLISH types, so upload() never sees PUBLISH, and its success branch
     * handles only SEND, REPLY and REMAKE.
     */
    private void showConfirmDialog() {
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage("确定发送此段视频吗？")
                .setPositiveButton("确定", (dialog, which) -> upload())
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss()).setCancelable(true).create().show();
    }

    /**
     * Uploads the file first, then reports the returned video id and URL to the server by type.
     * The dialog and the server-error callback are created once and reused on retries.
     */
    private void upload() {
        isUploading = true;
        mPlayView.pause();
        if (mUploadDialog == null) mUploadDialog = new UploadDialog();
        if (mUploadExceptionCallback == null)
            mUploadExceptionCallback = (exception, code) -> {
                mUploadDialog.dismiss();
                isUploading = false;
                mPlayView.play();
            };
        mUploadDialog.show(getSupportFragmentManager());
        UploadUtil.uploadVideo(this, mRecordVideoPath, new UploadUtil.IUploadVideoCallback() {
            @Override
            public void onSuccess(String videoUrl, String videoId) {
                if (mType == Type.SEND) {
                    // A new topic is sent with the tag type and question. On success the activity
                    // ends through super.finish(), which skips the delete prompt and keeps the
                    // file.
                    RxHttp.call(TakeFilmActivity.this, TopicReq.Api().sendVideo("", videoId, videoUrl, mTagType, mQuestion), (BaseModel model) -> {
                        mUploadDialog.dismiss();
                        // The hint shows while the flag reads true. "Got it" keeps it true; "don't
                        // show again" stores false, so later successes finish at once.
                        if (SharedPreferenceUtil.getUnbindNfcHint()) {
                            new AlertDialog.Builder(TakeFilmActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                    .setTitle("发布成功").setMessage("小云的任务就是帮你交到更多的朋友")
                                    .setPositiveButton("我知道了", (dialog, which) -> {
                                        SharedPreferenceUtil.setUnbindNfcHint(true);
                                        TakeFilmActivity.super.finish();
                                    }).setNegativeButton("不再提示", (dialog, which) -> {
                                SharedPreferenceUtil.setUnbindNfcHint(false);
                                TakeFilmActivity.super.finish();
                            }).setCancelable(false).create().show();
                        } else {
                            TakeFilmActivity.super.finish();
                        }
                    }, mUploadExceptionCallback);
                } else if (mType == Type.REPLY) {
                    // A reply is sent to mRespId. After success it posts a LawEvent carrying the
                    // CloudWallActivity class name on RxBus.
                    RxHttp.call(TakeFilmActivity.this, TopicReq.Api().replyVideo(mRespId, "", videoId, videoUrl), (BaseModel model) -> {
                        mUploadDialog.dismiss();
                        RxBus.getInstance().post(new LawEvent(CloudWallActivity.class.getName()));
                        // REPLY and REMAKE share the same reply-hint flag, so turning it off in
                        // one turns it off in both.
                        if (SharedPreferenceUtil.getUnbindNfcReplyHint()) {
                            new AlertDialog.Builder(TakeFilmActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                    .setTitle("发送成功").setMessage("请等待对方为你开启个人空间")
                                    .setPositiveButton("我知道了", (dialog, which) -> {
                                        SharedPreferenceUtil.setUnbindNfcReplyHint(true);
                                        TakeFilmActivity.super.finish();
                                    }).setNegativeButton("不再提示", (dialog, which) -> {
                                SharedPreferenceUtil.setUnbindNfcReplyHint(false);
                                TakeFilmActivity.super.finish();
                            }).setCancelable(false).create().show();
                        } else {
                            TakeFilmActivity.super.finish();
                        }
                    }, mUploadExceptionCallback);
                } else if (mType == Type.REMAKE) {
                    // Sends the new video for mRecalledId and mRespId, then posts a LawEvent
                    // naming RepliedFragment.
                    RxHttp.call(TakeFilmActivity.this, TopicReq.Api().remakeVideo(mRecalledId, mRespId, "", videoId, videoUrl), (BaseModel model) -> {
                        mUploadDialog.dismiss();
                        RxBus.getInstance().post(new LawEvent(RepliedFragment.class.getName()));
                        if (SharedPreferenceUtil.getUnbindNfcReplyHint()) {
                            new AlertDialog.Builder(TakeFilmActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                    .setTitle("发送成功").setMessage("请等待对方为你开启个人空间")
                                    .setPositiveButton("我知道了", (dialog, which) -> {
                                        SharedPreferenceUtil.setUnbindNfcReplyHint(true);
                                        TakeFilmActivity.super.finish();
                                    }).setNegativeButton("不再提示", (dialog, which) -> {
                                SharedPreferenceUtil.setUnbindNfcReplyHint(false);
                                TakeFilmActivity.super.finish();
                            }).setCancelable(false).create().show();
                        } else {
                            TakeFilmActivity.super.finish();
                        }
                    }, mUploadExceptionCallback);
                }
            }

            @Override
            public void onFail(String exception, String msg) {
                mUploadDialog.dismiss();
                // The upload failed, so the user can retry, which runs upload() again with a new
                // dialog, or cancel, which clears isUploading and resumes playback.
                new AlertDialog.Builder(TakeFilmActivity.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setMessage("发送失败，请尝试重试")
                        .setPositiveButton("重试", (dialog, which) -> {
                            dialog.dismiss();
                            upload();
                        }).setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                    isUploading = false;
                    mPlayView.play();
                }).setCancelable(false).create().show();
            }

            @Override
            public void onProgress(int persent) {
                mUploadDialog.setPersent(persent);
            }
        });
    }

    /**
     * Packs the take with the location values saved in shared preferences into a one-item list
     * under "checked_res" for ImportResActivity.
     */
    private void startImportAct() {
        CheckedPhotoInfo info = new CheckedPhotoInfo(mRecordVideoPath);
        info.setCity(SharedPreferenceUtil.getStringFromSp("city"));
        info.setCitycode(SharedPreferenceUtil.getStringFromSp("citycode"));
        info.setProvince(SharedPreferenceUtil.getStringFromSp("province"));
        info.setStreet(SharedPreferenceUtil.getStringFromSp("poiName"));
        info.setDistrict(SharedPreferenceUtil.getStringFromSp("district"));
        info.setPhototime(System.currentTimeMillis());
        info.setContentType(1);
        info.setLatitude(SharedPreferenceUtil.getStringFromSp("lat"));
        info.setLongitude(SharedPreferenceUtil.getStringFromSp("lng"));

        // mFilmedDuration is in milliseconds; the int cast gives the same figure for any take up
        // to the 60-second limit.
        info.setVideoPlayTime((int) mFilmedDuration);
        info.setDuration(mFilmedDuration);

        ArrayList<CheckedPhotoInfo> infos = new ArrayList<>();
        infos.add(info);

        Intent intent = new Intent(this, ImportResActivity.class);
        intent.putExtra("checked_res", infos);
        startActivity(TransitionType.SLIDE_SIDE, intent);
        // super.finish() skips the delete prompt, so the file stays on disk for the import screen.
        super.finish();
    }

    @Override
    public void finish() {
        // Leaving during review asks first, since confirming deletes the take; in all other states
        // the screen closes directly.
        if (mCurrentState == State.CONFIRM) {
            deleteDialog.show();
        } else {
            super.finish();
        }
    }
}
