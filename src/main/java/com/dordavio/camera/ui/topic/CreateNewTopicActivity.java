/*
 * Previews a recorded video, lets the user add music, a voice-over and a watermark, and then
 * composes the result into a new file. initView reads the video path, the watermark place and
 * time, and the speed segments from the launching intent. It then builds the editor on a
 * SurfaceView and starts playback once the watermark layout is measured. The embedded fragments
 * call the public methods here to change the editor's audio and overlay state. Meanwhile
 * isVoiceRecording and isVideoSynthesising decide looping, back navigation and repeated composing.
 * The next button composes a square video, and the result either goes back to the caller as an
 * activity result or is posted on RxBus.
 */
package com.dordavio.camera.ui.topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.aliyun.editor.EditorCallBack;
import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIEditor;
import com.aliyun.qupai.editor.AliyunPasterController;
import com.aliyun.qupai.editor.AliyunPasterManager;
import com.aliyun.qupai.editor.impl.AliyunEditorFactory;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBase;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.user.UserSocialDetailRequest;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.event.LawEvent;
import com.dordavio.camera.rx.event.PublishEvent;
import com.dordavio.camera.ui.aliyun.http.MusicFileBean;
import com.dordavio.camera.ui.aliyun.util.VideoConstant;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.topic.fragment.AudioRecordFragment;
import com.dordavio.camera.ui.topic.fragment.VideoSetFragment;
import com.dordavio.camera.ui.topic.model.VideoPlaySpeedInfo;
import com.dordavio.camera.ui.topic.view.FanProgressBar;
import com.dordavio.camera.ui.topic.view.TextureVideoViewOutlineProvider;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.user.model.UserSocialInfo;
import com.dordavio.camera.ui.view.VideoTitleTagView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.FileUtil;
import com.dordavio.camera.utils.Logger;
import com.dordavio.camera.utils.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds one editor instance at a time, which playUpdateVideo can replace. Clicks on the back
 * image, the next text and the play icon are all routed through onClick.
 */
public class CreateNewTopicActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "CreateNew";
    /**
     * Intent extra keys read in initView. The video path must be non-empty, or the screen shows an
     * error toast and sets up nothing else.
     */
    public static final String PARAM_VIDEO_PATH = "video_path";
    public static final String PARAM_SPEED_INFOS = "speed_infos";
    public static final String PARAM_WATERMAKER_PROVINCE = "watermaker_province";
    public static final String PARAM_WATERMAKER_CITY = "watermaker_city";
    /**
     * Read as a long and passed to DateUtils for the watermark text. It falls back to
     * System.currentTimeMillis() when the extra is absent.
     */
    public static final String PARAM_WATERMAKER_TIME = "watermaker_time";
    /**
     * Request code matched in onActivityResult.
     */
    private static final int REQUEST_PUBLISH = 1;
    private ImageView gobackImage;

    private TextView titleRightText;
    private RelativeLayout play_process_layout;
    private ImageView play_icon;
    private TextView play_progress_text;
    private SeekBar play_seekBar;


    private View synthesis_menban;

    private LinearLayout mCropProgressBg;
    private FanProgressBar mCropProgress;

    private SurfaceView mSurfaceView;

    private VideoTitleTagView video_tag;

    private String waterMarkAddress;
    private long waterMarkTime;
    private String videoTag;

    /**
     * Set by addWaterMarkImage to the saved snapshot file. The resetWaterMark layout listener then
     * passes it to both the editor's watermark and the paster manager.
     */
    private String waterMarkPath;//水印图片路径
    private LinearLayout watermark_layout;
    private TextView watermark_phototime;
    private TextView watermark_location;


    private String videoPath;
    private Uri mUri;

    /**
     * Set when the next button starts composing. It is cleared only by a compose error or a
     * nonzero compose return code, not by completion. While it is true, further next taps and
     * system back are ignored.
     */
    private boolean isVideoSynthesising;//视频是否在合成中

    /**
     * Created in initView and recreated in playUpdateVideo. onPause, onResume, onDestroy and the
     * two position getters check it for null, because initView can return before creating it.
     */
    private AliyunIEditor mAliyunIEditor;
    public AliyunPasterController mAliyunPasterController;
    private AliyunPasterManager mPasterManager;
    private AliyunVideoParam mVideoParam;

    private VideoSetFragment videoSetFragment;
    private AudioRecordFragment videoVoiceRecordFragment;//语音
    /**
     * Set to true by applyAudioRecord and never reset in this class.
     */
    private boolean hasSetRecord;//是否设置了录音
    /**
     * True after applyMusic receives a music file; false after it receives null.
     */
    private boolean hasSetMusic;//是否设置了音乐
    /**
     * Path of the last saved voice recording. saveAudioRecord sets it, setVoiceRecord uses it to
     * show the recording again, and the delayed delete in cancleVoiceRecord clears it.
     */
    private String audioPath;

    //视频播放速度信息集合
    private ArrayList<VideoPlaySpeedInfo> playSpeedInfos;

    /**
     * Filled asynchronously by initUserSocial. It stays null until that request succeeds, so
     * getLover may return null early on.
     */
    private UserInfo lover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_topic);
        // initView must run first so the views and editor exist. initUserSocial then fires a
        // request whose result only fills lover.
        initView();
        initUserSocial();
    }

    public void initUserSocial() {
        // Requests the social detail for the user id kept in shared preferences. On success, the
        // response's content string is parsed as JSON into UserSocialInfo and its lover is stored.
        // Failures are ignored, so lover keeps its previous value.
        UserSocialDetailRequest request = new UserSocialDetailRequest("/user/social/detail", getStringFromSp("user_id"));
        dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                String socialJson = response.getResultObj().getString("content");
                UserSocialInfo socialInfo = JSON.parseObject(socialJson, UserSocialInfo.class);
                lover = socialInfo.getLover();
            }

            @Override
            public void onFail(int errorCode, String errorDesc) {
            }
        });
    }

    /**
     * 初始化View
     */
    private void initView() {
        Intent intent = getIntent();
        videoPath = intent.getStringExtra(PARAM_VIDEO_PATH);
        // Watermark data is read only when a video path is present. Without one, the method stops
        // after the toast, leaving the listeners, fragments and editor unset.
        if (!TextUtils.isStrEmpty(videoPath)) {
            String province = intent.getStringExtra(PARAM_WATERMAKER_PROVINCE);
            String city = intent.getStringExtra(PARAM_WATERMAKER_CITY);
            waterMarkAddress = TextUtils.getTopicAddress(province, city);
            waterMarkTime = intent.getLongExtra(PARAM_WATERMAKER_TIME, System.currentTimeMillis());

            // Fixed starting label. setVideoTag can replace it, and the tag travels with the
            // composed video in both completion branches.
            videoTag = "视频日志";
        } else {
            showToast("数据源错误");
            return;
        }
        gobackImage = (ImageView) findViewById(R.id.goback_image);
        gobackImage.setOnClickListener(this);

        titleRightText = (TextView) findViewById(R.id.goto_next);
        // A res_index of 1 relabels the next button here. The same extra later decides, in
        // onComposeCompleted, between returning a result with finish and posting a PublishEvent.
        if (intent.getIntExtra("res_index", 0) == 1) {
            titleRightText.setText("确认");//视频图标确认
        }
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setOnClickListener(this);

        mSurfaceView = (SurfaceView) findViewById(R.id.play_view);
        // Unchecked cast of the serialized list. It may be null; the speed loop below checks for
        // that before use.
        playSpeedInfos = (ArrayList<VideoPlaySpeedInfo>) intent.getSerializableExtra(PARAM_SPEED_INFOS);

        synthesis_menban = findViewById(R.id.synthesis_menban);
        synthesis_menban.setOnClickListener(this);
        play_icon = (ImageView) findViewById(R.id.play_icon);
        play_progress_text = (TextView) findViewById(R.id.play_progress_text);
        play_seekBar = (SeekBar) findViewById(R.id.play_seekBar);
        play_process_layout = (RelativeLayout) findViewById(R.id.play_process_layout);

        play_icon.setOnClickListener(this);
        play_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mAliyunIEditor != null && fromUser) {
                    // Progress is a percentage, so the seek target is duration × progress × 0.01.
                    // For example, a duration of 15000 at progress 40 seeks to 6000. Only user
                    // drags are handled, so the setProgress calls from onPlayProgress do not seek
                    // again.
                    mAliyunIEditor.seek((int) (mAliyunIEditor.getDuration() * progress * 0.01));
                    mAliyunIEditor.resume();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        mCropProgressBg = (LinearLayout) findViewById(R.id.aliyun_crop_progress_bg);
        mCropProgressBg.setVisibility(View.GONE);
        synthesis_menban.setVisibility(View.GONE);
        mCropProgress = (FanProgressBar) findViewById(R.id.aliyun_crop_progress);
        int line_width = DensityUtil.dip2px(5);
        // The ring is 55dp across with a 5dp stroke. The outer radius is half the width minus half
        // the stroke, and the offset shifts by half the stroke so the stroke fits inside. With
        // dip2px(5)=10 and dip2px(55)=110, the radius is 55−5=50 and the offset is (5, 5).
        mCropProgress.setOutRadius(DensityUtil.dip2px(55) / 2 - line_width / 2);
        mCropProgress.setOffset(line_width / 2, line_width / 2);
        mCropProgress.setOutStrokeWidth(line_width);

        watermark_layout = (LinearLayout) findViewById(R.id.watermark_layout);
        watermark_phototime = (TextView) findViewById(R.id.watermark_phototime);
        watermark_location = (TextView) findViewById(R.id.watermark_location);
        watermark_phototime.setText(DateUtils.getWaterMarkDay(waterMarkTime));
        watermark_location.setText(waterMarkAddress);

        try {
            // Makes the preview square at window width minus 20dp and clips it to a rounded
            // outline. Any exception, such as a ClassCastException when the parent layout differs,
            // is swallowed and the preview keeps its layout size.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
            layoutParams.width = layoutParams.height = (int) DensityUtil.getWindowWidth() - DensityUtil.dip2px(20);
            mSurfaceView.setLayoutParams(layoutParams);
            mSurfaceView.setOutlineProvider(new TextureVideoViewOutlineProvider(30));
            mSurfaceView.setClipToOutline(true);
        } catch (Exception e) {
        }

        // The settings fragment goes into the video_set_fragment container. setVoiceRecord and
        // reShowVoiceSetFragment later hide and show it in the same container.
        videoSetFragment = VideoSetFragment.getInstance();//视频话题
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.video_set_fragment, videoSetFragment);
        fragmentTransaction.commit();

        //视频编辑器实例化
        mUri = Uri.fromFile(new File(videoPath));
        // mEditorCallback receives playback end, progress and error events from this editor.
        // playUpdateVideo reuses the same callback for the new editor it creates.
        mAliyunIEditor = AliyunEditorFactory.creatAliyunEditor(mUri, mEditorCallback);
        //获取贴纸管理类
        mPasterManager = mAliyunIEditor.createPasterManager();

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
        try {
            // Sized to the square preview set above. If this throws, a debug toast shows the
            // message and setup stops before init, so nothing plays.
            mPasterManager.setDisplaySize(layoutParams.width, layoutParams.height);
        } catch (Exception exception) {
            showDebugToast(exception.getMessage());
            return;
        }

        //预处理接口，返回值参考ErrorCode
        int ret = mAliyunIEditor.init(mSurfaceView, CreateNewTopicActivity.this);
        //设置显示模式
        mAliyunIEditor.setDisplayMode(VideoConstant.DISPLAY_MODE);
        //ret的值为0，代表视频编辑器初始化成功
        mAliyunIEditor.setVolume(100);

        //设置背景颜色
        mAliyunIEditor.setFillBackgroundColor(Color.BLACK);
        // Speeds are applied only when there is exactly one entry per media part. Each entry rates
        // the span that begins at its start time and lasts endTime − startTime; for example, start
        // 2000 and end 5000 gives a span of 3000.
        if (null != playSpeedInfos && playSpeedInfos.size() == mAliyunIEditor.getSourcePartManager().getMediaPartCount()) {
            for (int i = 0, length = playSpeedInfos.size(); i < length; i++) {
                VideoPlaySpeedInfo videoPlaySpeedInfo = playSpeedInfos.get(i);
                mAliyunIEditor.rate(videoPlaySpeedInfo.getPlaySpeed(), videoPlaySpeedInfo.getStartTime(), videoPlaySpeedInfo.getEndTime() - videoPlaySpeedInfo.getStartTime(), false);
            }
        }
        Logger.e(TAG, "视频个数：" + mAliyunIEditor.getSourcePartManager().getMediaPartCount());
        // On failure, the toast shows and the method returns before the layout listener is added,
        // so playback never starts automatically.
        if (ret != 0) {//如果初始化失败
            showToast("视频编辑器初使化失败");
            return;
        }
        video_tag = (VideoTitleTagView) findViewById(R.id.video_tag);
        // Playback starts only after the first layout pass. The listener removes itself first, so
        // later layouts do not call play again.
        watermark_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                watermark_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mAliyunIEditor.play();
                play_process_layout.setVisibility(View.VISIBLE);
            }
        });
        video_tag.post(new Runnable() {
            @Override
            public void run() {
                mPasterEffecCachetList.clear();
            }
        });
    }

    /**
     * 给视频添加水印图片
     */
    private void addWaterMarkImage() {
        // The drawing cache is copied with createBitmap before caching is disabled, because
        // disabling the cache releases the cached bitmap.
        watermark_layout.setDrawingCacheEnabled(true);
        watermark_layout.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(watermark_layout.getDrawingCache());
        watermark_layout.setDrawingCacheEnabled(false);
        // saveBitmap returns the path, so waterMarkPath is ready when resetWaterMark's listener
        // passes it to the editor on the next line. The scanner broadcast then makes the file
        // visible to the media store.
        waterMarkPath = FileUtil.saveBitmap(bitmap, true);
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(waterMarkPath)));
        sendBroadcast(intent);
    }

    /**
     * A value of -1 means no music or dub is applied. applyMusic reads dubId to choose between a
     * 25 and a 50 mix weight.
     */
    private int musicId = -1;
    private int dubId = -1;
    private int vedioSound = 50;
    /**
     * Kept so the previous music or dub effect can be removed before a new one is applied.
     */
    private EffectBean lastMusicBean;
    private EffectBean lastAudioBean;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goback_image:
                // Leaving is refused while a voice recording is active. The dialog's confirm
                // button only posts a LawEvent on RxBus; this method does not finish the screen
                // itself.
                if (isVoiceRecording) {
                    showToast("录音生成中，请稍候再试。");
                    return;
                }
                new TipsDialog(this, "", "返回后视频将被删除", "取消", "确认", new TipsDialog.TipsBtnClickCallBack() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        RxBus.getInstance().post(new LawEvent(546));
                    }
                }).show();
                break;
            case R.id.goto_next:
                // The flag is set before composing, so a second tap during composing is ignored.
                // The fragment is told first, and then startVideoSynthesis starts composing.
                if (isVideoSynthesising) {//如果正在合成视频，不再调用合成
                    return;
                }
                mAliyunIEditor.stop();
                isVideoSynthesising = true;
                if (null != videoSetFragment) {
                    videoSetFragment.startVideoSynthesis();
                }
                startVideoSynthesis();
                break;
            case R.id.play_icon:
                if (mAliyunIEditor != null) {
                    // Toggles between pause and resume and swaps the icon. resume is used only
                    // when the editor reports itself paused.
                    if (mAliyunIEditor.isPaused()) {
                        mAliyunIEditor.resume();
                        play_icon.setImageResource(R.mipmap.video_play_status_play);
                    } else {
                        mAliyunIEditor.pause();
                        play_icon.setImageResource(R.mipmap.video_play_status_stop);
                    }
                }
                break;
        }
    }

    /**
     * 编辑器回调接口
     */
    private EditorCallBack mEditorCallback = new EditorCallBack() {
        private int count = 0;

        // Runs on the UI thread. Normally the preview loops through replay. While recording,
        // reaching the end of the video stops the recorder instead, but only if the record
        // fragment is resumed.
        @Override
        public void onEnd(int duration) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isVoiceRecording) {
                        mAliyunIEditor.replay();
                    } else {
                        if (null != videoVoiceRecordFragment && videoVoiceRecordFragment.isResumed()) {
                            videoVoiceRecordFragment.stopRecord();
                        }
                    }
                }
            });
            Logger.e(TAG, "onEnd state: " + duration);
        }

        @Override
        public void onError(final int errorCode) {
            Logger.e(TAG, "play error " + errorCode);
            // Posted to the main looper because toasts need the UI thread. Some codes get a fixed
            // message, the listed codes show the raw number, and all others show a
            // composing-failure message with the code.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    switch (errorCode) {
                        case -2000401:
                        case -10008008:
                            CreateNewTopicActivity.this.showToast("不支持文件");
                            break;
                        case -20004002:
                        case -20004001:
                            CreateNewTopicActivity.this.showToast("不支持的音频格式");
                            break;
                        case -10004008:
                            CreateNewTopicActivity.this.showToast("解码失败");
                            break;
                        case -10008007:
                        case -10008006:
                        case -10008005:
                        case -10008004:
                        case -10008003:
                        case -10008002:
                        case -10008001:
                        case -10006004:
                        case -10006003:
                        case -10006002:
                        case -10006001:
                        case -10004009:
                        case -10004007:
                        case -10004006:
                        case -10004005:
                        case -10004004:
                        case -10004003:
                        case -10004002:
                        case -10004001:
                        case 10004004:
                        case 10004005:
                        case 10006002:
                        case 10006003:
                            CreateNewTopicActivity.this.showToast("错误码是" + errorCode);
                            break;
                        default:
                            CreateNewTopicActivity.this.showToast("视频合成失败" + errorCode);
                            break;
                    }
                }
            });
        }

        @Override
        public int onCustomRender(int i, int i1, int i2) {
            Logger.e(TAG, "onCustomRender");
            return i;
        }

        @Override
        public int onTextureRender(int i, int i1, int i2) {
            Logger.e(TAG, "onTextureRender");
            return 0;
        }

        @Override
        public void onPlayProgress(final long currentPlayTime, final long duration) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (currentPlayTime >= mAliyunIEditor.getDuration()) {
                        mAliyunIEditor.play();
                        mAliyunIEditor.seek(0);
                    }
                    play_seekBar.setProgress((int) (mAliyunIEditor.getCurrentPlayPosition() / (double) mAliyunIEditor.getDuration() * 100));
                    play_progress_text.setText(DateUtils.getVideoDuration(mAliyunIEditor.getCurrentPlayPosition() / 1000) + "/" + DateUtils.getVideoDuration(mAliyunIEditor.getDuration() / 1000));
                }
            });
        }

        @Override
        public void onDataReady() {
            Logger.e(TAG, "onDataReady");
        }
    };

    private List<EffectBase> mPasterEffecCachetList = new ArrayList<>();
    @Override
    protected void onPause() {
        super.onPause();
        if (mAliyunIEditor != null) {
            mAliyunIEditor.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mAliyunIEditor) {
            mAliyunIEditor.play();
        }
    }

    @Override
    protected void onDestroy() {
        // The editor is stopped and destroyed before super.onDestroy.
        if (null != mAliyunIEditor) {
            mAliyunIEditor.stop();
            mAliyunIEditor.onDestroy();//销毁编辑SDK
        }
        super.onDestroy();
    }

    /**
     * 合成视频
     */
    private void startVideoSynthesis() {
        // Output is square at the window width in pixels, 30 fps with a GOP of 250. crf and
        // bitrate are passed to the SDK as 0, and quality, scale mode and codec come from
        // VideoConstant.
        mVideoParam = new AliyunVideoParam.Builder()
                .frameRate(30)
                .gop(250)
                .crf(0)
                .bitrate(0)
                .videoQuality(VideoConstant.VIDEO_QUALITY)
                .scaleMode(VideoConstant.DISPLAY_MODE)
                .outputWidth((int) DensityUtil.getWindowWidth())
                .outputHeight((int) DensityUtil.getWindowWidth())
                .videoCodec(VideoConstant.VIDEO_CODECS)
                .build();
        //输出路径
        String editOutPutPath = FileUtil.getDirVideo() + File.separator + FileUtil.getTemporaryPath() + (System.currentTimeMillis()) + FileUtil.getVideoSynthesis();
        // The path is built from the current time, so each compose writes a new file. Every
        // callback below switches to the UI thread with runOnUiThread before touching views.
        int code = mAliyunIEditor.compose(mVideoParam, editOutPutPath, new AliyunIComposeCallBack() {
            @Override
            public void onComposeError(int errorCode) {
                // Clears the composing flag and hides the progress overlay so the next button
                // works again.
                CreateNewTopicActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isVideoSynthesising = false;
                        mCropProgressBg.setVisibility(View.GONE);
                        mCropProgress.setVisibility(View.GONE);
                        synthesis_menban.setVisibility(View.GONE);
                    }
                });
                Logger.e(TAG, "Compose error1, error code " + errorCode);
            }

            @Override
            public void onComposeProgress(final int progress) {
                Logger.e(TAG, "Compose progress " + progress + "%");
                // Each progress update makes the overlay visible and moves the ring, so the
                // overlay appears on the first progress callback.
                CreateNewTopicActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mCropProgressBg.setVisibility(View.VISIBLE);
                        mCropProgress.setVisibility(View.VISIBLE);
                        synthesis_menban.setVisibility(View.VISIBLE);
                        mCropProgress.setProgress(progress);
                    }
                });
            }

            @Override
            public void onComposeCompleted() {
                Logger.e(TAG, "onComposeCompleted onComposeCompleted");
                CreateNewTopicActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The overlay is hidden, but isVideoSynthesising stays true on both
                        // branches below.
                        mCropProgressBg.setVisibility(View.GONE);
                        mCropProgress.setVisibility(View.GONE);
                        synthesis_menban.setVisibility(View.GONE);
                        // Without the settings fragment, publishType defaults to 1.
                        int publishType;
                        if (videoSetFragment != null) {
                            publishType = videoSetFragment.getPublishType();
                        } else {
                            publishType = 1;
                        }
                        // When the caller expects a result, the output path, tag, publish settings
                        // and muid are returned as bgm_id, and the file is scanned before finish.
                        // Otherwise, the same data is posted as a PublishEvent followed by a
                        // LawEvent, and the screen stays open.
                        if (1 == getIntent().getIntExtra("res_index", 0)) {
                            Intent intent = new Intent();
                            intent.putExtra("video_path", editOutPutPath);
                            intent.putExtra("video_tag", videoTag);
                            if (videoSetFragment != null) {
                                intent.putExtra("publish_location", videoSetFragment.getPublishLocation());
                                intent.putExtra("checked_infos", videoSetFragment.getJoinTopicsInfos());
                            }
                            intent.putExtra("publish_type", publishType);
                            intent.putExtra("operation_type", PublishTopicActivity.OPERATION_PUBLISH);
                            // Holds the id of the last music file chosen, or -1 if none was ever
                            // chosen.
                            intent.putExtra("bgm_id", muid);
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,Uri.fromFile(new File(editOutPutPath))));
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            PublishEvent publishEvent = new PublishEvent(8217);
                            publishEvent.path = editOutPutPath;
                            publishEvent.tag = videoTag;
                            publishEvent.publishType = publishType;
                            publishEvent.bgmId = muid;
                            if (videoSetFragment != null) {
                                publishEvent.locationInfo = videoSetFragment.getPublishLocation();
                                publishEvent.tagInfos = videoSetFragment.getJoinTopicsInfos();
                            }
                            Logger.test("kjlkjl");
                            RxBus.getInstance().post(publishEvent);
                            RxBus.getInstance().post(new LawEvent(1092));
                        }
                    }
                });
            }
        });

        // A nonzero return code is logged and composing can be started again.
        if (code != 0) {
            isVideoSynthesising = false;
            Logger.e(TAG, "Compose error2, error code " + code);
        }
    }

    /**
     * 重置水印
     */
    public void resetWaterMark(String phototime, String location) {
        // Sets the new texts right away. The snapshot and watermark wait for the next layout pass,
        // so the image reflects the re-measured text sizes.
        watermark_phototime.setText(phototime);
        watermark_location.setTextColor(ContextCompat.getColor(this, R.color.white));
        watermark_location.setText(location);
        watermark_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                addWaterMarkImage();
                // Width and height are given as fractions of the window width, x as half the
                // layout width over the surface width, and y as 0.1. For example, a 300×80 layout
                // with window width 1080 and surface width 1040 gives about 0.278, 0.074 and
                // 0.144.
                mAliyunIEditor.applyWaterMark(waterMarkPath, (float) watermark_layout.getWidth() / DensityUtil.getWindowWidth(), (float) watermark_layout.getHeight() / DensityUtil.getWindowWidth(), (float) watermark_layout.getWidth() / mSurfaceView.getWidth() / 2, 0.1f);
                mPasterManager.addPaster(waterMarkPath);
                // The listener removes itself after one run, so each resetWaterMark call applies
                // the watermark once.
                watermark_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_PUBLISH:
                // A non-OK result reloads the original videoPath into a fresh editor.
                if (resultCode == Activity.RESULT_OK) {
                    if (null != data) {
                        int type = data.getIntExtra("operation_type", -1);
                        if (PublishTopicActivity.OPERATION_BACK == type) {
                            // OPERATION_BACK only stores the returned intent. Any other type is
                            // passed back with bgm_id added and the screen finishes.
                            publishIntent = data;
                        } else {
                            data.putExtra("bgm_id", muid);
                            setResult(RESULT_OK, data);
                            finish();
                        }
                    }
                } else {
                    playUpdateVideo(videoPath);
                }
                break;
        }
    }

    /**
     * 视频编辑完重新播放
     */
    private void playUpdateVideo(String videoPath) {
        // Destroys the current editor and builds a new one on the same SurfaceView and callback.
        // Unlike initView, it returns before applying speeds when init fails, and it plays
        // immediately instead of waiting for layout.
        mUri = Uri.fromFile(new File(videoPath));
        if (mAliyunIEditor != null) {
            mAliyunIEditor.onDestroy();
        }
        mAliyunIEditor = AliyunEditorFactory.creatAliyunEditor(mUri, mEditorCallback);
        //预处理接口，返回值参考ErrorCode
        int ret = mAliyunIEditor.init(mSurfaceView, CreateNewTopicActivity.this);
        //设置显示模式
        mAliyunIEditor.setDisplayMode(VideoConstant.DISPLAY_MODE);
        //ret的值为0，代表视频编辑器初始化成功
        mAliyunIEditor.setVolume(100);

        //设置背景颜色
        mAliyunIEditor.setFillBackgroundColor(Color.BLACK);
        if (ret != 0) {//如果初始化失败
            showToast("视频编辑器初使化失败");
            return;
        }
        if (null != playSpeedInfos && playSpeedInfos.size() == mAliyunIEditor.getSourcePartManager().getMediaPartCount()) {
            for (int i = 0, length = playSpeedInfos.size(); i < length; i++) {
                VideoPlaySpeedInfo videoPlaySpeedInfo = playSpeedInfos.get(i);
                mAliyunIEditor.rate(videoPlaySpeedInfo.getPlaySpeed(), videoPlaySpeedInfo.getStartTime(), videoPlaySpeedInfo.getEndTime() - videoPlaySpeedInfo.getStartTime(), false);
            }
        }
        mAliyunIEditor.play();
        Logger.e(TAG, "mAliyunIEditor count" + mAliyunIEditor.getSourcePartManager().getMediaPartCount());
    }

    public String getWaterMarkAddress() {
        return waterMarkAddress;
    }

    public long getWaterMarkTime() {
        return waterMarkTime;
    }

    public String getVideoTag() {
        return videoTag;
    }

    /**
     * The tag set here is the one sent when composing completes.
     */
    public void setVideoTag(String videoTag) {
        this.videoTag = videoTag;
    }

    /**
     * 设置语音录制fragment
     */
    public void setVoiceRecord() {
        // Swaps the settings fragment for the record fragment, creating it on first use. On later
        // opens, it shows the saved recording if one exists, or otherwise calls the fragment's
        // onResume directly. The next and back buttons are hidden until the recording is saved or
        // cancelled.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(videoSetFragment);
        if (null == videoVoiceRecordFragment) {
            videoVoiceRecordFragment = AudioRecordFragment.getInstance();
            fragmentTransaction.add(R.id.video_set_fragment, videoVoiceRecordFragment);
        } else {
            if (null != audioPath) {
                videoVoiceRecordFragment.showAudio(audioPath);//显示语音文件
            } else {
                videoVoiceRecordFragment.onResume();
            }
            fragmentTransaction.show(videoVoiceRecordFragment);
        }
        titleRightText.setVisibility(View.GONE);
        gobackImage.setVisibility(View.INVISIBLE);
        fragmentTransaction.commit();
        // Any applied dub is removed between pause and resume, so the preview plays without it.
        // lastAudioBean is not cleared here.
        mAliyunIEditor.pause();
        if (null != lastAudioBean) {
            mAliyunIEditor.removeDub(lastAudioBean);
        }
        mAliyunIEditor.resume();
    }

    /**
     * 取消录制语音
     */
    public void cancleVoiceRecord() {
        // The dub was removed when recording opened and is not applied again.
        dubId = -1;
        // Restores the title buttons and the settings fragment's icon, then returns to the
        // settings fragment with playback resumed.
        gobackImage.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        if (null != videoSetFragment) {
            videoSetFragment.resetVideoIcon();
        }
        reShowVoiceSetFragment();
        playingResume();
        // Handler() binds to the calling thread's looper; this method is called from the UI in the
        // code shown.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After one second, the recorded file and its MediaStore row are deleted and
                // audioPath cleared, only if the file still exists.
                if (null != audioPath) {
                    if (new File(audioPath).exists()) {
                        //将录制过的audioPath文件删除掉
                        getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "_data= ?", new String[]{audioPath});
                        new File(audioPath).delete();
                        audioPath = null;
                    }
                }
            }
        }, 1000);
    }

    /**
     * 显示VideoSetFragment
     */
    public void reShowVoiceSetFragment() {
        // Hides the record fragment, shows the settings fragment, unmutes, seeks to 1 and resumes.
        // It clears isVoiceRecording, so onEnd loops again and the back image works.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (null != videoVoiceRecordFragment) {
            fragmentTransaction.hide(videoVoiceRecordFragment);
        }
        if (null != videoSetFragment) {
            fragmentTransaction.show(videoSetFragment);
        }
        fragmentTransaction.commit();
        mAliyunIEditor.setAudioSilence(false);//打开声音
        mAliyunIEditor.seek(1);
        playingResume();
        isVoiceRecording = false;
    }

    /**
     * 开始录制
     */
    public void startVoiceRecord() {
        // The flag is set before playback, so onEnd stops the recorder instead of replaying when
        // the video ends. The editor is muted while recording.
        isVoiceRecording = true;
        mAliyunIEditor.setAudioSilence(true);//关闭声音
        mAliyunIEditor.seek(1);
        mAliyunIEditor.play();
    }

    /**
     * 语音录制完成
     */
    public void voiceRecordComplete() {
        // The flag stays true, so the preview still does not loop on end and the back image stays
        // blocked, while the sound is turned back on.
        isVoiceRecording = true;
        mAliyunIEditor.setAudioSilence(false);
        mAliyunIEditor.seek(1);
        mAliyunIEditor.play();
    }

    /**
     * 得到视频时长
     */
    public long getVideoDuration() {
        // Returns the duration divided by 1000 as an integer, or 1 when there is no editor.
        // Callers multiply by 1000 again, so a duration of 15500 becomes 15 and then 15000.
        if (null == mAliyunIEditor) {
            return 1;
        }
        return mAliyunIEditor.getDuration() / 1000;

    }

    /**
     * 获取视频播放进度
     */
    public long getVideoCurrentPosition() {
        // Same integer division as getVideoDuration; returns 0 when there is no editor.
        if (null == mAliyunIEditor) {
            return 0;
        }
        return mAliyunIEditor.getCurrentPlayPosition() / 1000;
    }

    /**
     * True from startVoiceRecord until reShowVoiceSetFragment, saveAudioRecord or applyAudioRecord
     * clears it. It decides what onEnd does and whether the back image may leave.
     */
    private boolean isVoiceRecording;
    /**
     * Set from the music file's id in applyMusic and sent as bgm_id. Choosing no music later does
     * not reset it.
     */
    long muid = -1;

    /**
     * 保存语音录制到此界面
     */
    public void saveAudioRecord(int type, String path) {
        // Restores the normal UI and stops the fragment's own playback before applying the file,
        // so only the editor plays the new dub.
        isVoiceRecording = false;
        audioPath = path;//保存语音文件地址
        titleRightText.setVisibility(View.VISIBLE);
        gobackImage.setVisibility(View.VISIBLE);
        reShowVoiceSetFragment();
        videoSetFragment.showAudioRecordEditUi();
        if (null != videoVoiceRecordFragment) {
            videoVoiceRecordFragment.stopVoicePlay();
        }
        applyAudioRecord(type, path);
    }

    /**
     * 添加录音
     */
    private void applyAudioRecord(int type, String path) {
        // Pauses the editor and removes any previous dub, then applies the recording from time 0
        // across the whole video at weight 100.
        mAliyunIEditor.pause();
        hasSetRecord = true;
        if (null != lastAudioBean) {
            int result = mAliyunIEditor.removeDub(lastAudioBean);
            Logger.e(TAG, "result:" + result);
        }
        // 没有录音文件时沿用传入的 type 作为混音 id
        int audioId = type;
        EffectBean dubBean = new EffectBean();
        dubBean.setId(type);
        dubBean.setPath(path);
        // With a null path no dub is applied, audioId stays equal to type, and the mix weight
        // below goes to that id unless it is -1.
        if (dubBean.getPath() != null) {
            dubBean.setStartTime(0);
            dubBean.setDuration(Integer.MAX_VALUE);
            dubBean.setStreamStartTime(0);
            // The stream duration is the video duration in whole seconds × 1000, so any fraction
            // of a second is dropped.
            dubBean.setStreamDuration(getVideoDuration() * 1000);
            dubBean.setWeight(100);
            audioId = mAliyunIEditor.applyDub(dubBean);
            // dubId records the id returned by applyDub; applyMusic reads it later to choose the
            // music weight.
            dubId = audioId;
            Logger.e(TAG, "audioId : " + audioId);
            lastAudioBean = dubBean;
        }
        if (audioId != -1) {
            // Sets the dub to a 50 mix weight. The method then rewinds to 0, clears the recording
            // flag and resumes.
            mAliyunIEditor.applyMusicMixWeight(audioId, 50);
        }
        mAliyunIEditor.seek(0);
        isVoiceRecording = false;
        playingResume();
    }

    /**
     * Resumes when paused, calls play when stopped, and does nothing while playing, so repeated
     * calls are harmless.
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
     * 添加音乐
     */
    public void applyMusic(MusicFileBean musicFile, long startPos) {
        // Pauses the editor and removes the previous music first. A null file therefore removes
        // the music and clears hasSetMusic, but muid keeps its last value.
        mAliyunIEditor.pause();
        if (lastMusicBean != null) {
            mAliyunIEditor.removeMusic(lastMusicBean);
        }
        if (null != musicFile) {
            hasSetMusic = true;
            EffectBean musicBean = new EffectBean();
            muid = musicFile.id;
            musicBean.setPath(musicFile.getPath());
            Logger.e(TAG, "effect path " + musicBean.getPath());
            if (musicBean.getPath() != null) {
                musicBean.setStartTime(0);
                musicBean.setDuration(Integer.MAX_VALUE);
                // startPos is multiplied by 1000 for the stream start. For example, 12 starts the
                // track at 12000, and the track plays for the video's length.
                musicBean.setStreamStartTime(startPos * 1000);
                musicBean.setStreamDuration(getVideoDuration() * 1000);
                musicId = mAliyunIEditor.applyMusic(musicBean);
                if (dubId != -1) {
                    musicBean.setWeight(25);
                } else {
                    musicBean.setWeight(50);
                }
                Logger.e(TAG, "musicId : " + musicId);
                lastMusicBean = musicBean;
            }
            // The mix weight is 25 when a dub is applied, so voice and music share the mix, and 50
            // otherwise. If the path was null, musicId keeps its previous value here.
            if (musicId != -1) {
                if (dubId != -1) {
                    mAliyunIEditor.applyMusicMixWeight(musicId, 25);
                } else {
                    mAliyunIEditor.applyMusicMixWeight(musicId, 50);
                }
            }
        } else {
            hasSetMusic = false;
        }
        mAliyunIEditor.seek(0);
        playingResume();
    }


    public boolean isHasSetMusic() {
        return hasSetMusic;
    }

    public boolean isHasSetRecord() {
        return hasSetRecord;
    }

    @Override
    public void onBackPressed() {
        // Refused while composing. Otherwise, it shows the same confirmation as the back image,
        // but without the recording check.
        if (isVideoSynthesising) {
            showToast("视频正在生成中，请勿退出");
            return;
        }
        new TipsDialog(this, "", "返回后视频将被删除", "取消", "确认", new TipsDialog.TipsBtnClickCallBack() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                RxBus.getInstance().post(new LawEvent(546));
            }
        }).show();
    }

    /**
     * Stores the intent returned with OPERATION_BACK in onActivityResult.
     */
    private Intent publishIntent;

    public UserInfo getLover() {
        return lover;
    }
}
