/*
 * Lets the user record a voice-over for a video and publish the result. onResume builds a looping
 * editor preview of the video named by the "video_path" extra, and every later step works on that
 * editor. Tapping start runs a three-second countdown and then records the voice while the video's
 * own sound is muted. The finished take plays back looped with the video, until save adds it to
 * the editor as a dub or cancel or replay throws it away. The next button composes a square video
 * with the dub mixed in and opens the publish screen.
 */
package com.dordavio.camera.ui.main;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aliyun.editor.EditorCallBack;
import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.impl.AliyunEditorFactory;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.receive.UmPushMessageHandler;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.event.LawEvent;
import com.dordavio.camera.ui.aliyun.util.VideoConstant;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.topic.PublishTopicActivity;
import com.dordavio.camera.ui.topic.fragment.AudioRecordFragment;
import com.dordavio.camera.ui.topic.model.VideoPlaySpeedInfo;
import com.dordavio.camera.ui.topic.view.FanProgressBar;
import com.dordavio.camera.ui.voicerecord.AudioRecordManager;
import com.dordavio.camera.ui.voicerecord.IAudioRecordListener;
import com.dordavio.camera.ui.voicerecord.WaveView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.FileUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 配音
 */
public class AudioRecordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView titleBackImage;
    private ImageView titleRightImage;
    /**
     * Path of the source video, read from the "video_path" intent extra; an empty value stops
     * initPlayView before any editor is created.
     */
    private String videoPath;
    private LinearLayout play_layout;
    private SurfaceView mSurfaceView;
    /**
     * Preview editor for the video; replaced on every onResume, and used by recording, dub
     * playback, applying the dub and composing.
     */
    private AliyunIEditor mAliyunIEditor;
    private Uri mUri;
    private ArrayList<VideoPlaySpeedInfo> playSpeedInfos;
    /**
     * The dub now applied to the editor; null before any save and after cancel or replay.
     */
    private EffectBean lastAudioBean;
    /**
     * Set when recording starts and cleared only by cancel, replay or save, so back stays blocked
     * while a finished take is still being reviewed; onFinish switches the panel only while it is
     * true.
     */
    private boolean isVoiceRecording;
    private AliyunVideoParam mVideoParam;
    private static final int REQUEST_PUBLISH = 1;
    /**
     * Result kept from the publish screen when it returned operation type 3; onComposeCompleted
     * copies its location, type and checked items into the next publish intent.
     */
    private Intent publishIntent;
    /**
     * Cleared when a compose completes; nothing shown here sets it.
     */
    private boolean isVideoSynthesising;
    private LinearLayout mCropProgressBg;
    private FanProgressBar mCropProgress;
    private RelativeLayout start_layout, audio_layout, wave_layout, complete_layout;
    /**
     * Countdown value shown before recording; audioStart sets it to 3 and each one-second tick
     * lowers it by one.
     */
    private int downCount;
    private TextView downcount_text, audio_tips_text, save_text, replay_text, video_play_time;
    private ImageView audio_start;
    private WaveView audioWave;
    private static final int MAX_VOICE_TIME = 100;
    /**
     * Directory that AudioRecordManager saves takes into; created on each recording start if
     * missing.
     */
    private File mAudioDir;
    /**
     * Uri of the last take reported by onFinish; save does nothing until it is set.
     */
    private Uri voiceRecordPath;
    /**
     * Player for the recorded take; null when nothing is playing, which also ends the
     * mediaPlayRunnable loop.
     */
    private MediaPlayer mMediaPlayer;
    private String audioPath;
    private RelativeLayout play_time_layout;
    /**
     * X offset in pixels where the last progress animation ended, so the next animation starts
     * from there and the bar moves without jumps.
     */
    private float recordLength;     //播放进度条当前长度
    private LinearLayout prepare_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_record);
        initView();
        initAudioView();
        initSynthesisView();
    }


    /**
     * Reads the video path from the launch intent; the right title image is the "next" button that
     * starts composing.
     */
    private void initView() {
        titleBackImage = findViewById(R.id.title_back_image);
        titleBackImage.setOnClickListener(this);
        titleRightImage = findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setImageResource(R.mipmap.home_create_vlog_gotonext_icon);
        titleRightImage.setOnClickListener(this);

        play_layout = findViewById(R.id.play_layout);
        videoPath = getIntent().getStringExtra("video_path");
    }

    private void initAudioView() {
        // Three panels share audio_layout: prepare_layout holds the countdown, wave_layout the
        // live waveform with save and replay, and complete_layout the state after a dub has been
        // applied.
        start_layout = findViewById(R.id.start_layout);
        audio_start = findViewById(R.id.audio_start);
        audio_start.setOnClickListener(this);
        audio_layout = findViewById(R.id.audio_layout);
        findViewById(R.id.cancle_text).setOnClickListener(this);

        prepare_layout = findViewById(R.id.prepare_layout);
        downcount_text = findViewById(R.id.downcount_text);

        wave_layout = findViewById(R.id.wave_layout);
        audio_tips_text = findViewById(R.id.audio_tips_text);
        save_text = findViewById(R.id.save_text);
        replay_text = findViewById(R.id.replay_text);
        video_play_time = findViewById(R.id.video_play_time);
        audioWave = findViewById(R.id.audioWave);
        play_time_layout = findViewById(R.id.play_time_layout);

        // Save and replay stay hidden until onFinish reports a take; until then only the tip text
        // shows.
        audio_tips_text.setVisibility(View.VISIBLE);
        save_text.setVisibility(View.GONE);
        replay_text.setVisibility(View.GONE);
        save_text.setOnClickListener(this);
        replay_text.setOnClickListener(this);

        complete_layout = findViewById(R.id.complete_layout);
        findViewById(R.id.complete).setOnClickListener(this);
    }

    private void initPlayView() {
        // If the path is missing, no editor is built and the old one, if any, is kept.
        if (TextUtils.isStrEmpty(videoPath)) {
            showToast("数据源错误");
            return;
        }
        // The player layout is inflated again on each call and replaces whatever play_layout held,
        // so every resume gets a new SurfaceView for the new editor.
        View view = LayoutInflater.from(this).inflate(R.layout.audio_record_player_layout, null);
        mSurfaceView = view.findViewById(R.id.play_view);
        play_layout.removeAllViews();
        play_layout.addView(view);

        mUri = Uri.fromFile(new File(videoPath));
        VideoDisplayMode scaleMode = VideoConstant.DISPLAY_MODE;
        // The previous editor is destroyed before a new one is bound to the new surface, so a
        // resume never leaves two editors playing.
        if (mAliyunIEditor != null) {
            mAliyunIEditor.onDestroy();
        }
        mAliyunIEditor = AliyunEditorFactory.creatAliyunEditor(mUri, mEditorCallback);

        // The init result is kept here but checked only after display mode, volume and background
        // are set; a non-zero result shows a toast and skips play.
        int result = mAliyunIEditor.init(mSurfaceView, this);

        mAliyunIEditor.setDisplayMode(scaleMode);
        mAliyunIEditor.setVolume(100);
        mAliyunIEditor.setFillBackgroundColor(0xFF000000);

        LogUtil.i("视频个数：" + mAliyunIEditor.getSourcePartManager().getMediaPartCount());

        if (result != 0) {
            showToast("视频编辑器初使化失败");
            return;
        }
        mAliyunIEditor.play();
    }

    private void initSynthesisView() {

        //crop
        mCropProgressBg = (LinearLayout) findViewById(R.id.aliyun_crop_progress_bg);
        mCropProgressBg.setVisibility(View.GONE);

        mCropProgress = findViewById(R.id.aliyun_crop_progress);
        int progressBarWidth = DensityUtil.dip2px(5);
        int x = DensityUtil.dip2px(55) / 2;
        mCropProgress.setOutRadius(x - progressBarWidth / 2);
        mCropProgress.setOffset(progressBarWidth / 2, progressBarWidth / 2);
        mCropProgress.setOutStrokeWidth(progressBarWidth);
        //crop end
    }

    private void showAudioLayoutAndStart() {
        // Clears the waveform and the time label's animation so a new take starts from an empty
        // display.
        audioWave.clearCanvas();
        video_play_time.clearAnimation();
        mAudioDir = new File(FileUtil.getDirAudio());
        if (!mAudioDir.exists()) {
            mAudioDir.mkdirs();
        }

        audio_tips_text.setVisibility(View.VISIBLE);
        save_text.setVisibility(View.GONE);
        replay_text.setVisibility(View.GONE);

        prepare_layout.setVisibility(View.GONE);
        complete_layout.setVisibility(View.GONE);
        wave_layout.setVisibility(View.VISIBLE);

        // The video's own sound is muted while the voice is recorded; it is unmuted when the take
        // is played back, applied or cancelled. The video restarts from the beginning so the voice lines up
        // with it.
        mAliyunIEditor.setAudioSilence(true);
        mAliyunIEditor.seek(1);
        mAliyunIEditor.play();

        // The wave bar count is the screen width less 30 dp divided by the width of one bar plus
        // its gap, and the sample interval is the video length divided by that count, so one take
        // fills the screen exactly. Example: 1080 px wide at density 3 gives 990 px; with 10 px
        // per bar that is 99 bars, and a 15000 ms video gives 15000 / 99 = 151 ms per sample.
        AudioRecordManager audioRecordManager = AudioRecordManager.getInstance(AudioRecordActivity.this);
        long count = ((long) ((DensityUtil.getWindowWidth() - DensityUtil.dip2px(30)) / (audioWave.getLineSpace() + audioWave.getLineWidth())));
        long allTime = mAliyunIEditor.getDuration() / 1000; //毫秒
        LogUtil.i("段数：" + count);
        LogUtil.i("总时间：" + allTime);
        audioRecordManager.setRecordDbchangTime(allTime / count);
        audioRecordManager.setAudioSavePath(mAudioDir.getAbsolutePath());
        audioRecordManager.setMaxVoiceDuration(MAX_VOICE_TIME);
        audioRecordManager.startRecord();
        isVoiceRecording = true;
        // Set while recording and cleared in onFinish.
        UmPushMessageHandler.isCannotShowTips = true;
        audioRecordManager.setAudioRecordListener(new IAudioRecordListener() {
            @Override
            public void initTipView() {
            }

            @Override
            public void setTimeoutTipView(int counter) {
            }

            @Override
            public void setRecordingTipView() {
            }

            @Override
            public void setAudioShortTipView() {
            }

            @Override
            public void setCancelTipView() {
                LogUtil.i("setCancelTipView");
            }

            @Override
            public void destroyTipView() {
                LogUtil.i("destroyTipView");
            }

            @Override
            public void onStartRecord() {
                LogUtil.i("onStartRecord");
            }

            @Override
            public void onFinish(Uri audioPath, int duration) {
                LogUtil.i("audioPath: " + audioPath + " duration: " + duration);
                // Asks the media scanner to index the new file, so getSdcardAudios can later find
                // its MediaStore id.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, audioPath));
                voiceRecordPath = audioPath;
                // Any Uri with a path switches the panel to save/replay and plays the take, unless
                // the take was cancelled. Only the toast also requires the file to exist on disk.
                if (isVoiceRecording && null != audioPath && null != audioPath.getPath()) {
                    File voiceFile = new File(audioPath.getPath());
                    if (voiceFile.exists()) {
                        App.getInstance().showToast("录制完成");
                        LogUtil.i(voiceFile.getPath());
                    }
                    audio_tips_text.setVisibility(View.GONE);
                    save_text.setVisibility(View.VISIBLE);
                    replay_text.setVisibility(View.VISIBLE);

                    // voiceFile.getPath() is passed rather than the Uri, and playRecord also keeps
                    // it in audioPath.
                    playRecord(voiceFile.getPath());
                }
                UmPushMessageHandler.isCannotShowTips = false;
            }

            @Override
            public void onAudioDBChanged(final int db) {
                LogUtil.i("db: " + db);
                audioWave.putValue(db);
                video_play_time.setText(TextUtils.getVideoShowTime(mAliyunIEditor.getCurrentStreamPosition() / 1000));

                //播放进度条
                float rightDistance = (float) mAliyunIEditor.getCurrentPlayPosition() / mAliyunIEditor.getDuration() * DensityUtil.getWindowWidth() * 0.87f;
                TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE, recordLength, Animation.ABSOLUTE, rightDistance, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
                animation.setDuration(allTime / count);

                animation.setInterpolator(new AccelerateInterpolator());
                animation.setRepeatCount(0);
                animation.setRepeatMode(Animation.RESTART);
                animation.setFillAfter(true);
                recordLength = rightDistance;
                play_time_layout.startAnimation(animation);

            }
        });

    }

    /**
     * Updates the time label once a second from the player position and re-posts itself while the
     * label and player exist; stopPlayMusic nulls the player, so the next tick stops the loop.
     */
    private Runnable mediaPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (video_play_time != null && mMediaPlayer != null) {
                video_play_time.setText(DateUtils.getVideoDuration(mMediaPlayer.getCurrentPosition()));
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(mediaPlayRunnable, 1000);
            }
        }
    };

    /**
     * Prepares the take asynchronously. Playback, the time-axis animation and the once-a-second
     * label updates all start in onPrepared, not here.
     */
    private void playRecord(String voicePath) {
        audioPath = voicePath;
        // A playing player is stopped, released and replaced, because a new data source can only
        // be set on an idle player. A player that is not playing is reset and reused.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        try {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mMediaPlayer.release();
                mMediaPlayer = new MediaPlayer();
            }
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(voicePath);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(
                    new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // 准备好就开始播放
                            mMediaPlayer.start();

                            //开始时长轴动画
                            Animation translate_anim = AnimationUtils.loadAnimation(AudioRecordActivity.this, R.anim.video_time_translate);
                            // The animation length is the editor duration divided by 1000, so the
                            // marker crosses the screen in the same time the video plays.
                            translate_anim.setDuration(mAliyunIEditor.getDuration() / 1000);
                            translate_anim.setFillAfter(true);
                            play_time_layout.startAnimation(translate_anim);

                            video_play_time.setText("00:00");
                            android.os.Handler handler = new android.os.Handler();
                            handler.postDelayed(mediaPlayRunnable, 1000);

                        }
                    });
            // When the take ends, the video is unmuted and both are restarted from the beginning,
            // so the take loops in step with the video, now with the video's own sound under it.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mAliyunIEditor.setAudioSilence(false);
                    mAliyunIEditor.seek(1);
                    mAliyunIEditor.play();
                    mMediaPlayer.seekTo(0);

                    video_play_time.setText("00:00");
                    mMediaPlayer.start();

                    //开始时长轴动画
                    Animation translate_anim = AnimationUtils.loadAnimation(AudioRecordActivity.this, R.anim.video_time_translate);
                    translate_anim.setDuration(mAliyunIEditor.getDuration() / 1000);
                    translate_anim.setFillAfter(true);
                    play_time_layout.startAnimation(translate_anim);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back_image:
                // Leaving is refused while a take is being recorded or reviewed. Otherwise a
                // dialog warns that the video will be deleted, and only the right-hand button
                // posts BACK_TO_MAIN on the event bus.
                if (isVoiceRecording) {
                    showToast("录音生成中，请稍候再试。");
                    return;
                }
                TipsDialog tipsDialog = new TipsDialog(this, "", "返回后视频将被删除", "取消", "确认", new TipsDialog.TipsBtnClickCallBack() {
                    @Override
                    public void onRightClick() {
                        RxBus.getInstance().post(new LawEvent(LawEvent.Events.BACK_TO_MAIN));
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
                tipsDialog.show();
                break;
            case R.id.audio_start:
                audioStart();
                break;
            // Cancel returns to the start panel. isVoiceRecording is cleared before stopRecord, so
            // if onFinish runs after this it skips the save/replay panel and the playback. Any
            // applied dub is removed and the video sound is unmuted.
            case R.id.cancle_text:
                titleRightImage.setVisibility(View.VISIBLE);
                titleBackImage.setVisibility(View.VISIBLE);

                wave_layout.setVisibility(View.GONE);
                audio_layout.setVisibility(View.GONE);
                prepare_layout.setVisibility(View.GONE);
                start_layout.setVisibility(View.VISIBLE);
                isVoiceRecording = false;
                AudioRecordManager.getInstance(AudioRecordActivity.this).stopRecord();
                stopPlayMusic();
                mAliyunIEditor.setAudioSilence(false);
                //移除配音音频
                if (null != lastAudioBean) {
                    mAliyunIEditor.removeDub(lastAudioBean);
                    lastAudioBean = null;
                }

                break;
            // Save stops the take's playback, then looks up the file's MediaStore id; if no row
            // matches, the dub is still applied with id 0 and the same path.
            case R.id.save_text:
                stopPlayMusic();
                if (null != voiceRecordPath) {
                    LogUtil.i("path:" + voiceRecordPath.getPath());
                    getSdcardAudios(voiceRecordPath.getPath(), new AudioRecordFragment.IGetRecordId() {
                        @Override
                        public void onGetIdSuccess(int id, String path) {
                            LogUtil.i("audioId:" + id);
                            applyAudioRecord(id, path);
                        }

                        @Override
                        public void onGetIdFail(String path) {
                            LogUtil.i("audioId:未找到");
                            applyAudioRecord(0, path);
                        }
                    });
                }

                break;
            // Replay drops the applied dub and runs the countdown again; the new take overwrites
            // voiceRecordPath when it finishes.
            case R.id.replay_text:
                isVoiceRecording = false;
                stopPlayMusic();
                //移除配音音频
                if (null != lastAudioBean) {
                    mAliyunIEditor.removeDub(lastAudioBean);
                    lastAudioBean = null;
                }
                audioStart();
                break;
            // Compose starts right away; audio_start stays disabled until the compose completes or
            // fails.
            case R.id.title_right_image:
                audio_start.setEnabled(false);
                startVideoSynthesis();
                break;
            // With no dub applied, this starts a new recording. Otherwise it reopens the waveform
            // panel, whose save and replay buttons stay as the last take left them.
            case R.id.complete:
                if (lastAudioBean == null) {
                    audioStart();
                } else {
                    start_layout.setVisibility(View.GONE);
                    audio_layout.setVisibility(View.VISIBLE);
                    prepare_layout.setVisibility(View.GONE);
                    wave_layout.setVisibility(View.VISIBLE);
                    complete_layout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Hides both title buttons so the user can neither leave nor compose during the countdown and
     * recording; cancel, save and the end of replay's flow bring them back.
     */
    private void audioStart() {
        titleRightImage.setVisibility(View.GONE);
        titleBackImage.setVisibility(View.GONE);

        downCount = 3;
        start_layout.setVisibility(View.GONE);
        audio_layout.setVisibility(View.VISIBLE);
        prepare_layout.setVisibility(View.VISIBLE);
        wave_layout.setVisibility(View.GONE);
        complete_layout.setVisibility(View.GONE);


        downcount_text.setText(String.valueOf(downCount));
        // Countdown shows 3, then 2 and 1 at one-second steps, and starts recording on the third
        // tick, about 3 seconds after the tap. It re-posts, and the tick that reaches 0 starts
        // recording, only while prepare_layout's own visibility is VISIBLE.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                downCount--;
                if (downCount == 0) {
                    if (prepare_layout.getVisibility() == View.VISIBLE) {
                        showAudioLayoutAndStart();
                    }
                } else {
                    downcount_text.setText(String.valueOf(downCount));
                    if (prepare_layout.getVisibility() == View.VISIBLE) {
                        new android.os.Handler().postDelayed(this, 1000);
                    }
                }
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PUBLISH:
                if (data != null) {
                    int operationType = data.getIntExtra("operation_type", -1);
                    if (3 == operationType) {
                        publishIntent = data;
                    } else {
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onBackPressed() {
        if (isVoiceRecording) {
            showToast("录音生成中，请稍候再试。");
            return;
        }
        TipsDialog tipsDialog = new TipsDialog(this, "", "返回后视频将被删除", "取消", "确认", new TipsDialog.TipsBtnClickCallBack() {
            @Override
            public void onRightClick() {
                RxBus.getInstance().post(new LawEvent(LawEvent.Events.BACK_TO_MAIN));
            }

            @Override
            public void onLeftClick() {
            }
        });
        tipsDialog.show();
    }

    /**
     * Receives editor events; callCount is never read here.
     */
    private EditorCallBack mEditorCallback = new EditorCallBack() {
        private int callCount = 0;

        @Override
        public void onDataReady() {
            LogUtil.i("onDataReady");
        }

        @Override
        public void onError(final int errorCode) {
            LogUtil.i("play error " + errorCode);
            new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    switch (errorCode) {
                        case -2000401:
                        case -10008008:
                            showToast("不支持文件");
                            break;
                        case -20004002:
                        case -20004001:
                            showToast("不支持的音频格式");
                            break;
                        case -10004008:
                            showToast("解码失败");
                            break;
                        case -10008007:
                        case -10008006:
                        case -10008005:
                        case -10008004:
                        case -10008003:
                        case -10008002:
                        case -10008001:
                            showToast("错误码是" + errorCode);
                            break;
                        case -10006004:
                        case -10006003:
                        case -10006002:
                        case -10006001:
                            showToast("错误码是" + errorCode);
                            break;
                        case -10004009:
                        case -10004007:
                        case -10004006:
                        case -10004005:
                        case -10004004:
                        case -10004003:
                        case -10004002:
                        case -10004001:
                            showToast("错误码是" + errorCode);
                            break;
                        case 10004004:
                        case 10004005:
                        case 10006002:
                        case 10006003:
                            showToast("错误码是" + errorCode);
                            break;
                        default:
                            showToast("视频合成失败" + errorCode);
                            break;
                    }
                }
            });
        }

        @Override
        public void onPlayProgress(final long currentTime, final long totalTime) {
            if (currentTime >= mAliyunIEditor.getDuration()) {
                mAliyunIEditor.play();
                mAliyunIEditor.seek(0);
            }
        }

        @Override
        public int onTextureRender(final int textureId, final int textureWidth, final int textureHeight) {
            LogUtil.i("onTextureRender");
            return 0;
        }


        @Override
        public void onEnd(final int state) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAliyunIEditor.replay();
                    AudioRecordManager.getInstance(AudioRecordActivity.this).stopRecord();
                }
            });
            LogUtil.i("onEnd state: " + state);
        }

        @Override
        public int onCustomRender(int i, int i1, int i2) {
            LogUtil.i("onCustomRender");
            return i;
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        if (mAliyunIEditor != null) {
            mAliyunIEditor.pause();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initPlayView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlayMusic();
        if (mAliyunIEditor != null) {
            mAliyunIEditor.onDestroy();
        }
    }

    /**
     * Continues a paused editor from where it stopped, or starts playback if it was neither
     * playing nor paused; it does nothing if already playing.
     */
    private void playingResume() {
        if (!mAliyunIEditor.isPlaying()) {
            if (mAliyunIEditor.isPaused()) {
                mAliyunIEditor.resume();
            } else {
                mAliyunIEditor.play();
            }
        }
    }

    /**
     * Stops and releases the player and sets the field to null, so playRecord creates a new player
     * next time. A null player makes this a no-op.
     */
    private void stopPlayMusic() {
        if (mMediaPlayer == null) {
            return;
        }
        try {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The query is posted to a Handler on the calling thread, so it runs after the click handler
     * returns. Rows are read newest first by date_added, and the first whose DATA column equals
     * filePath exactly gives the id. No match calls onGetIdFail; a null cursor calls neither
     * callback.
     */
    private void getSdcardAudios(final String filePath, final AudioRecordFragment.IGetRecordId iGetRecordId) {
        android.os.Handler handler = new android.os.Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                boolean isSame = false;
                Uri audioSdcardUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                ContentResolver contentResolver = AudioRecordActivity.this.getContentResolver();
                Cursor cursor = contentResolver.query(audioSdcardUri, null, null, null, "date_added DESC");
                if (cursor == null) {
                    return;
                }

                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    String audio_path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                    if (filePath.equals(audio_path)) {
                        LogUtil.i("查到了");
                        isSame = true;
                        iGetRecordId.onGetIdSuccess(id, filePath);
                        break;
                    }
                }
                cursor.close();

                if (!isSame) {
                    iGetRecordId.onGetIdFail(filePath);
                }

            }
        });
    }

    /**
     * Replaces any earlier dub with this take, applied across the whole video at full weight. It
     * then rewinds, resumes playback with the video's own sound on, shows the complete panel and
     * restores both title buttons.
     */
    private void applyAudioRecord(int audioId, String path) {
        audio_layout.setVisibility(View.GONE);
        complete_layout.setVisibility(View.VISIBLE);
        mAliyunIEditor.pause();

        //移除配音音频
        if (null != lastAudioBean) {
            mAliyunIEditor.removeDub(lastAudioBean);
        }

        EffectBean effectBean = new EffectBean();
        effectBean.setId(audioId);
        effectBean.setPath(path);

        // without a path the audio id itself is used for the mix weight
        int musicId = audioId;
        if (null != path) {
            // The dub starts at 0 with an open-ended length, and its stream length is the editor
            // duration times 1000.
            effectBean.setStartTime(0);
            effectBean.setDuration(Integer.MAX_VALUE);
            effectBean.setStreamStartTime(0);
            effectBean.setStreamDuration(mAliyunIEditor.getDuration() * 1000);
            effectBean.setWeight(100);
            // applyDub returns the track id used for the mix weight; -1 skips the weight call.
            // lastAudioBean is kept so cancel, replay or another save can remove this dub.
            musicId = mAliyunIEditor.applyDub(effectBean);
            LogUtil.i("musicId : " + musicId);
            lastAudioBean = effectBean;
        }


        if (-1 != musicId) {
            //设置音乐乐音混音权重
            mAliyunIEditor.applyMusicMixWeight(musicId, 100);
        }

        // Seeking to 0 lets the user hear the dub from the start.
        mAliyunIEditor.seek(0);
        complete_layout.setVisibility(View.VISIBLE);
        titleRightImage.setVisibility(View.VISIBLE);
        playingResume();

        isVoiceRecording = false;
        mAliyunIEditor.setAudioSilence(false);

        titleRightImage.setVisibility(View.VISIBLE);
        titleBackImage.setVisibility(View.VISIBLE);
    }

    /**
     * Composes the edited video, including any applied dub, into a square file whose width and
     * height both equal the screen width, for example 1080 x 1080. It uses 30 fps with a keyframe
     * every 250 frames, about 8.3 s.
     */
    private void startVideoSynthesis() {
        mVideoParam = new AliyunVideoParam.Builder()
                //视频的帧率，即fps
                .frameRate(30)
                //视频的gop，即关键帧间隔
                .gop(250)
                .crf(0)
                //视频的码率
                .bitrate(0)
                //设置视频的质量
                .videoQuality(VideoConstant.VIDEO_QUALITY)
                .scaleMode(VideoConstant.DISPLAY_MODE) //填充模式
                //Output Video Width
                .outputWidth((int) DensityUtil.getWindowWidth())
                //Output Video Height
                .outputHeight((int) DensityUtil.getWindowWidth())
                .videoCodec(VideoConstant.VIDEO_CODECS)//视频编码器
                .build();

        // The file name is the temporary prefix, the current time in milliseconds and the
        // synthesis suffix, in the video directory, so each compose writes a new file.
        final String outputPath = FileUtil.getDirVideo() + File.separator + FileUtil.getTemporaryPath() + System.currentTimeMillis() + FileUtil.getVideoSynthesis();
        // The compose callbacks are not assumed to run on the UI thread, so each one posts its
        // view changes with runOnUiThread.
        int resultCode = mAliyunIEditor.compose(mVideoParam, outputPath, new AliyunIComposeCallBack() {
            @Override
            public void onComposeError(int errorCode) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCropProgressBg.setVisibility(View.GONE);
                        mCropProgress.setVisibility(View.GONE);
                        audio_start.setEnabled(true);
                    }
                });
                LogUtil.i("Compose error, error code " + errorCode);
            }

            @Override
            public void onComposeProgress(final int progress) {
                LogUtil.i("Compose progress " + progress + "%");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCropProgressBg.setVisibility(View.VISIBLE);
                        mCropProgress.setVisibility(View.VISIBLE);
                        mCropProgress.setProgress(progress);
                    }
                });
            }

            @Override
            public void onComposeCompleted() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCropProgressBg.setVisibility(View.GONE);
                        mCropProgress.setVisibility(View.GONE);

                        // The launch intent is reused with a new target, so its other extras pass
                        // to the publish screen, while video_path now points at the composed file.
                        Intent intent = getIntent();
                        intent.setClass(AudioRecordActivity.this, PublishTopicActivity.class);
                        intent.putExtra("video_path", outputPath);
                        intent.putExtra("video_tag", "");
                        if (null != publishIntent) {
                            intent.putExtra("publish_location", publishIntent.getSerializableExtra("publish_location"));
                            intent.putExtra("publish_type", publishIntent.getIntExtra("publish_type", -1));
                            intent.putExtra("checked_infos", publishIntent.getSerializableExtra("checked_infos"));
                        }
                        isVideoSynthesising = false;
                        startActivityForResult(intent, REQUEST_PUBLISH);
                        audio_start.setEnabled(true);
                    }
                });

            }
        });
        // A non-zero return code is only logged; no callback is assumed to follow it.
        if (0 != resultCode) {
            LogUtil.i("Compose error, error code " + resultCode);
        }
    }

}
