/*
 * Plays video inside a LinearLayout that inflates the video layout and wires tap, double-tap,
 * seek, mute and play controls to an AliPlayer. Every constructor runs initPlayer, which creates
 * the player and all of its listeners. The TextureView's surface is handed to the player when it
 * becomes available, and both are released when it is destroyed. A topic is played through an STS
 * source built from shared-preference credentials, while a local path is played through a
 * UrlSource with a saved cover. The topic path reports readiness and leaves starting to playVideo,
 * whereas the path variant starts playback itself once prepared.
 */
package com.dordavio.camera.ui.topic.view;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidSts;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.imageload.BitmapCallBack;
import com.dordavio.camera.net.recordUpLoading.RecordUpload;
import com.dordavio.camera.net.request.topic.TopicPlayRequest;
import com.dordavio.camera.ui.aliyun.util.VideoConstant;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.utils.FileUtil;
import com.dordavio.camera.utils.Logger;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;

/**
 * Hosts one AliPlayer per view and renders it into the inflated TextureView. Play, pause, stop,
 * first frame, taps and volume changes are reported to IVideoStatusChangeCallback. After release
 * the player field is null, and every method that checks it then does nothing until prepareVideo
 * with a topic builds the player again.
 */
public class PlayerViewForPageView extends LinearLayout {
    /**
     * Created in initPlayer and set to null when the surface is destroyed or destroyPlayer runs.
     * Public actions check it before use, and prepareVideo with a topic rebuilds it when it is
     * null.
     */
    private AliPlayer aliyunVodPlayer;
    /**
     * Fixed size from the four-argument constructor. initPlayer applies it only when both width
     * and height are above zero; otherwise the inflated layout keeps its own size.
     */
    private int width;
    private int height;
    /**
     * Wraps the TextureView's SurfaceTexture while that texture exists. It is released and cleared
     * together with the player in onSurfaceTextureDestroyed.
     */
    private Surface mSurface;
    /**
     * Position given by the caller and passed back in callbacks, so the receiver can tell which
     * item an event came from.
     */
    private int playingItemPosition;
    private String playingTopicGuid;
    private TopicInfo topicInfo;
    /**
     * Written only by the state listener: true on started and false on any other state. It
     * therefore follows what the player reports, not which method was called.
     */
    private boolean isPlayVideo;
    private IVideoStatusChangeCallback videoStatusChangeCallback;
    private ImageView play_icon;
    private ImageView volume_status;
    private TextView play_progress_text;
    private SeekBar play_seekBar;
    private TextureView video_textureview;
    private RelativeLayout play_process_layout;
    private View menban_view;
    private boolean isNoDetachCallback;

    public static final String TAG = "playerview";
    /**
     * Receiver for the path-based prepareVideo, told after that source is prepared and playVideo
     * has run.
     */
    private IPreparePathVideoSuccess preparePathVideoSuccess;

    public PlayerViewForPageView(Context context) {
        super(context);
        init();
    }

    public PlayerViewForPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerViewForPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public PlayerViewForPageView(Context context, int width, int height) {
        super(context);
        this.width = width;
        this.height = height;
        init();
    }

    /**
     * Every constructor ends here, so the player and its listeners exist as soon as the view is
     * built.
     */
    private void init() {
        setOrientation(VERTICAL);
        initPlayer();
    }

    public void initPlayer() {
        // Inflated without a root, so the layout's root attributes are dropped. addView then gives
        // the view this LinearLayout's default params, which the cast below relies on.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.video_play_layout, null);
        play_icon = view.findViewById(R.id.play_icon);
        volume_status = view.findViewById(R.id.volume_status);
        play_progress_text = view.findViewById(R.id.play_progress_text);
        play_seekBar = view.findViewById(R.id.play_seekBar);
        video_textureview = view.findViewById(R.id.video_textureview);
        play_process_layout = view.findViewById(R.id.play_process_layout);
        menban_view = view.findViewById(R.id.menban_view);
        this.addView(view);
        // With width 720 and height 1280 from the constructor, the inflated layout is forced to
        // 720 by 1280 instead of its defaults.
        if (width > 0 && height > 0) {
            LayoutParams params = (LayoutParams) view.getLayoutParams();
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
        //创建播放器
        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(getContext());

        // LoopingStart rewinds the bar to 0 and shows 00:00 against the total time.
        // CurrentPosition turns the position into a percent of the duration: a position of 30000
        // with a duration of 60000 gives progress 50.
        aliyunVodPlayer.setOnInfoListener(bean -> {
            switch (bean.getCode()) {
                case LoopingStart:
                    if (aliyunVodPlayer != null && play_seekBar != null) {
                        play_seekBar.setProgress(0);
                        play_progress_text.setText("00:00/" + TextUtils.getVideoShowTime(aliyunVodPlayer.getDuration()));
                    }
                    break;
                case CurrentPosition:
                    play_seekBar.setProgress((int) (bean.getExtraValue() * 100 / aliyunVodPlayer.getDuration()));
                    break;
            }
        });
        //设置状态回调
        aliyunVodPlayer.setOnStateChangedListener(state -> {
            // For started, paused and stopped, it sets the icon and the flag, then notifies the
            // callback with the stored position. Any other state only shows the stop icon and
            // clears the flag, with no callback.
            switch (state) {
                case IPlayer.started:
                    isPlayVideo = true;

                    play_icon.setImageResource(R.mipmap.video_play_status_play);

                    if (videoStatusChangeCallback != null)
                        videoStatusChangeCallback.videoStatusChange(playingItemPosition, IPlayer.started);

                    break;
                case IPlayer.paused:
                    play_icon.setImageResource(R.mipmap.video_play_status_stop);
                    isPlayVideo = false;


                    if (videoStatusChangeCallback != null)
                        videoStatusChangeCallback.videoStatusChange(playingItemPosition, IPlayer.paused);

                    break;
                case IPlayer.stopped:
                    play_icon.setImageResource(R.mipmap.video_play_status_stop);
                    isPlayVideo = false;

                    if (videoStatusChangeCallback != null)
                        videoStatusChangeCallback.videoStatusChange(playingItemPosition, IPlayer.stopped);

                    break;
                default:
                    play_icon.setImageResource(R.mipmap.video_play_status_stop);
                    isPlayVideo = false;
            }
        });
        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A single tap acts only after the double tap timeout. If a double tap arrives in
                // that time, it sets isDoubleClicked and the pending toggle is skipped.
                isDoubleClicked = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDoubleClicked) {
                            if (play_process_layout.getVisibility() == View.GONE || play_process_layout.getVisibility() == View.INVISIBLE) {
                                play_process_layout.setVisibility(View.VISIBLE);
                                volume_status.setVisibility(View.VISIBLE);
                            } else {
                                play_process_layout.setVisibility(View.GONE);
                            }
                        }
                    }
                }, ViewConfiguration.getDoubleTapTimeout());

                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                isDoubleClicked = true;
                if (videoStatusChangeCallback != null) {
                    videoStatusChangeCallback.lickedTopic(playingItemPosition);
                }
                return false;
            }
        });
        // Returning true makes the TextureView consume every touch. Only single-pointer events
        // reach the gesture detector, so multi-finger touches never count as taps.
        video_textureview.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getPointerCount() == 1) {
                    gestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });

        // Forwards the first rendered frame to onFirstFrameStart.
        aliyunVodPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                if (videoStatusChangeCallback != null) {
                    videoStatusChangeCallback.onFirstFrameStart();
                }
            }
        });
        video_textureview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The player can draw only once it has a Surface, so a new one is made each time
                // the texture becomes available.
                mSurface = new Surface(surface);
                if (aliyunVodPlayer != null) {
                    aliyunVodPlayer.setSurface(mSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (aliyunVodPlayer != null) {
                    aliyunVodPlayer.redraw();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // Stopping and releasing here ties the player's life to the surface. Afterwards,
                // prepareVideo with a topic rebuilds the views and player, while the path version
                // finds no player and prepares nothing.
                if (null != aliyunVodPlayer) {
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
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {

            }
        });

        // Applies the shared mute flag to the new player, so a rebuilt player starts muted if an
        // earlier toggle chose silence.
        setvolumeStatus();

        volume_status.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aliyunVodPlayer == null) {
                    return;
                }
                // VideoConstant.isAudioSilence is static, so this toggle changes the mute choice
                // for every instance that later calls setvolumeStatus, not only this one. The
                // callback then receives the playing guid.
                VideoConstant.isAudioSilence = !VideoConstant.isAudioSilence;
                setvolumeStatus();
                if (videoStatusChangeCallback != null)
                    videoStatusChangeCallback.volumeChanged(playingTopicGuid);
            }
        });
        play_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (aliyunVodPlayer != null && fromUser) {
                    // Progress is taken as a percent of the duration: with a duration of 60000 and
                    // progress 25, it seeks to 15000. Only user drags seek, so progress set by the
                    // info listener does not cause a seek.
                    aliyunVodPlayer.seekTo((int) (aliyunVodPlayer.getDuration() * progress * 0.01));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Chooses start or pause from isPlayVideo, which only the state listener changes, so the
        // toggle follows the player's last reported state.
        play_icon.setOnClickListener(v -> {
            if (aliyunVodPlayer == null) {
                return;
            }
            if (!isPlayVideo) {
                aliyunVodPlayer.start();
            } else {
                aliyunVodPlayer.pause();
            }
        });

    }

    /**
     * Does nothing without a player or an icon. A true silence flag shows video_volume_status_open
     * and mutes the player; false shows video_volume_status_close and unmutes it.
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
     * Changes only the icon, showing the silence icon for a volume of zero or below. The player's
     * mute setting is left as it is.
     */
    public void setPlayerVolumn(int volumn) {
        LogUtil.i("volume: " + volumn);
        if (volumn <= 0) volume_status.setImageResource(R.mipmap.video_volume_status_open);
        else volume_status.setImageResource(R.mipmap.video_volume_status_close);
    }


    /**
     * Set by onDoubleTap and read by the delayed single-tap runnable; cleared at each single tap
     * up.
     */
    private boolean isDoubleClicked;
    /**
     * Limits error recovery to one attempt per prepare. It is reset when prepareVideo starts and
     * when the player reports prepared.
     */
    private boolean isErrorRetried;

    /**
     * Returns without any change for a null topic or a null guid. Position, guid and callback are
     * stored first, so the listeners below report with them. Playback is not started here;
     * prepareVideoSuccess is sent once the player is ready.
     */
    public void prepareVideo(int position, TopicInfo topicInfo, IVideoStatusChangeCallback videoStatusChangeCallback) {

        if (topicInfo == null) return;
        try {
            if (topicInfo.getGuid() == null) return;
            playingItemPosition = position;
            playingTopicGuid = topicInfo.getGuid();
            this.videoStatusChangeCallback = videoStatusChangeCallback;
            // The topic's video url is used as the vid of an STS source. The key id, secret and
            // token are read from shared preferences on each call.
            final String videoUrl = topicInfo.getVideourl();


            String accessKeyId = SharedPreferenceUtil.getStringFromSp("accesskeyid");
            String accessKeySecret = SharedPreferenceUtil.getStringFromSp("accesskeysecret");

            String securityToken = SharedPreferenceUtil.getStringFromSp("securitytoken");
            VidSts vidSts = new VidSts();
            vidSts.setVid(videoUrl);
            vidSts.setAccessKeyId(accessKeyId);
            vidSts.setAccessKeySecret(accessKeySecret);
            vidSts.setSecurityToken(securityToken);
            // A player released with its surface is built again, with its views and listeners.
            if (aliyunVodPlayer == null) {
                removeAllViews();
                initPlayer();
            }
            aliyunVodPlayer.setDataSource(vidSts);

            //播放器异常事件监听
            isErrorRetried = false;
            // On the first error after a prepare, RecordUpload's getVodUploadInfo runs. On its
            // success, rePreparePlayer prepares the same vid with freshly read credentials; on
            // failure, only a log line is written. Later errors are ignored until a prepare
            // succeeds or prepareVideo runs again.
            aliyunVodPlayer.setOnErrorListener(errorInfo -> {
                if (isErrorRetried) return;
                isErrorRetried = true;
                RecordUpload.getInstance().getVodUploadInfo(new RecordUpload.IGetVodUploadInfoCallback() {
                    @Override
                    public void onSucess() {
                        Logger.i("playerView", "播放器重新准备了");
                        rePreparePlayer(videoUrl);
                    }

                    @Override
                    public void onFail() {
                        Logger.i("playerView", "播放器重新准备失败了");
                    }
                });
            });

            // Replaces any prepared listener set earlier, including the one from the path-based
            // prepareVideo.
            aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    isErrorRetried = false;
                    aliyunVodPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
                    if (aliyunVodPlayer != null) {
                        aliyunVodPlayer.setLoop(true);
                    }
                    if (PlayerViewForPageView.this.videoStatusChangeCallback != null)
                        PlayerViewForPageView.this.videoStatusChangeCallback.prepareVideoSuccess(PlayerViewForPageView.this.playingItemPosition, playingTopicGuid);
                }
            });
            aliyunVodPlayer.prepare();
        } catch (Exception e) {
        }
    }

    /**
     * Builds the same STS source as prepareVideo but keeps the listeners prepareVideo set, so
     * those listeners handle this prepare. It is skipped if the player was released in the
     * meantime.
     */
    final void rePreparePlayer(String videoUrl) {
        try {
            String accessKeyId = SharedPreferenceUtil.getStringFromSp("accesskeyid");
            String accessKeySecret = SharedPreferenceUtil.getStringFromSp("accesskeysecret");

            String securityToken = SharedPreferenceUtil.getStringFromSp("securitytoken");
            VidSts vidSts = new VidSts();
            vidSts.setVid(videoUrl);
            vidSts.setAccessKeyId(accessKeyId);
            vidSts.setAccessKeySecret(accessKeySecret);
            vidSts.setSecurityToken(securityToken);
            if (aliyunVodPlayer != null) {
                aliyunVodPlayer.setDataSource(vidSts);
                aliyunVodPlayer.prepare();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Starts only when the state flag says the player is not already playing. The play request for
     * playingTopicGuid is sent only when the view is hosted in a BaseActivity and setTopicInfo has
     * supplied a topic, since prepareVideo never sets that field. The request's result is ignored.
     */
    public void playVideo() {
        if (this.aliyunVodPlayer != null) {
            if (!isPlayVideo)
                aliyunVodPlayer.start();
            if (getContext() instanceof BaseActivity && topicInfo != null) {
                ((BaseActivity) getContext()).dispatchNetWork(new TopicPlayRequest(playingTopicGuid), new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                    }

                    @Override
                    public void onFail(int status, String message) {
                    }
                });
            }
        }
    }

    /**
     * Shows the stop icon at once; isPlayVideo changes only when the state listener sees stopped.
     */
    public void stopPlay() {
        LogUtil.i(TAG, "stop: " + playingItemPosition);
        if (this.aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            play_icon.setImageResource(R.mipmap.video_play_status_stop);
        }
    }

    /**
     * Calls start whether or not isPlayVideo is set, unlike playVideo, and sends no play request.
     */
    public void resumePlayer() {
        LogUtil.i(TAG, "resume: " + playingItemPosition);
        if (this.aliyunVodPlayer != null) {

            aliyunVodPlayer.start();
            play_icon.setImageResource(R.mipmap.video_play_status_play);
        }
    }

    public void pausePlayer() {
        LogUtil.i(TAG, "pause:" + playingItemPosition);
        if (this.aliyunVodPlayer != null) {

            aliyunVodPlayer.pause();
            play_icon.setImageResource(R.mipmap.video_play_status_stop);
        }
    }

    /**
     * Releases the player but keeps mSurface. The surface listener and prepareVideo with a topic
     * both handle the null player afterwards.
     */
    public void destroyPlayer() {
        if (this.aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            aliyunVodPlayer.release();
            aliyunVodPlayer = null;
        }
    }

    /**
     * A local path starts preparing only after GlideHelp returns the bitmap at that path, which
     * FileUtil.saveBitmap saves as the cover. On error, only a log line is written and nothing is
     * prepared.
     */
    public void prepareVideo(String path, IPreparePathVideoSuccess preparePathVideoSuccess) {
        this.preparePathVideoSuccess = preparePathVideoSuccess;
        GlideHelp.showSdcardImage(getContext(), path, new BitmapCallBack() {
            @Override
            public void success(Bitmap bitmap) {
                UrlSource urlSource = new UrlSource();
                urlSource.setUri(path);
                urlSource.setTitle("123");
                urlSource.setCoverPath(FileUtil.saveBitmap(bitmap, true));
                if (aliyunVodPlayer != null) {
                    aliyunVodPlayer.setDataSource(urlSource);
                    aliyunVodPlayer.prepare();
                    // This listener replaces the topic one and calls playVideo itself, so the path
                    // source starts as soon as it is prepared. preparePathVideoSuccess is told
                    // afterwards.
                    aliyunVodPlayer.setOnPreparedListener(() -> {
                        LogUtil.i("setOnPreparedListener");
                        if (aliyunVodPlayer != null) {
                            aliyunVodPlayer.setLoop(true);
                        }
                        playVideo();

                        if (PlayerViewForPageView.this.preparePathVideoSuccess != null) {
                            PlayerViewForPageView.this.preparePathVideoSuccess.prepareVideoSuccess();
                        }
                    });
                }
            }

            @Override
            public void error(String errormsg) {
                LogUtil.i("errormsg " + errormsg);
            }
        });

    }

    /**
     * Hides the progress layout; a later single tap shows it again.
     */
    public void invisiableSeekbar() {
        play_process_layout.setVisibility(GONE);
    }

    public void setVolumnIconVisiable(int visable) {
        volume_status.setVisibility(visable);
    }

    public void setDetachedFromWindow(boolean isNoDetachCallback) {
        this.isNoDetachCallback = isNoDetachCallback;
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
     * Besides being returned, this field controls the play request in playVideo and the re-prepare
     * in onAttachedToWindow.
     */
    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

    public boolean isPlay() {
        return isPlayVideo;
    }

    public IVideoStatusChangeCallback getVideoStatusChangeCallback() {
        return videoStatusChangeCallback;
    }

    /**
     * With a topic set, attaching prepares it again using the stored position and callback. This
     * rebuilds the player if it was released in the meantime.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (topicInfo != null)
            prepareVideo(playingItemPosition, topicInfo, videoStatusChangeCallback);
        if (videoStatusChangeCallback != null) {
            videoStatusChangeCallback.onAttachedToWindow();
        }
    }

    public void setVideoStatusChangeCallback(IVideoStatusChangeCallback videoStatusChangeCallback) {
        this.videoStatusChangeCallback = videoStatusChangeCallback;
    }

    public void setPreparePathVideoSuccess(IPreparePathVideoSuccess preparePathVideoSuccess) {
        this.preparePathVideoSuccess = preparePathVideoSuccess;
    }

    /**
     * lickedTopic is called on a double tap on the video, and volumeChanged after the mute toggle.
     * videoStatusChange is called for started, paused and stopped, each with the stored position.
     */
    public interface IVideoStatusChangeCallback {
        void videoStatusChange(int position, int state);

        void prepareVideoSuccess(int position, String guid);

        void onDetachedFromWindow(int playingItemPosition, String playingTopicGuid);

        void onAttachedToWindow();

        void volumeChanged(String guid);

        void lickedTopic(int playingItemPosition);

        void onFirstFrameStart();
    }

    public interface IPreparePathVideoSuccess {
        void prepareVideoSuccess();
    }

}
