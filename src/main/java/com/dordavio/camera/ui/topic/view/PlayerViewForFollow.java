/*
 * Wraps a video player in a vertical LinearLayout that inflates the video_play_layout controls,
 * renders into a TextureView and shows a play icon, mute toggle and seek bar. prepareVideo builds
 * a VidSts source from stored credentials and prepares it; playVideo, pausePlayer and stopPlay
 * drive it afterwards. Player info and state events update the seek bar, progress text and icon
 * and are forwarded with the current item position and topic guid to an
 * IVideoStatusChangeCallback. A single tap toggles the control bar and a double tap reports a
 * like. Destroying the surface or calling destroyPlayer releases the player and nulls it, so most
 * later calls return early.
 */
package com.dordavio.camera.ui.topic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.InfoBean;
import com.aliyun.player.source.VidSts;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.recordUpLoading.RecordUpload;
import com.dordavio.camera.net.request.topic.TopicPlayRequest;
import com.dordavio.camera.ui.aliyun.util.VideoConstant;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.Logger;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;

/**
 * One instance holds one player at a time; the position and guid fields identify which list item
 * it is playing for callbacks.
 */
public class PlayerViewForFollow extends LinearLayout {
    private String playingTopicGuid;
    private AliPlayer aliyunVodPlayer;
    private Surface mSurface;
    private RelativeLayout play_process_layout;
    private ImageView play_icon, volume_status;
    private TextView play_progress_text;
    private SeekBar play_seekBar;
    private TextureView video_textureview;
    /**
     * Last progress the user dragged to, read as a percentage of the duration when the drag ends.
     */
    private int seekBarValues;
    /**
     * Mirrors the player state: set true only on IPlayer.started and false on every other state
     * change, so it lags behind start and pause calls until the listener runs.
     */
    private boolean isPlaying;
    /**
     * Reset when a drag starts and set by any user progress change, so a touch with no movement
     * does not seek.
     */
    private boolean isProcessByUser;
    private View menban_view;
    private TopicInfo topicInfo;
    private boolean isNoDetachCallback;
    private IVideoStatusChangeCallback videoStatusChangeCallback;
    public static final String TAG = "playerview";
    private IPreparePathVideoSuccess preparePathVideoSuccess;
    /**
     * Written by the gesture callbacks on the UI thread and read by the delayed single-tap
     * runnable.
     */
    private boolean isDoubleClicked;
    /**
     * Limits the error handler to one refresh attempt between successful prepares.
     */
    private boolean isErrorRetried;
    private int playingItemPosition;
    private boolean isPlayVideo;
    /**
     * Zero unless the sizing constructor is used; the size is applied only when both values are
     * positive.
     */
    private int width;
    private int height;
    public PlayerViewForFollow(Context context) {
        super(context);
        init();
    }

    public PlayerViewForFollow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerViewForFollow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Assigns the size before init so initPlayer can apply it to the inflated layout.
     */
    public PlayerViewForFollow(Context context,int width,int height) {
        super(context);
        this.width = width;
        this.height = height;
        init();
    }

    /**
     * Called by every constructor, so each view builds its own player and listeners at
     * construction.
     */
    private void init() {
        setOrientation(VERTICAL);
        initPlayer();
    }

    /**
     * Wires the whole view; it must run before any other method because those use the fields it
     * fills.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initPlayer() {
        // Inflated without a parent, so addView below gives it default LinearLayout.LayoutParams,
        // which is what makes the cast on the resize path valid.
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.video_play_layout, null);
        play_icon = inflate.findViewById(R.id.play_icon);
        volume_status = inflate.findViewById(R.id.volume_status);
        play_progress_text = inflate.findViewById(R.id.play_progress_text);
        play_seekBar = inflate.findViewById(R.id.play_seekBar);
        video_textureview = inflate.findViewById(R.id.video_textureview);
        play_process_layout = inflate.findViewById(R.id.play_process_layout);
        menban_view = inflate.findViewById(R.id.menban_view);
        addView(inflate);
        if(width > 0 && height >0){
            LinearLayout.LayoutParams attributes = (LinearLayout.LayoutParams) inflate.getLayoutParams();
            attributes.width = width;
            attributes.height = height;
            inflate.setLayoutParams(attributes);
        }
        // Created here, before the surface exists; the surface listener attaches the surface when
        // it becomes available.
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(getContext());
        aliyunVodPlayer.setOnInfoListener(new IPlayer.OnInfoListener() {
            @Override
            public void onInfo(InfoBean infoBean) {
                // Only looping restart, current position and buffered position are handled; the
                // seek bar is driven as a 0 to 100 percentage of the duration.
                switch (infoBean.getCode()) {
                    //本次播放视频开始循环播放
                    case LoopingStart:
                        play_seekBar.setProgress(0);
                        play_progress_text.setText("0" + "/" + TextUtils.getVideoShowTime(aliyunVodPlayer.getDuration()));
                        break;
                    //当前播放位置
                    case CurrentPosition:
                        // A zero duration would divide by zero below, so the bar is cleared and
                        // the text left unchanged.
                        if (aliyunVodPlayer.getDuration() == 0) {
                            play_seekBar.setProgress(0);
                            play_seekBar.setSecondaryProgress(0);
                            return;
                        }
                        play_progress_text.setText(TextUtils.getVideoShowTime(infoBean.getExtraValue()) + "/" + TextUtils.getVideoShowTime(aliyunVodPlayer.getDuration()));
                        // Position times 100 over duration, in integer math; for example position
                        // 15000 of duration 60000 gives 1500000 / 60000 = 25.
                        play_seekBar.setProgress((int) (infoBean.getExtraValue() * 100 / aliyunVodPlayer.getDuration()));
                        break;
                    //缓冲位置
                    case BufferedPosition:
                        if (aliyunVodPlayer.getDuration() == 0) {
                            play_seekBar.setProgress(0);
                            play_seekBar.setSecondaryProgress(0);
                            return;
                        }
                        // Same percentage formula as the current position, applied to the buffered
                        // position as secondary progress.
                        play_seekBar.setSecondaryProgress((int) (infoBean.getExtraValue() * 100 / aliyunVodPlayer.getDuration()));
                        break;
                    default:
                        break;
                }
            }
        });
        aliyunVodPlayer.setOnStateChangedListener(new IPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int i) {
                // The state code is forwarded unchanged for started, paused and stopped. Every
                // other state clears isPlaying without notifying the callback.
                switch (i) {
                    case IPlayer.started:
                        isPlaying = true;
                        play_icon.setImageResource(R.mipmap.video_play_status_play);
                        if (videoStatusChangeCallback != null) {
                            videoStatusChangeCallback.videoStatusChange(playingItemPosition, IPlayer.started);
                        }
                        break;
                    case IPlayer.paused:
                        play_icon.setImageResource(R.mipmap.video_play_status_stop);
                        isPlaying = false;
                        if (videoStatusChangeCallback != null) {
                            videoStatusChangeCallback.videoStatusChange(playingItemPosition, IPlayer.paused);
                        }
                        break;
                    case IPlayer.stopped:
                        play_icon.setImageResource(R.mipmap.video_play_status_stop);
                        isPlaying = false;
                        if (videoStatusChangeCallback != null) {
                            videoStatusChangeCallback.videoStatusChange(playingItemPosition, IPlayer.stopped);
                        }
                        break;
                    default:
                        isPlaying = false;
                        play_icon.setImageResource(R.mipmap.video_play_status_stop);
                        break;
                }
            }
        });
        // Single-pointer touches on the texture view feed this detector to tell single taps from
        // double taps.
        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                isDoubleClicked = true;
                //双击话题为点赞
                if (videoStatusChangeCallback != null) {
                    videoStatusChangeCallback.lickedTopic(playingItemPosition);
                }
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                isDoubleClicked = false;
                // onSingleTapUp also fires on the first tap of a double tap. Waiting the double tap
                // timeout gives onDoubleTap time to set isDoubleClicked and cancel the control
                // toggle.
                new Handler().postDelayed(() -> {
                    if(isDoubleClicked){
                        return;
                    }
                    // Showing the control bar also shows the volume icon; hiding it leaves the
                    // volume icon as it is.
                    if (play_process_layout.getVisibility() == GONE || play_process_layout.getVisibility() == INVISIBLE) {
                        play_process_layout.setVisibility(VISIBLE);
                        volume_status.setVisibility(VISIBLE);
                    } else {
                        play_process_layout.setVisibility(GONE);
                    }

                }, ViewConfiguration.getDoubleTapTimeout());
                return super.onSingleTapUp(e);
            }
        });
        // Returning true consumes every touch, including multi-pointer ones that skip the
        // detector, so the texture view takes the whole gesture stream.
        video_textureview.setOnTouchListener((v, event) -> {
            if (event.getPointerCount() == 1) {
                gestureDetector.onTouchEvent(event);
            }
            return true;
        });
        aliyunVodPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                if(videoStatusChangeCallback != null){
                    videoStatusChangeCallback.onFirstFrameStarted(playingItemPosition,playingTopicGuid);
                }
            }
        });
        // The player draws into a Surface wrapped around the texture, so nothing renders until
        // onSurfaceTextureAvailable has run.
        video_textureview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                // The Surface is kept so it can be released with the texture.
                mSurface = new Surface(surfaceTexture);
                if (aliyunVodPlayer != null) {
                    aliyunVodPlayer.setSurface(mSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
                if (aliyunVodPlayer != null) {
                    // Asks the player to redraw at the new texture size.
                    aliyunVodPlayer.redraw();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Tearing down the texture also stops and releases the player, after which the
                // null-checked methods of this view do nothing.
                if (aliyunVodPlayer != null) {
                    aliyunVodPlayer.stop();
                    aliyunVodPlayer.release();
                    aliyunVodPlayer = null;
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
        // Applies the shared mute flag at creation, so a new view starts in the same mute state as
        // the others.
        setvolumeStatus();
        volume_status.setOnClickListener((lister) -> {
            if (aliyunVodPlayer == null) {
                return;
            }
            // The flag is a static on VideoConstant, so the new value is seen by every view that
            // reads it; volumeChanged passes this view's guid to the callback.
            VideoConstant.isAudioSilence = !VideoConstant.isAudioSilence;
            setvolumeStatus();
            //通知列表播放器
            if(videoStatusChangeCallback != null){
                videoStatusChangeCallback.volumeChanged(playingTopicGuid);
            }
        });
        play_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Set only by user changes, so the seek below runs only if the user moved the bar
                // since the touch started.
                if (fromUser) {
                    isProcessByUser = true;
                    seekBarValues = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Starts each drag as not yet moved by the user.
                isProcessByUser = false;

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (aliyunVodPlayer == null) {
                    return;
                }
                if (!isProcessByUser) {
                    return;
                }
                // Converts the stored percentage back to a position; for example duration 60000
                // and progress 25 give 60000 * 25 * 0.01 = 15000.
                aliyunVodPlayer.seekTo((int) (aliyunVodPlayer.getDuration() * seekBarValues * 0.01));
                // Playback resumes after a seek even if it was paused before the drag.
                aliyunVodPlayer.start();
            }
        });
        play_icon.setOnClickListener((play) -> {
            if (aliyunVodPlayer == null) {
                return;
            }
            // Toggles on isPlaying, which becomes true only on IPlayer.started.
            if (this.isPlaying) {
                aliyunVodPlayer.pause();
            } else {
                aliyunVodPlayer.start();
            }
        });
    }

    /**
     * Sets both the icon and the player's mute state from the shared flag; does nothing before the
     * player and icon exist or after release.
     */
    public void setvolumeStatus() {
        if (aliyunVodPlayer == null || volume_status == null) {
            return;
        }
        if (VideoConstant.isAudioSilence) {
            volume_status.setImageResource(R.mipmap.video_volume_status_open);
            aliyunVodPlayer.setMute(true);
        } else {
            volume_status.setImageResource(R.mipmap.video_volume_status_close);
            aliyunVodPlayer.setMute(false);
        }
    }

    /**
     * Changes only the icon for a volume level of zero or less versus above zero; the player's
     * mute state is left as it is.
     */
    public void setPlayerVolumn(int volume) {
        LogUtil.i("volume: "+volume);
        //根据音量大小显示音量变化
        if (volume <= 0) {
            volume_status.setImageResource(R.mipmap.video_volume_status_open);
        } else {
            volume_status.setImageResource(R.mipmap.video_volume_status_close);
        }
    }

    /**
     * Records the position, guid and callback used by all later events, then sets the source and
     * listeners and starts an asynchronous prepare; a null topic or guid leaves everything
     * unchanged.
     */
    public void prepareVideo(int playingItemPosition, TopicInfo topicInfo,IVideoStatusChangeCallback videoStatusChangeCallback) {
        if(topicInfo == null){
            return;
        }
        try {
            if(topicInfo.getGuid() == null){
                return;
            }
            this.playingItemPosition = playingItemPosition;
            this.playingTopicGuid = topicInfo.getGuid();
            this.videoStatusChangeCallback = videoStatusChangeCallback;
            // The video url is passed as the vid of the STS source.
            String videoPath = topicInfo.getVideourl();
            // The three credentials are read again on every prepare, so each prepare uses the
            // values currently stored.
            String accesskeyid = SharedPreferenceUtil.getStringFromSp("accesskeyid");
            String accesskeysecret = SharedPreferenceUtil.getStringFromSp("accesskeysecret");
            String securitytoken = SharedPreferenceUtil.getStringFromSp("securitytoken");
            VidSts vidSts = new VidSts();
            vidSts.setVid(videoPath);
            vidSts.setAccessKeyId(accesskeyid);
            vidSts.setAccessKeySecret(accesskeysecret);
            vidSts.setSecurityToken(securitytoken);
            aliyunVodPlayer.setDataSource(vidSts);
            aliyunVodPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
            // Looping makes the player emit LoopingStart instead of finishing, which resets the
            // bar to zero.
            aliyunVodPlayer.setLoop(true);
            // Cleared before the new listener is set so each prepare gets its own retry.
            isErrorRetried = false;
            aliyunVodPlayer.setOnErrorListener((errorInfo -> {
                // A playback error requests new upload info once per prepare. The same vid is
                // prepared again only when that request succeeds.
                if (isErrorRetried) return;
                isErrorRetried = true;
                // rePreparePlayer reads the credentials from shared preferences again, so it uses
                // whatever values are stored when this request succeeds; on failure no further
                // retry happens until the next prepare.
                RecordUpload.getInstance().getVodUploadInfo(new RecordUpload.IGetVodUploadInfoCallback() {
                    @Override
                    public void onSucess() {
                        Logger.i("playerView", "播放器重新准备了");
                        rePreparePlayer(videoPath);
                    }

                    @Override
                    public void onFail() {
                        Logger.i("playerView", "播放器重新准备失败了");
                    }
                });
            }));
            aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    // A successful prepare re-arms the retry so a later error can refresh once
                    // more.
                    isErrorRetried = false;
                    // The scale mode is set again after prepare.
                    aliyunVodPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
                    // Uses the outer fields rather than the method arguments, so the callback sees
                    // the values current when prepare finishes.
                    if(PlayerViewForFollow.this.videoStatusChangeCallback != null){
                        PlayerViewForFollow.this.videoStatusChangeCallback.prepareVideoSuccess(PlayerViewForFollow.this.playingItemPosition,PlayerViewForFollow.this.playingTopicGuid);
                    }
                }
            });
            // Only prepares; playback starts through playVideo or the play icon.
            aliyunVodPlayer.prepare();
        } catch (Exception e) {

        }
    }

    /**
     * Builds the same kind of source as prepareVideo for the given vid and prepares again, keeping
     * the listeners already set; it does nothing if the player was released.
     */
    final void rePreparePlayer(String videoPath){
        try {
            String accesskeyid = SharedPreferenceUtil.getStringFromSp("accesskeyid");
            String accesskeysecret = SharedPreferenceUtil.getStringFromSp("accesskeysecret");
            String securitytoken = SharedPreferenceUtil.getStringFromSp("securitytoken");
            VidSts vidSts = new VidSts();
            vidSts.setVid(videoPath);
            vidSts.setAccessKeyId(accesskeyid);
            vidSts.setAccessKeySecret(accesskeysecret);
            vidSts.setSecurityToken(securitytoken);
            if(aliyunVodPlayer != null){
                aliyunVodPlayer.setDataSource(vidSts);
                aliyunVodPlayer.prepare();
            }
        }catch (Exception e){

        }
    }

    /**
     * Does nothing while isPlaying is true; otherwise starts the player and, when the host context
     * is a BaseActivity and setTopicInfo has supplied a topic, sends a play request for the
     * current guid whose result is not used.
     */
    public void playVideo() {
        if (this.isPlaying) {
            return;
        }
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.start();
            if (getContext() != null && getContext() instanceof BaseActivity && topicInfo != null) {
                ((BaseActivity) getContext()).dispatchNetWork(new TopicPlayRequest(playingTopicGuid), new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {

                    }

                    @Override
                    public void onFail(int code, String msg) {

                    }
                });
            }
        }
    }

    /**
     * Reflects the last state event, not the last call made on the player.
     */
    public boolean isPlay() {
        return this.isPlaying;
    }

    /**
     * The icon changes at once; isPlaying follows only when the stopped state event arrives.
     */
    public void stopPlay() {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            play_icon.setImageResource(R.mipmap.video_play_status_stop);
        }
    }

    /**
     * As with stop, isPlaying is updated by the state listener, not here.
     */
    public void pausePlayer() {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.pause();
            play_icon.setImageResource(R.mipmap.video_play_status_stop);
        }
    }

    /**
     * Stops and releases the player; the surface is not released here, only when the texture is
     * destroyed.
     */
    public void destroyPlayer() {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            aliyunVodPlayer.release();
            aliyunVodPlayer = null;
        }
    }

    /**
     * Hides the control bar without changing the volume icon.
     */
    public void invisiableSeekbar() {
        play_process_layout.setVisibility(GONE);
    }

    public void setVolumnIconVisiable(int visiablility) {
        volume_status.setVisibility(visiablility);
    }

    /**
     * Only stores the flag.
     */
    public void setDetachedFromWindow(boolean noDetachCallback) {
        isNoDetachCallback = noDetachCallback;

    }

    public String getPlayingTopicGuid() {
        return playingTopicGuid;
    }

    public int getPlayingItemPosition() {
        return playingItemPosition;
    }

    public void setPlayingItemPosition(int playingItemPosition) {
        this.playingItemPosition = playingItemPosition;
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    /**
     * This topic is what onAttachedToWindow re-prepares and what playVideo requires before sending
     * the play request.
     */
    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

    public IVideoStatusChangeCallback getVideoStatusChangeCallback() {
        return videoStatusChangeCallback;
    }

    /**
     * Re-prepares with the stored position and callback when a topic has been set through
     * setTopicInfo, then notifies the callback.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(topicInfo != null){
            prepareVideo(playingItemPosition,topicInfo,videoStatusChangeCallback);
        }
        if(videoStatusChangeCallback != null){
            videoStatusChangeCallback.onAttachedToWindow();
        }
    }

    /**
     * Only notifies the callback; the player keeps its state until stopped, destroyed or its
     * texture is destroyed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (videoStatusChangeCallback != null) {
            videoStatusChangeCallback.onDetachedFromWindow(playingItemPosition, playingTopicGuid);
        }
    }

    public void setVideoStatusChangeCallback(IVideoStatusChangeCallback videoStatusChangeCallback) {
        this.videoStatusChangeCallback = videoStatusChangeCallback;
    }


    public void setPreparePathVideoSuccess(IPreparePathVideoSuccess preparePathVideoSuccess) {
        this.preparePathVideoSuccess = preparePathVideoSuccess;
    }

    /**
     * Receives every event this view reports, tagged with the item position and, where given, the
     * topic guid current at the time of the event.
     */
    public interface IVideoStatusChangeCallback {
        void onAttachedToWindow();

        void videoStatusChange(int playingItemPosition, int state);

        void volumeChanged(String playingGuid);

        void lickedTopic(int playingItemPosition);

        void prepareVideoSuccess(int playingItemPosition, String playingTopicGuid);

        void onDetachedFromWindow(int playingItemPosition, String playingTopicGuid);

        void onFirstFrameStarted(int playingItemPosition, String playingTopicGuid);
    }

    /**
     * Stored by setPreparePathVideoSuccess.
     */
    public interface IPreparePathVideoSuccess {
        public void prepareVideoSuccess();
    }
}
