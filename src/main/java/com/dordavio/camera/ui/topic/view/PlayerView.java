/*
 * Wraps an AliPlayer in a vertical layout inflated from video_play_layout, rendering to a
 * TextureView and adding a play/pause icon, a mute toggle, a seek bar and tap gestures. Videos
 * load either by vid with STS credentials read from shared preferences, or from a local path with
 * a saved cover image, and both ways loop and start playback once prepared. Player state events
 * drive the isPlayVideo flag and the play icon, and are forwarded with the current item position
 * to an IVideoStatusChangeCallback. That callback also hears about first frames, double taps, mute
 * toggles and window attach and detach. Destroying the surface texture or calling destroyPlayer
 * releases and nulls the player, after which methods that check for a null player return without
 * acting.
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
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.Logger;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;

public class PlayerView extends LinearLayout {
    final public static String TAG = "playerview";
    private AliPlayer aliyunVodPlayer;
    /**
     * Both stay 0 unless the size constructor sets them; a positive pair overrides the inflated
     * layout's size in initPlayer.
     */
    private int width,height;
    //显示播放按钮
    private ImageView play_icon;
    //显示音量大小按钮
    private ImageView volume_status;
    //显示播放进度
    private TextView play_progress_text;
    //seekbar拖动条
    private SeekBar play_seekBar;
    //播放区域
    private TextureView video_textureview;
    private RelativeLayout play_process_layout;
    //遮盖区域
    private View menban_view;
    /**
     * Wraps the TextureView's SurfaceTexture once it is available and is handed to the player; it
     * is released when the texture is destroyed.
     */
    private Surface mSurface;
    /**
     * Set only through setTopicInfo, since prepareVideo does not store it. When set, attaching to
     * a window prepares the video again and playVideo reports the play to the server.
     */
    private TopicInfo topicInfo;
    private IVideoStatusChangeCallback videoStatusChangeCallback;
    /**
     * Null until a topic is prepared. While it is non-null, the first rendered frame pauses
     * playback.
     */
    private String playingTopicGuid;
    private int playingItemPosition;
    //标志是否正在播放
    private boolean isPlayVideo;
    /**
     * Set by a double tap and cleared by each single tap; the delayed single-tap task reads it to
     * cancel the controls toggle.
     */
    private boolean isDoubleClicked;
    /**
     * Limits error recovery to one re-prepare; it is cleared on each prepareVideo call and on each
     * successful prepare.
     */
    private boolean isErrorRetried;
    public PlayerView(Context context) {
        super(context);
        init();
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();

    }

    /**
     * The fields are assigned before init so that initPlayer can apply the fixed size.
     */
    public PlayerView(Context context,int width,int height) {
        super(context);
        this.width=width;
        this.height=height;
        init();
    }



    private void init() {
        setOrientation(VERTICAL);
        initPlayer();
    }



    /**
     * Inflates the controls, creates the player and wires every listener; the constructors call it
     * once through init. Each further call inflates and adds another layout and creates another
     * player.
     */
    public void initPlayer() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.video_play_layout, null);
        play_icon = (ImageView) view.findViewById(R.id.play_icon);
        volume_status = view.findViewById(R.id.volume_status);
        play_progress_text = view.findViewById(R.id.play_progress_text);
        play_seekBar = view.findViewById(R.id.play_seekBar);
        video_textureview = view.findViewById(R.id.video_textureview);
        play_process_layout = view.findViewById(R.id.play_process_layout);
        menban_view = view.findViewById(R.id.menban_view);
        addView(view);
        // addView without params gives the child LinearLayout params, so the cast holds; with no
        // explicit size the inflated layout keeps those defaults.
        if(width>0&&height>0){
            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.width=width;
            layoutParams.height=height;
            view.setLayoutParams(layoutParams);
        }

        aliyunVodPlayer = AliPlayerFactory.createAliPlayer(getContext());

        aliyunVodPlayer.setOnInfoListener(bean -> {
            switch (bean.getCode()) {
                case CurrentPosition:
                    // Converts the reported position into a 0 to 100 percentage for the seek bar:
                    // position 15000 of a 60000 duration gives 15000 * 100 / 60000 = 25.
                    int progress = (int) (bean.getExtraValue() * 100 / aliyunVodPlayer.getDuration());
                    play_seekBar.setProgress(progress);
                    break;
                case LoopingStart:
                    play_seekBar.setProgress(0);
                    // Each loop resets the bar and the text to zero over the total duration; this
                    // listener does not otherwise update the text.
                    play_progress_text.setText("00:00/" + TextUtils.getVideoShowTime(aliyunVodPlayer.getDuration()));
                    break;
                default:
                    break;
            }
        });
        //状态改变事件
        aliyunVodPlayer.setOnStateChangedListener(newState -> {
            switch (newState) {
                // Only started sets isPlayVideo to true. Every other state shows the stop icon.
                // Only started, paused and stopped are reported to the callback.
                case IPlayer.started:
                    isPlayVideo = true;
                    play_icon.setImageResource(R.mipmap.video_play_status_play);
                    if (videoStatusChangeCallback != null) {
                        videoStatusChangeCallback.videoStatusChange(playingItemPosition, IPlayer.started);
                    }
                    break;
                case IPlayer.paused:
                    play_icon.setImageResource(R.mipmap.video_play_status_stop);
                    isPlayVideo = false;
                    if (videoStatusChangeCallback != null) {
                        videoStatusChangeCallback.videoStatusChange(playingItemPosition, IPlayer.paused);
                    }
                    break;
                case IPlayer.stopped:
                    play_icon.setImageResource(R.mipmap.video_play_status_stop);
                    isPlayVideo = false;
                    if (videoStatusChangeCallback != null) {
                        videoStatusChangeCallback.videoStatusChange(playingItemPosition, IPlayer.stopped);
                    }
                    break;
                default:
                    isPlayVideo = false;
                    play_icon.setImageResource(R.mipmap.video_play_status_stop);
                    break;
            }
        });
        // Taps reach this detector only through the texture view's touch listener below.
        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                isDoubleClicked = false;
                // A single tap waits the double tap timeout and toggles the controls only if no
                // double tap arrives in that time. The first tap of a double tap also comes through
                // here.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!isDoubleClicked) {
                            // Showing the controls also shows the volume icon, while hiding
                            // removes only the progress layout and leaves the volume icon as it
                            // is.
                            if (play_process_layout.getVisibility() == View.GONE || play_process_layout.getVisibility() == View.INVISIBLE) {
                                play_process_layout.setVisibility(View.VISIBLE);
                                volume_status.setVisibility(View.VISIBLE);
                            } else {
                                play_process_layout.setVisibility(View.GONE);
                            }

                        }
                    }
                }, ViewConfiguration.getDoubleTapTimeout());

                // Returning false does not stop the detector from recognising a following double
                // tap.
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Suppresses the toggle posted by the first tap, which is still waiting on its
                // timeout, and reports the double tap through lickedTopic with the current
                // position.
                isDoubleClicked = true;
                if (videoStatusChangeCallback != null) {
                    videoStatusChangeCallback.lickedTopic(playingItemPosition);
                }
                return false;
            }
        });
        //显示和隐藏seekbar的触摸事件
        video_textureview.setOnTouchListener((v, event) -> {

            // Multi-finger events skip the detector, and returning true consumes every event so
            // the texture view keeps receiving the rest of each gesture.
            if (event.getPointerCount() == 1) {
                gestureDetector.onTouchEvent(event);

            }
            return true;
        });

        //监听视频真正开始显示事件回调

        aliyunVodPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
            @Override
            public void onRenderingStart() {
                // A topic video stops on its first frame and shows a still image until started
                // again; the callback then gets the position and guid, and the guid is null when
                // no topic has been prepared.
                if (playingTopicGuid!=null) {
                    aliyunVodPlayer.pause();
                }
                if (videoStatusChangeCallback != null) {
                    videoStatusChangeCallback.prepareVideoSuccess(playingItemPosition, playingTopicGuid);

                }
            }
        });
        video_textureview.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
                // A new Surface wraps each available texture and is bound to the player only if
                // the player still exists.
                mSurface = new Surface(surfaceTexture);
                //Surface和播放器绑定
                if (aliyunVodPlayer != null) {
                    aliyunVodPlayer.setSurface(mSurface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
                if (aliyunVodPlayer != null) {
                    aliyunVodPlayer.redraw();
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (aliyunVodPlayer != null) {
                    // Losing the texture ends this player: it is stopped, released and nulled, and
                    // only initPlayer creates another.
                    aliyunVodPlayer.stop();
                    aliyunVodPlayer.release();
                    aliyunVodPlayer=null;
                }
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }

                // Returning true lets the TextureView release the texture, since the player no
                // longer draws to it.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });

        //音量状态
        setvolumeStatus();
        // The mute flag lives in VideoConstant and every PlayerView reads it, so a toggle here
        // mutes this player at once; other players pick up the flag when setvolumeStatus runs on
        // them, and the callback gets this guid.
        volume_status.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aliyunVodPlayer==null){
                    return;
                }
                VideoConstant.isAudioSilence = !VideoConstant.isAudioSilence;
                setvolumeStatus();
                if (videoStatusChangeCallback != null) {
                    videoStatusChangeCallback.volumeChanged(playingTopicGuid);
                }
            }
        });
        play_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean isByUser) {
                LogUtil.i("isByUser: "+isByUser);
                // Only user drags seek, so progress set by the info listener does not feed back
                // into seekTo. Progress 25 on a 60000 duration seeks to 60000 * 25 * 0.01 = 15000.
                if (aliyunVodPlayer != null&&isByUser) {
                    aliyunVodPlayer.seekTo((int) (aliyunVodPlayer.getDuration() * i * 0.01));

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //播放按钮点击事件
        play_icon.setOnClickListener(v -> {

            if (aliyunVodPlayer == null) {
                return;
            }
            // Chooses start or pause from isPlayVideo, which follows the reported state rather
            // than this click.
            if (!isPlayVideo) {
                aliyunVodPlayer.start();
            } else {
                aliyunVodPlayer.pause();
            }
        });
    }
    /**
     * Applies the shared mute flag to both the icon and the player; it returns early if either is
     * missing, as after release.
     */
    public void setvolumeStatus() {
        if (aliyunVodPlayer==null||volume_status==null)return;
        if (VideoConstant.isAudioSilence) {
            volume_status.setImageResource(R.mipmap.video_volume_status_open);
            aliyunVodPlayer.setMute(true);
        } else {
            volume_status.setImageResource(R.mipmap.video_volume_status_close);
            aliyunVodPlayer.setMute(false);
        }
    }
    /**
     * Changes only the icon from a volume level, with 0 or below taking the silent-state icon; the
     * player's mute state and the shared flag are untouched.
     */
    public void setPlayerVolumn(int volume) {
        LogUtil.i("volume: "+volume);
        if (volume <= 0) {
            volume_status.setImageResource(R.mipmap.video_volume_status_open);
        } else {
            volume_status.setImageResource(R.mipmap.video_volume_status_close);
        }
    }
    /**
     * Loads a topic video by vid: it records the position, guid and callback, builds an STS
     * source, replaces the error and prepared listeners and starts an asynchronous prepare. A null
     * topic or guid returns before any field changes, and any exception ends the method without a
     * report.
     */
    public void prepareVideo(int itemPosition, TopicInfo topicInfo, IVideoStatusChangeCallback videoStatusChangeCallback) {
        if (topicInfo==null){
            return;
        }
        try {
            if (topicInfo.getGuid()==null){
                return;
            }
            this.playingItemPosition = itemPosition;
            playingTopicGuid = topicInfo.getGuid();
            this.videoStatusChangeCallback = videoStatusChangeCallback;
            // The topic's video url field is used as the vid; the three credentials come from
            // shared preferences under fixed keys.
            String mVid = topicInfo.getVideourl();
            String accessKeyId =SharedPreferenceUtil.getStringFromSp("accesskeyid");
            String accessSecret = SharedPreferenceUtil.getStringFromSp("accesskeysecret");
            String securityToken = SharedPreferenceUtil.getStringFromSp("securitytoken");

            VidSts vidSts = new VidSts();
            vidSts.setVid(mVid);
            vidSts.setAccessKeyId(accessKeyId);
            vidSts.setAccessKeySecret(accessSecret);
            vidSts.setSecurityToken(securityToken);
            aliyunVodPlayer.setDataSource(vidSts);
            aliyunVodPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
            // On the first playback error of a prepare, the upload info is fetched again through
            // RecordUpload and the same vid is prepared once more. rePreparePlayer reads the stored
            // keys again rather than reusing the ones above.
            isErrorRetried = false;
            aliyunVodPlayer.setOnErrorListener(errorInfo -> {
                if (isErrorRetried) return;
                isErrorRetried = true;
                // A second error before a successful prepare is ignored, so a failed refresh or a
                // failing re-prepare does not repeat the recovery.
                RecordUpload.getInstance().getVodUploadInfo(new RecordUpload.IGetVodUploadInfoCallback() {
                    @Override
                    public void onSucess() {
                        Logger.i("playerView", "播放器重新准备了");
                        rePreparePlayer(mVid);
                    }

                    @Override
                    public void onFail() {
                        Logger.i("playerView", "播放器重新准备失败了");

                    }
                });
            });

            aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    isErrorRetried = false;
                    aliyunVodPlayer.setScaleMode(IPlayer.ScaleMode.SCALE_ASPECT_FIT);
                    if (aliyunVodPlayer!=null){
                        aliyunVodPlayer.setLoop(true);
                    }
                    // Loops the video and starts it; for a topic, the first rendered frame then
                    // pauses it.
                    playVideo();
                }
            });
            aliyunVodPlayer.prepare();
        }catch (Exception e){
            return;
        }

    }
    /**
     * Prepares the given vid again with credentials read after the refresh; the listeners from
     * prepareVideo stay in place, so success runs the same onPrepared path.
     */
    final void rePreparePlayer(String mVid) {

        try {
            String accessKeyId = SharedPreferenceUtil.getStringFromSp("accesskeyid");
            String accessSecret = SharedPreferenceUtil.getStringFromSp("accesskeysecret");
            String securityToken = SharedPreferenceUtil.getStringFromSp("securitytoken");

            VidSts vidSts = new VidSts();
            vidSts.setVid(mVid);
            vidSts.setAccessKeyId(accessKeyId);
            vidSts.setAccessKeySecret(accessSecret);
            vidSts.setSecurityToken(securityToken);
            if (aliyunVodPlayer!=null) {
                aliyunVodPlayer.setDataSource(vidSts);
                aliyunVodPlayer.prepare();
            }
        }catch (Exception e){
            return;
        }

    }

    /**
     * Starts the player unless the state listener last reported started. It then reports a play of
     * the current guid to the server when the host is a BaseActivity and a topic was set through
     * setTopicInfo; both network results are ignored.
     */
    public void playVideo() {
        if (aliyunVodPlayer!=null) {
            if (!isPlayVideo) {
                aliyunVodPlayer.start();
            }
            if (getContext() instanceof BaseActivity&&topicInfo!=null) {
                ((BaseActivity) getContext()).dispatchNetWork(new TopicPlayRequest(playingTopicGuid), new NetWorkCallBackWraper() {
                    @Override
                    public void onFail(int code, String msg) {

                    }

                    @Override
                    public void onSuccess(Response response) {

                    }
                });
            }
        }
    }

    /**
     * Sets the stop icon right away instead of waiting for the state listener, which sets it again
     * and clears isPlayVideo when stopped is reported.
     */
    public void stopPlay() {
        LogUtil.i(TAG,"stop: "+playingItemPosition);
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            play_icon.setImageResource(R.mipmap.video_play_status_stop);

        }
    }

    /**
     * Sets the play icon before the player confirms; isPlayVideo becomes true only once started is
     * reported.
     */
    public void resumePlayer() {
        LogUtil.i(TAG,"resume: "+playingItemPosition);
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.start();
            play_icon.setImageResource(R.mipmap.video_play_status_play);

        }
    }

    /**
     * Sets the stop icon right away; isPlayVideo is cleared only when the player reports paused.
     */
    public void pausePlayer() {
        LogUtil.i(TAG,"pause:"+ playingItemPosition);

        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.pause();
            play_icon.setImageResource(R.mipmap.video_play_status_stop);

        }
    }

    /**
     * Does the same stop, release and null as losing the texture, but keeps the Surface;
     * afterwards methods that check the player return without acting.
     */
    public void destroyPlayer() {
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            aliyunVodPlayer.release();
            aliyunVodPlayer=null;

        }
    }

    /**
     * Notified after a path video is prepared and started; both the path prepareVideo and its
     * setter replace it.
     */
    private IPreparePathVideoSuccess preparePathVideoSuccess;

    /**
     * Plays a local file: it first loads the file as an image through GlideHelp, saves that bitmap
     * as the source's cover, and only then sets the source and prepares. If the image load fails,
     * the error is only logged and nothing is prepared.
     */
    public void prepareVideo(String path, IPreparePathVideoSuccess preparePathVideoSuccess) {
        this.preparePathVideoSuccess=preparePathVideoSuccess;
        GlideHelp.showSdcardImage(getContext(), path, new BitmapCallBack() {
            @Override
            public void success(Bitmap bitmap) {
                UrlSource urlSource=new UrlSource();
                urlSource.setUri(path);
                urlSource.setTitle("123");
                String coverPath=FileUtil.saveBitmap(bitmap,true);
                urlSource.setCoverPath(coverPath);
                if (aliyunVodPlayer!=null) {
                    aliyunVodPlayer.setDataSource(urlSource);
                    aliyunVodPlayer.prepare();
                    // This replaces the prepared listener set by a topic prepare, so later
                    // prepares on this player, including rePreparePlayer, follow this path
                    // behaviour until prepareVideo is called with a topic again.
                    aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared() {
                            LogUtil.i("setOnPreparedListener");
                            if (aliyunVodPlayer!=null) {
                                aliyunVodPlayer.setLoop(true);
                            }
                            playVideo();
                            // Reads the field rather than the parameter, so a listener swapped in
                            // through setPreparePathVideoSuccess after this call is the one
                            // notified.
                            if (PlayerView.this.preparePathVideoSuccess!=null){
                                PlayerView.this.preparePathVideoSuccess.prepareVideoSuccess();
                            }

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
     * Hides only the progress layout; a single tap on the video can show it again.
     */
    public void invisiableSeekbar() {
        play_process_layout.setVisibility(GONE);
    }

    public void setVolumnIconVisiable(int visiable) {
       volume_status.setVisibility(visiable);
    }

    private boolean isNoDetachCallback;
    public void setDetachedFromWindow(boolean noDetachCallback) {
        this.isNoDetachCallback=noDetachCallback;
    }

    public String getPlayingTopicGuid() {
        return playingTopicGuid;
    }

    public int getPlayingItemPosition() {
        return playingItemPosition;
    }

    /**
     * Changes the position passed to callbacks without preparing anything.
     */
    public void setPlayingItemPosition(int playingItemPosition) {
        this.playingItemPosition = playingItemPosition;
    }

    public TopicInfo getTopicInfo() {
        return topicInfo;
    }

    public void setTopicInfo(TopicInfo topicInfo) {
        this.topicInfo = topicInfo;
    }

    public IVideoStatusChangeCallback getVideoStatusChangeCallback() {
        return videoStatusChangeCallback;
    }



    /**
     * When a topic was set through setTopicInfo, re-attaching prepares it again with the stored
     * position and callback before the callback hears about the attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (topicInfo!=null) {
            prepareVideo(playingItemPosition, topicInfo, videoStatusChangeCallback);
        }
        if (videoStatusChangeCallback!=null){
            videoStatusChangeCallback.onAttachedToWindow();
        }

    }
    /**
     * Only notifies the callback; the player is neither stopped nor released here.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (videoStatusChangeCallback!=null){
            videoStatusChangeCallback.onDetachedFromWindow(playingItemPosition,playingTopicGuid);
        }
    }



    /**
     * The state passed to videoStatusChange is always IPlayer.started, paused or stopped.
     */
    public interface IVideoStatusChangeCallback {
        void videoStatusChange(int position, int state);
        /**
         * Called on the first rendered frame, after a topic video has been paused there.
         */
        void prepareVideoSuccess(int position, String playingTopicGuid);
        /**
         * Called on each double tap on the video, with the current position.
         */
        void lickedTopic(int playingItemPosition);
        /**
         * Called after the shared mute flag has been toggled and applied to this player.
         */
        void volumeChanged(String playingTopicGuid);
        void onAttachedToWindow();
        /**
         * Called after the view leaves its window, with the last position and guid.
         */
        void onDetachedFromWindow(int playingItemPosition,String playingTopicGuid);

    }

    public void setVideoStatusChangeCallback(IVideoStatusChangeCallback videoStatusChangeCallback) {
        this.videoStatusChangeCallback = videoStatusChangeCallback;
    }

    public void setPreparePathVideoSuccess(IPreparePathVideoSuccess preparePathVideoSuccess) {
        this.preparePathVideoSuccess = preparePathVideoSuccess;
    }

    //准备完成回调事件
    public interface IPreparePathVideoSuccess {
        /**
         * Called after the path video has been prepared, set to loop and started.
         */
        void prepareVideoSuccess();
    }

}
