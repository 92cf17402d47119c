/*
 * Records a short video answer to a question, lets the user replay it, then uploads it and posts
 * it either as a new topic or as a reply. The intent extras set the mode, the question text and a
 * tag index or reply id. The film button drives a four-state machine in switchFilmState: a long
 * press starts recording, and lifting the finger or a 15-second timer stops it. The recorder's
 * completion listener then checks the clip length before moving to playback. Confirming uploads
 * the file through UploadUtil, then calls the topic API through RxHttp. Leaving goes through the
 * overridden finish, which either asks before deleting the clip or posts BACK_TO_MAIN on RxBus.
 */
package com.dordavio.camera.newui;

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
import com.dordavio.camera.R;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.TopicReq;
import com.dordavio.camera.newnet.response.callback.ExceptionCallback;
import com.dordavio.camera.newnet.response.model.BaseModel;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.dialog.UploadDialog;
import com.dordavio.camera.newui.widget.AliyunSVideoRecordView;
import com.dordavio.camera.newui.widget.SinglePlayView;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.rx.event.LawEvent;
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
import java.util.concurrent.TimeUnit;

/**
 * Clicks on the switch-camera, return and film buttons are registered through RxView and arrive in
 * onClick.
 */
public class TakeFilmActivity2 extends BaseActivity implements RxView.OnClickAction<View> {

    /**
     * Maximum clip length in seconds; used both as the number of timer ticks and, multiplied by
     * 1000, as the recorder's limit in milliseconds.
     */
    private final int MAX_DURATION = 15;
    /**
     * Minimum length in seconds; checkResult rejects clips whose whole-second length is below it,
     * and the recorder receives it as 2000 ms.
     */
    private final int MIN_DURATION = 2;

    /**
     * Values expected in the "type" intent extra; initIntent rejects anything else, and upload
     * picks which API call to make from it.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        /**
         * 发送
         */
        int SEND = 0x100;
        /**
         * 回复
         */
        int REPLY = 0x200;
    }

    /**
     * States of the film button; the values also index stateIcs, so they must stay 0 to 3 in this
     * order.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @interface State {
        /**
         * 准备拍摄
         */
        int PREPARE = 0;
        /**
         * 拍摄中
         */
        int RECORDING = 1;
        /**
         * 拍摄完成
         */
        int COMPLETE = 2;
        /**
         * 确认发送
         */
        int CONFIRM = 3;
    }

    //UI
    private View mAppBar;
    private SinglePlayView mPlayView;
    private AliyunSVideoRecordView mRecordView;
    private AppCompatTextView mTextQuestion;
    private AppCompatTextView mTextHint;
    private AppCompatImageView mBtnFilm;
    private AppCompatImageView mBtnReturn;
    private AppCompatImageView mBtnSwitchCamera;
    private View mRecordDot;
    private AppCompatTextView mTextRecordDuration;

    //功能
    private AlertDialog deleteDialog;

    //信息
    private int mType;
    /**
     * Tag index from the "index" extra, read only in SEND mode and sent with the new video.
     */
    private int mTagType;
    private String mQuestion;
    /**
     * Id from the "id" extra, read only in REPLY mode and passed to replyVideo.
     */
    private String mRespId;

    /**
     * Seconds counted by the recording timer; set to -1 on reset so the COMPLETE branch can tell
     * that no tick has arrived.
     */
    private long mCurrentDuration;

    /**
     * Subscription of the per-second recording timer, kept so it can be disposed when recording
     * stops or the activity is destroyed.
     */
    private Disposable mDisposable;
    private AlphaAnimation mAlphaAnimFadeOut;
    /**
     * Clip length in milliseconds as reported by the recorder's completion listener; cleared by
     * deleteFile.
     */
    private long mFilmedDuration = 0;

    /**
     * Path of the last finished clip; null until the recorder completes and again after
     * deleteFile.
     */
    private String mRecordVideoPath = null;

    private boolean isUploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.take_film_activity);

        // initIntent runs before initView because initView shows mQuestion.
        initIntent();
        initView();
        initRecorder();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is stopped before teardown so a pending tick cannot call switchFilmState once
        // the recorder and player are released.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
            mDisposable = null;
        }
        mRecordView.destroyRecorder();
        mPlayView.release();
    }

    private void initIntent() {
        mType = getIntent().getIntExtra("type", -1);
        if (mType != Type.REPLY && mType != Type.SEND) {
            ToastUtil.showShortToast("参数错误-1");
            finish();
        }
        if (getIntent().getStringExtra("data") != null) {
            mQuestion = getIntent().getStringExtra("data");
        } else {
            ToastUtil.showShortToast("参数错误-2");
            finish();
        }

        // Only the extra needed by the chosen mode is checked; a negative index, including the -1
        // default for a missing extra, counts as invalid.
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
        }

    }

    private void initView() {
        mAppBar = findViewById(R.id.app_bar_layout);
        mPlayView = findViewById(R.id.play_view);
        mRecordView = findViewById(R.id.record_view);
        mTextQuestion = findViewById(R.id.text_question);
        mTextHint = findViewById(R.id.text_hint);
        mBtnFilm = findViewById(R.id.btn_film);
        mBtnSwitchCamera = findViewById(R.id.btn_switch_camera);
        mBtnReturn = findViewById(R.id.btn_return);
        mRecordDot = findViewById(R.id.ic_record_red_dot);
        mTextRecordDuration = findViewById(R.id.text_record_time);
        RxView.setOnClickListeners(this, mBtnSwitchCamera, mBtnReturn, mBtnFilm);
        if (StringUtils.isNotBlank(mQuestion)) {
            mTextQuestion.setText(mQuestion);
        }
        // Fades from opaque to transparent over 1000 ms and repeats indefinitely, making the red
        // recording dot blink until clearAnimation is called.
        mAlphaAnimFadeOut = new AlphaAnimation(1.0f, 0.0f);
        mAlphaAnimFadeOut.setDuration(1000);
        mAlphaAnimFadeOut.setRepeatCount(Animation.INFINITE);
        // Lifting the finger ends a recording in progress; returning true consumes the up event,
        // so that release produces no click in onClick.
        mBtnFilm.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP && mCurrentState == State.RECORDING) {
                switchFilmState(State.COMPLETE);
                return true;
            }
            return false;
        });
        // A long press starts recording only from PREPARE; returning false leaves the event
        // unconsumed.
        mBtnFilm.setOnLongClickListener(v -> {
            if (mCurrentState == State.PREPARE) {
                switchFilmState(State.RECORDING);
            }
            return false;
        });
        // Built once here and shown by finish while in CONFIRM; confirming deletes the clip and
        // returns to the main screen through RxBus instead of closing this activity.
        deleteDialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setTitle("注意")
                .setMessage("返回后视频将被删除")
                .setPositiveButton("确定", (dialog, which) -> {
                    deleteFile();
                    RxBus.getInstance().post(new LawEvent(LawEvent.Events.BACK_TO_MAIN));
                })
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setCancelable(true)
                .create();
    }

    /**
     * Starts at 0, which equals State.PREPARE, so the first long press can start recording.
     */
    private int mCurrentState;
    /**
     * Indexed by State: PREPARE shows the record icon, RECORDING and COMPLETE share the stop icon,
     * and CONFIRM shows the check mark.
     */
    private int[] stateIcs = {R.drawable.ic_svg_record_prepare, R.drawable.ic_svg_stop_recording, R.drawable.ic_svg_stop_recording, R.drawable.ic_svg_check_white};

    /**
     * The early return makes a call with the current state a no-op, which lets the completion
     * listener repeat the state checkResult already set.
     */
    private void switchFilmState(@State int state) {
        if (mCurrentState == state) return;
        mBtnFilm.setImageResource(stateIcs[state]);
        switch (state) {
            case State.PREPARE:
                //控件状态
                mAppBar.setVisibility(View.VISIBLE);
                mTextQuestion.setVisibility(View.VISIBLE);
                mBtnReturn.setVisibility(View.GONE);
                mTextHint.setVisibility(View.VISIBLE);
                mBtnSwitchCamera.setVisibility(View.VISIBLE);
                mBtnSwitchCamera.setVisibility(View.VISIBLE);
                mTextRecordDuration.setVisibility(View.GONE);
                mRecordDot.setVisibility(View.GONE);
                mRecordDot.clearAnimation();
                //功能
                mCurrentState = State.PREPARE;
                // -1 marks that no timer tick has arrived yet, while the label is reset to show 0
                // seconds.
                mCurrentDuration = -1;
                mTextRecordDuration.setText(getString(R.string.seconds, 0));
                // Any earlier clip is deleted before the preview restarts, so returning to PREPARE
                // always discards the last recording.
                deleteFile();
                //进入拍摄预览
                mRecordView.setVisibility(View.VISIBLE);
                mPlayView.setVisibility(View.INVISIBLE);
                mRecordView.startPreview();
                break;
            case State.RECORDING:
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
                // The return code chooses the next step: only 17 starts the timer, 51 and 68 go
                // back to PREPARE, and 34 stays in RECORDING without starting a timer.
                int ret = mRecordView.startToRecord();
                switch (ret) {
                    case 34: {
                        break;
                    }
                    case 51:
                    case 68: {
                        //开始拍摄失败，回到准备状态
                        switchFilmState(State.PREPARE);
                        break;
                    }
                    case 17: {
                        //拍摄已开始，按秒计时直到最长时长
                        mDisposable = Observable.intervalRange(1, MAX_DURATION, 1, 1, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnNext(value -> mTextRecordDuration.setText(getString(R.string.seconds, mCurrentDuration = value)))
                                .doOnComplete(() -> switchFilmState(State.COMPLETE))
                                .doOnError(e -> {
                                    ToastUtil.showShortToast("拍摄出错");
                                    switchFilmState(State.PREPARE);
                                })
                                .subscribe();
                        break;
                    }
                }
                break;
            case State.COMPLETE:
                //控件状态
                mAppBar.setVisibility(View.VISIBLE);
                mTextQuestion.setVisibility(View.INVISIBLE);
                mBtnReturn.setVisibility(View.GONE);
                mTextHint.setVisibility(View.GONE);
                mBtnSwitchCamera.setVisibility(View.GONE);
                mTextRecordDuration.setVisibility(View.GONE);
                mRecordDot.setVisibility(View.GONE);
                mRecordDot.clearAnimation();
                mCurrentState = State.COMPLETE;
                // The timer is stopped here so no later tick overwrites mCurrentDuration or the
                // label after recording ends.
                if (mDisposable != null && !mDisposable.isDisposed()) {
                    mDisposable.dispose();
                    mDisposable = null;
                }
                // A value below 1 means the finger lifted before the first tick, or the value is
                // still -1, so the screen returns to PREPARE.
                if (mCurrentDuration < 1) {
                    switchFilmState(State.PREPARE);
                }
                // Stop and finish are both called; the listener set in initRecorder receives the
                // resulting path and length.
                mRecordView.stopToRecord();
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

                //进入播放界面
                mRecordView.setVisibility(View.INVISIBLE);
                mPlayView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Takes the length in whole seconds. A negative value counts as an error and a value below
     * MIN_DURATION as too short; both return to PREPARE, which also deletes the clip. Otherwise
     * the media scanner is asked to index the file and the player loads it. Example: 1900 ms
     * arrives as 1 and is rejected; 2400 ms arrives as 2 and is accepted.
     */
    private boolean checkResult(long duration, String path) {
        if (duration < 0) {
            ToastUtil.showShortToast("拍摄出错");
            switchFilmState(State.PREPARE);
            return false;
        }
        if (duration < MIN_DURATION) {
            ToastUtil.showShortToast("拍摄时长太短");
            switchFilmState(State.PREPARE);
            return false;
        }
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
        switchFilmState(State.CONFIRM);
        mPlayView.setLocalData(mRecordVideoPath);
        return true;
    }

    private void initRecorder() {
        // Recording limits are passed in milliseconds: 15 * 1000 = 15000 and 2 * 1000 = 2000.
        mRecordView.setGop(250);
        mRecordView.setBitrate(2000);
        mRecordView.setMaxRecordTime(MAX_DURATION * 1000);
        mRecordView.setMinRecordTime(MIN_DURATION * 1000);
        mRecordView.setRatioMode(1);
        mRecordView.setVideoQuality(VideoQuality.HD);
        mRecordView.setResolutionMode(3);
        mRecordView.setVideoCodec(VideoCodecs.H264_HARDWARE);
        mRecordView.setCamera(CameraType.FRONT);
        // The path and length are stored before checkResult because deleteFile, which PREPARE
        // triggers, reads mRecordVideoPath. The following switch repeats the state checkResult
        // already chose and therefore does nothing.
        mRecordView.setmCompleteListener((videoPath, duation) -> {
            mRecordVideoPath = videoPath;
            mFilmedDuration = duation;
            if (checkResult(mFilmedDuration / 1000, mRecordVideoPath)) {
                switchFilmState(State.CONFIRM);
            } else {
                switchFilmState(State.PREPARE);
            }

        });
    }

    /**
     * Removes the media store entry and the file only when the path is non-blank and the file
     * exists. Path and duration are cleared in every case, so repeated calls are harmless.
     */
    private void deleteFile() {
        if (StringUtils.isNotBlank(mRecordVideoPath)) {
            File file = new File(mRecordVideoPath);
            if (file.exists()) {
                // The media store row for this path is removed along with the file, since
                // checkResult asked the scanner to index it.
                getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        MediaStore.Video.Media.DATA + "=?",
                        new String[]{mRecordVideoPath});
                file.delete();
            }
        }
        mRecordVideoPath = null;
        mFilmedDuration = 0;
    }

    @Override
    public void onClick(View v) {
        // The return button is visible only in CONFIRM and discards the clip. A film-button click
        // acts only in CONFIRM, because starting and stopping are handled by the long-press and
        // touch listeners.
        switch (v.getId()) {
            case R.id.btn_return:
                switchFilmState(State.PREPARE);
                break;
            case R.id.btn_film:
                if (mCurrentState == State.CONFIRM) {
                    showConfirmDialog();
                }
                break;
            case R.id.btn_switch_camera:
                mRecordView.changeCameraType();
                break;
        }
    }

    /**
     * Only the positive button starts the upload; cancelling leaves the clip in CONFIRM.
     */
    private void showConfirmDialog() {
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                .setMessage("确定发送此段视频吗？")
                .setPositiveButton("确定", (dialog, which) -> upload())
                .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                .setCancelable(true)
                .create()
                .show();
    }

    /**
     * Created once and reused by every upload attempt, including retries started from onFail.
     */
    private UploadDialog mUploadDialog;
    /**
     * Error handler shared by both API calls: it hides the progress dialog and resumes playback so
     * the user can send again.
     */
    private ExceptionCallback mUploadExceptionCallback;

    private void upload() {
        isUploading = true;
        // Playback is paused during the upload, and the dialog is shown before the upload starts
        // so that onProgress has a dialog to update.
        mPlayView.pause();
        if (mUploadDialog == null) {
            mUploadDialog = new UploadDialog();
        }
        if (mUploadExceptionCallback == null) {
            mUploadExceptionCallback = (throwable, code) -> {
                mUploadDialog.dismiss();
                isUploading = false;
                mPlayView.play();
            };
        }
        mUploadDialog.show(getSupportFragmentManager());
        UploadUtil.uploadVideo(this, mRecordVideoPath, new UploadUtil.IUploadVideoCallback() {
            @Override
            public void onSuccess(String url, String imgUrl) {
                // SEND creates a new post with the tag index and question text; REPLY answers the
                // item identified by mRespId.
                if (mType == Type.SEND) {
                    RxHttp.call(TakeFilmActivity2.this,
                            TopicReq.Api().sendVideo("", imgUrl, url, mTagType, mQuestion),
                            (BaseModel model) -> {
                                mUploadDialog.dismiss();
                                // If the flag is set, a dialog is shown: "我知道了" keeps the flag on,
                                // while "不再提示" turns it off so later sends skip the dialog. Either
                                // way the app returns to the main screen.
                                if (SharedPreferenceUtil.getUnbindNfcHint()) {
                                    new AlertDialog.Builder(TakeFilmActivity2.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                            .setTitle("发布成功")
                                            .setMessage("小云的任务就是帮你交到更多的朋友")
                                            .setPositiveButton("我知道了", (dialog, which) -> {
                                                SharedPreferenceUtil.setUnbindNfcHint(true);
                                                RxBus.getInstance().post(new LawEvent(LawEvent.Events.BACK_TO_MAIN));
                                            })
                                            .setNegativeButton("不再提示", (dialog, which) -> {
                                                SharedPreferenceUtil.setUnbindNfcHint(false);
                                                RxBus.getInstance().post(new LawEvent(LawEvent.Events.BACK_TO_MAIN));
                                            })
                                            .setCancelable(false)
                                            .create()
                                            .show();
                                } else {
                                    RxBus.getInstance().post(new LawEvent(LawEvent.Events.BACK_TO_MAIN));
                                }
                            }, mUploadExceptionCallback);
                } else if (mType == Type.REPLY) {
                    RxHttp.call(TakeFilmActivity2.this,
                            TopicReq.Api().replyVideo(
                                    mRespId, "", imgUrl, url),
                            (BaseModel model) -> {
                                mUploadDialog.dismiss();
                                // The reply flow uses its own hint flag, following the same rule
                                // as the send flow, but ends by closing this activity.
                                if (SharedPreferenceUtil.getUnbindNfcReplyHint()) {
                                    new AlertDialog.Builder(TakeFilmActivity2.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                                            .setTitle("发送成功")
                                            .setMessage("请等待对方为你开启个人空间")
                                            .setPositiveButton("我知道了", (dialog, which) -> {
                                                SharedPreferenceUtil.setUnbindNfcReplyHint(true);
                                                // super.finish closes the activity directly,
                                                // bypassing the overridden finish, which would show
                                                // the delete dialog or post BACK_TO_MAIN.
                                                TakeFilmActivity2.super.finish();
                                            })
                                            .setNegativeButton("不再提示", (dialog, which) -> {
                                                SharedPreferenceUtil.setUnbindNfcReplyHint(false);
                                                TakeFilmActivity2.super.finish();
                                            })
                                            .setCancelable(false)
                                            .create()
                                            .show();
                                } else {
                                    TakeFilmActivity2.super.finish();
                                }
                            }, mUploadExceptionCallback);
                }

            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                // Retry calls upload again with the same mRecordVideoPath, reusing the dialog and
                // error callback created on the first attempt.
                mUploadDialog.dismiss();
                new AlertDialog.Builder(TakeFilmActivity2.this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setMessage("发送失败，请尝试重试")
                        .setPositiveButton("重试", (dialog, which) -> {
                            dialog.dismiss();
                            upload();
                        })
                        .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                        .setCancelable(false)
                        .create()
                        .show();
            }

            @Override
            public void onProgress(int percent) {
                // Forwards the percentage reported by UploadUtil to the progress dialog.
                mUploadDialog.setPersent(percent);
            }
        });

    }

    /**
     * Never closes the activity itself. In CONFIRM the user must first confirm that the recorded
     * clip will be deleted. In any other state a LawEvent(BACK_TO_MAIN) is posted on RxBus instead.
     */
    @Override
    public void finish() {
        if (mCurrentState == State.CONFIRM) {
            deleteDialog.show();
        } else {
            RxBus.getInstance().post(new LawEvent(LawEvent.Events.BACK_TO_MAIN));
        }
    }
}
