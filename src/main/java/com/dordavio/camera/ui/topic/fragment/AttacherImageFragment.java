/*
 * Previews one picked item: a still image is shown in a zoomable view whose scale and focus point
 * are remembered, and a video plays in a texture view that can be panned inside its frame, trimmed
 * with a two-thumb seek bar and set to one of four speeds. The host switches items through
 * updateCropPhotoInfo, which saves the outgoing item's crop state (a rendered snapshot for images,
 * a VideoCropInfos record for videos) before showing the next one. Video playback waits for the
 * texture surface: the player is created in onSurfaceTextureAvailable, prepared in
 * updateVideoView, and set up from cached crop data when onPrepared fires. A self-posting
 * PLAY_VIDEO message estimates the play position from wall-clock time and speed, draws it on the
 * seek bar every 100 ms, and jumps back to the trim start at the trim end, so the trimmed span
 * loops. Trim times, pan offsets and speed live in shared fields, are written back into the
 * current CheckedPhotoInfo and are pushed to TopicCheckImageActivity.
 */
package com.dordavio.camera.ui.topic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.talretix.photoselector.models.PhotoCropInfos;
import com.talretix.photoselector.models.VideoCropInfos;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.imageload.BitmapCallBack;
import com.dordavio.camera.ui.aliyun.adapter.FrameExtractor10;
import com.dordavio.camera.ui.aliyun.adapter.SpeedCheckAdapter;
import com.dordavio.camera.ui.aliyun.adapter.VideoTrimAdapter;
import com.dordavio.camera.ui.aliyun.model.VideoSpeedInfo;
import com.dordavio.camera.ui.aliyun.view.SizeChangedNotifier;
import com.dordavio.camera.ui.aliyun.view.VideoSliceSeekBar;
import com.dordavio.camera.ui.aliyun.view.VideoTrimFrameLayout;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.topic.TopicCheckImageActivity;
import com.dordavio.camera.ui.view.imagedetail.PhotoView;
import com.dordavio.camera.ui.view.imagedetail.PhotoViewAttacher;
import com.dordavio.camera.ui.view.listview.HorizontalListView;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.FileUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.Logger;
import com.dordavio.camera.utils.TextUtils;

import java.io.File;
import java.util.ArrayList;

public class AttacherImageFragment extends BaseFragment implements TextureView.SurfaceTextureListener, VideoTrimFrameLayout.OnVideoScrollCallBack, SizeChangedNotifier.Listener, Handler.Callback, IPlayer.OnVideoSizeChangedListener, VideoSliceSeekBar.SeekBarChangeListener {

    public static final String TAG = "AttacherImageFragment";

    /**
     * Used as the trim end when no item is set and passed to the thumbnail adapter as its maximum
     * length.
     */
    private static final int MAX_DURATION = Integer.MAX_VALUE;

    private View parentView;

    private PhotoView top_image;
    private ImageView cover_image;
    private TextView crop_duration;

    private VideoTrimFrameLayout frame;

    private TextureView textureview;

    private LinearLayout video_crop_settings;

    private FrameLayout seek_layout;

    private VideoSliceSeekBar seekBar;
    private SpeedCheckAdapter speedCheckAdapter;
    private HorizontalListView speed_check_list;

    /**
     * Trim window in milliseconds of the source video; both start at the full span and are
     * rewritten from the seek bar's left and right percentages.
     */
    private long mStartTime;
    private long mEndTime;
    /**
     * Size of the visible frame and of the source video, captured in setScaleCropParam; scaleCrop
     * and onVideoScroll size and clamp the texture view against them.
     */
    private int frameWidth;
    private int frameHeight;
    private int videoWidth;
    private int videoHeight;
    /**
     * Pan offsets of the texture view inside the frame, in pixels; each is kept within plus or
     * minus half of how far the texture overflows the frame on that axis.
     */
    private int mScrollX = 0;
    private int mScrollY = 0;

    private AliPlayer aliyunVodPlayer;
    private Surface mSurface;
    private SurfaceTexture mSurfaceTexture;
    private CheckedPhotoInfo photoInfo;
    private long duration;

    /**
     * 视频上一次Seek到的播放位置
     */
    private long videoPos;
    /**
     * 上一次Seek到的时间
     */
    private long lastVideoSeekTime;
    /**
     * 视频播放速度
     */
    private float playSpeed = 1.0f;
    /**
     * 播放状态
     */
    private int playState = END_VIDEO;
    /**
     * Thumbnail strip for the video; it is looked up again and given a new adapter on every
     * updateVideoView call.
     */
    private HorizontalListView listView;
    /**
     * 裁剪时长
     */
    private int cropDuration = 2000;

    /**
     * The four speed choices, 0.5, 1.0, 1.5 and 2.0; index 1 (1.0) is the fallback when an item's
     * saved speed matches none of them.
     */
    private ArrayList<VideoSpeedInfo> speedInfos;

    /**
     * These codes serve both as Handler message ids and as values of playState.
     */
    private final static int PLAY_VIDEO = 1000;
    private final static int PAUSE_VIDEO = 1001;
    private final static int END_VIDEO = 1003;
    private static final int REQUEST_CREATE = 1;
    /**
     * Makes onVideoScroll ignore drags while true.
     */
    private boolean isCropping = false;
    /**
     * 需要在第一次播放时seek到设置的开始位置
     */
    private boolean needPlayStart = false;
    /**
     * Checked in onPrepared: when true, playback is restored at currentPlayPos and then paused
     * instead of starting from the trim start.
     */
    private boolean isPause = false;
    /**
     * 保存现场
     */
    private int currentPlayPos;
    /**
     * Bound to the main thread's looper when the fragment is created on it; every play-progress
     * tick and delayed pause runs through handleMessage on this handler.
     */
    private Handler playHandler = new Handler(this);
    /**
     * Trim length shown in the duration label, in whole seconds before the speed division.
     */
    private long cropDurationShowTime;
    /**
     * Chooses the target aspect in scaleCrop: 1 gives 1:1, 0 gives 4:3, anything else 16:9.
     */
    private int ratioMode = 1;
    private PhotoViewAttacher mAttacher;
    /**
     * Centre of the image's display rectangle and its scale, updated on every matrix change and
     * saved into PhotoCropInfos when the user leaves a checked image.
     */
    private float lastFocalX;
    private float lastFocalY;
    private float lastScale;
    /**
     * Item whose trim state updateCheckedCropPhoto pushes to the activity; it must be set before
     * that method runs.
     */
    private CheckedPhotoInfo lastCheckedPhotoInfo;

    public static AttacherImageFragment getInstance() {
        return new AttacherImageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold every view id initView looks up, and initView needs parentView to
        // be set first.
        parentView = inflater.inflate(R.layout.fragment_attacher_image, container, false);
        initView();
        return parentView;
    }

    private void initView() {
        cover_image = parentView.findViewById(R.id.cover_image);
        top_image = parentView.findViewById(R.id.top_image);
        // The attacher drives zoom and pan on top_image and reports matrix changes used to
        // remember the crop.
        mAttacher = new PhotoViewAttacher(top_image);
        frame = parentView.findViewById(R.id.aliyun_video_surfaceLayout);
        // The frame delivers drag distances to onVideoScroll, which pans the texture view.
        frame.setOnSizeChangedListener(this);
        frame.setOnScrollCallBack(this);
        crop_duration = parentView.findViewById(R.id.crop_duration);
        textureview = parentView.findViewById(R.id.aliyun_video_textureview);
        // The player is created only once this texture's surface is ready, in
        // onSurfaceTextureAvailable.
        textureview.setSurfaceTextureListener(this);
        video_crop_settings = parentView.findViewById(R.id.video_crop_settings);

        seek_layout = parentView.findViewById(R.id.seek_layout);
        seekBar = parentView.findViewById(R.id.aliyun_seek_bar);
        // Drags on the trim bar arrive in onSeekStart, seekBarValueChanged and onSeekEnd.
        seekBar.setSeekBarChangeListener(this);

        speedInfos = new ArrayList<>();
        VideoSpeedInfo speedInfo0 = new VideoSpeedInfo();
        speedInfo0.setChecked(false);
        speedInfo0.setSpeedText("慢速");
        speedInfo0.setSpeedValue(0.5f);
        speedInfos.add(speedInfo0);

        VideoSpeedInfo speedInfo1 = new VideoSpeedInfo();
        speedInfo1.setChecked(false);
        speedInfo1.setSpeedText("正常");
        speedInfo1.setSpeedValue(1.0f);
        speedInfos.add(speedInfo1);

        VideoSpeedInfo speedInfo2 = new VideoSpeedInfo();
        speedInfo2.setChecked(false);
        speedInfo2.setSpeedText("快速");
        speedInfo2.setSpeedValue(1.5f);
        speedInfos.add(speedInfo2);

        VideoSpeedInfo speedInfo3 = new VideoSpeedInfo();
        speedInfo3.setChecked(false);
        speedInfo3.setSpeedText("极快");
        speedInfo3.setSpeedValue(2.0f);
        speedInfos.add(speedInfo3);

        speed_check_list = parentView.findViewById(R.id.speed_check_list);
        speedCheckAdapter = new SpeedCheckAdapter(getActivity(), speedInfos, new ListViewClickHelp() {
            @Override
            public void onItemChildViewClick(View childView, int position) {
                // Exactly one speed stays checked: all are cleared, then the tapped one is set.
                int size = speedInfos.size();
                for (int i = 0; i < size; i++) {
                    speedInfos.get(i).setChecked(false);
                }
                playSpeed = speedInfos.get(position).getSpeedValue();
                speedInfos.get(position).setChecked(true);
                speedCheckAdapter.notifyDataSetChanged();
                // The span is divided by 1000 as a long before the speed division, and the result
                // is cast back to long; e.g. a 7500 ms span at 1.5x gives 7, then 4.67, then 4.
                cropDurationShowTime = (long) ((mEndTime - mStartTime) / 1000 / playSpeed);
                String times = TextUtils.doFormat(cropDurationShowTime, "0.0");
                crop_duration.setText(times + "s");
                //更新播放速度
                if (aliyunVodPlayer != null) {
                    // Applying the speed restarts playback from mStartTime through playVideo, so
                    // the progress estimate begins again at the new rate.
                    aliyunVodPlayer.setSpeed(speedInfos.get(position).getSpeedValue());
                    playVideo();
                }
            }
        });
        speed_check_list.setAdapter(speedCheckAdapter);
    }

    /**
     * Switches the view to still-image mode: pending play ticks are dropped, the video is paused
     * and hidden, and the image is loaded from the item's file path.
     */
    public void updateAttacherView(CheckedPhotoInfo photoInfo) {
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
        }
        frame.setVisibility(View.GONE);
        cover_image.setVisibility(View.GONE);
        pauseVideo();
        top_image.setVisibility(View.VISIBLE);
        video_crop_settings.setVisibility(View.GONE);
        this.photoInfo = photoInfo;
        File file = new File(photoInfo.getPath());
        Glide.with(this).asBitmap().load(file).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                // update() must run after the new bitmap is set so the attacher measures it before
                // the saved scale is applied.
                top_image.setImageBitmap(resource);
                mAttacher.update();
                PhotoCropInfos cropInfos = photoInfo.getPhotoCropInfos();
                if (cropInfos != null) {
                    // Restores the zoom saved when the user last left this image; the scale is
                    // applied around the saved focal point with no animation.
                    mAttacher.setScale(cropInfos.getLastScale(), cropInfos.getLastFocalX(),
                            cropInfos.getLastFocalY(), false);
                    LogUtil.i("focalX1: " + cropInfos.getLastFocalX() +
                            " focalY1: " + cropInfos.getLastFocalY() +
                            " scal1: " + cropInfos.getLastScale());
                }
                // From here on every pan or zoom rewrites lastFocalX, lastFocalY and lastScale,
                // which updateCropPhotoInfo later stores.
                mAttacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
                    @Override
                    public void onMatrixChanged(RectF rect) {
                        lastFocalX = rect.centerX();
                        lastFocalY = rect.centerY();
                        lastScale = mAttacher.getScale();
                    }
                });
            }
        });
    }

    public interface ISaveBitResultCallback {
        void saveBitSuccess(String sdPath);
        void saveBitFail();
    }

    /**
     * Captures what top_image currently shows, including zoom and pan, as a bitmap and hands it to
     * savePicture with the callback.
     */
    public void screenshots(CheckedPhotoInfo info, ISaveBitResultCallback saveBitResultCallback) {
        // 打开图片缓存
        top_image.setDrawingCacheEnabled(true);
        // 必须调用此方法
        top_image.buildDrawingCache();
        Bitmap drawingCache = top_image.getDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(drawingCache);
        // 存储图片
        savePicture(bitmap, info, saveBitResultCallback);
        // 关闭图片缓存
        top_image.setDrawingCacheEnabled(false);
    }

    /**
     * Saving is posted 10 ms later on a Handler of the calling thread's looper, so the callback
     * also runs on that thread; an empty path from saveBitmap is reported as failure.
     */
    public void savePicture(Bitmap bmp, CheckedPhotoInfo info, ISaveBitResultCallback saveBitResultCallback) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String sdPath = FileUtil.saveBitmap(bmp,true);
                if (sdPath.isEmpty()) {
                    saveBitResultCallback.saveBitFail();
                } else {
                    saveBitResultCallback.saveBitSuccess(sdPath);
                }
            }
        },10);
    }

    /**
     * Switches to video mode for photoInfo: shows its cover, restores the trim window, sizes the
     * texture, configures the trim bar and thumbnails, and re-prepares the player; the rest of the
     * setup happens in the player's onPrepared.
     */
    public void updateVideoView(CheckedPhotoInfo photoInfo) {
        if (playHandler != null) {
            // Removing all callbacks stops the progress loop of the previous item so it cannot
            // drive the seek bar of the new one.
            playHandler.removeCallbacksAndMessages(null);
        }

        // INVISIBLE rather than GONE keeps the frame laid out, so setScaleCropParam can still read
        // its width and height.
        frame.setVisibility(View.INVISIBLE);
        cover_image.setVisibility(View.VISIBLE);
        GlideHelp.showSdcardImage(getActivity(), photoInfo.getPath(), new BitmapCallBack() {
            @Override
            public void success(Bitmap bitmap) {
                cover_image.setImageBitmap(bitmap);
            }

            @Override
            public void error(String msg) {

            }
        });
        // The trim and speed panel shows only for checked items.
        if (photoInfo.isChecked()) {
            video_crop_settings.setVisibility(View.VISIBLE);
        } else {
            video_crop_settings.setVisibility(View.GONE);
        }

        this.photoInfo = photoInfo;
        duration = photoInfo.getDuration();
        // Without saved crop info the whole video is the trim window; setScaleCropParam below
        // resets the window to the full span either way, and onPrepared restores any saved trim
        // through initPlayViewByCache.
        if (photoInfo.getVideoCropInfos() == null) {
            mEndTime = photoInfo.getDuration();
            mStartTime = 0;
        } else {
            mEndTime = photoInfo.getVideoCropInfos().getmEndTime();
            mStartTime = photoInfo.getVideoCropInfos().getmStartTime();
        }
        seek_layout.setVisibility(View.INVISIBLE);

        setScaleCropParam(this.photoInfo.getWidth(), this.photoInfo.getHeight());

        // Smallest thumb gap in percent, so the trim cannot be shorter than cropDuration; e.g.
        // 2000 ms of a 10000 ms video is 20, plus 1 gives 21, and videos shorter than about 2 s
        // are capped at 100.
        int percent = (int) ((float) cropDuration / (float) duration * 100) + 1;
        if (percent > 100) {
            percent = 100;
        }
        seekBar.setProgressMinDiff(percent);

        listView = parentView.findViewById(R.id.aliyun_video_tailor_image_list);
        listView.setOnScrollCallBack(scrollCallBack);

        FrameExtractor10 frameExtractor = new FrameExtractor10();
        frameExtractor.setDataSource(photoInfo.getPath());

        VideoTrimAdapter adapter = new VideoTrimAdapter(getActivity(),
                duration, MAX_DURATION, frameExtractor, seekBar);
        listView.setAdapter(adapter);

        // Stopping first lets the same player take a new data source.
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
        }
        // When the player does not exist yet, preparation is left to onSurfaceTextureAvailable,
        // which calls this method again once the player is created.
        if (aliyunVodPlayer != null && new File(photoInfo.getPath()).exists()) {
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(photoInfo.getPath());
            urlSource.setTitle("123");
            aliyunVodPlayer.setDataSource(urlSource);
            aliyunVodPlayer.prepare();
            aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    Logger.e("errorCode:  " + errorInfo.getCode() + "  OnErrorListener: " + errorInfo.getMsg());
                }
            });
        }
    }

    /**
     * Runs from onPrepared to rebuild the trim bar, trim times, speed choice and duration label
     * from the item's cached crop and speed.
     */
    private void initPlayViewByCache() {
        if (photoInfo.isChecked()) {
            seek_layout.setVisibility(View.VISIBLE);
        } else {
            seek_layout.setVisibility(View.INVISIBLE);
        }

        VideoCropInfos videoCropInfos = photoInfo.getVideoCropInfos();
        String msg = videoCropInfos == null ? "videoCropInfos is null " : videoCropInfos.toString();
        LogUtil.i(TAG, msg);
        int startProgress = 0;
        int endProgress;
        long currentDuration = 0;

        if (videoCropInfos == null) {
            endProgress = 100;
            currentDuration = duration;
        } else {
            double start = videoCropInfos.getmStartTime();
            double duration = photoInfo.getDuration();
            // Stored milliseconds become whole percentages of the duration; e.g. start 2500 and
            // end 7500 of 10000 give 25 and 75.
            startProgress = (int) (start / duration * 100);
            double end = videoCropInfos.getmEndTime();
            duration = photoInfo.getDuration();
            endProgress = (int) (end / duration * 100);
            currentDuration = videoCropInfos.getmEndTime() - videoCropInfos.getmStartTime();
        }

        // Each thumb is set and then seekBarValueChanged is called for its side, so mStartTime and
        // mEndTime are recomputed from the truncated percentages and pushed to the item and
        // activity.
        seekBar.setLeftProgress(startProgress);
        seekBarValueChanged(startProgress, endProgress, 0);
        seekBar.setRightProgress(endProgress);
        seekBarValueChanged(startProgress, endProgress, 1);

        // 播放速度
        int size = speedInfos.size();
        int speedInfoPos = -1;
        for (int i = 0; i < size; i++) {
            speedInfos.get(i).setChecked(false);
            // Speeds are matched by exact float equality against the four list values.
            if (photoInfo.getPlaySpeed() == speedInfos.get(i).getSpeedValue()) {
                speedInfoPos = i;
            }
        }
        if (speedInfoPos >= 0) {
            speedInfos.get(speedInfoPos).setChecked(true);
            playSpeed = speedInfos.get(speedInfoPos).getSpeedValue();
        } else {
            speedInfos.get(1).setChecked(true);
            playSpeed = speedInfos.get(1).getSpeedValue();
        }

        // Here the speed division keeps fractions: a 7500 ms span at 1.5x gives 7 seconds, then
        // 4.67.
        cropDurationShowTime = currentDuration / 1000;
        String times = TextUtils.doFormat((cropDurationShowTime) / playSpeed, "0.0");
        crop_duration.setText(times + "s");
        speedCheckAdapter.notifyDataSetChanged();
    }

    /**
     * @param videoWidth  视频宽
     * @param videoHeight 视频高
     */
    private void setScaleCropParam(int videoWidth, int videoHeight) {
        LogUtil.i("width: " + videoWidth + "height: " + videoHeight);
        // A zero size means the item carries no dimensions, so they are taken from a decoded
        // bitmap of the file and the rest runs in the load callback.
        if (videoWidth == 0 || videoHeight == 0) {
            GlideHelp.showSdcardImage(getActivity(),
                    photoInfo.getPath(), new BitmapCallBack() {
                @Override
                public void success(Bitmap resizeBitmap) {
                    // Frame size is read at call time, so it reflects the last layout of the
                    // frame.
                    frameWidth = frame.getWidth();
                    frameHeight = frame.getHeight();
                    AttacherImageFragment.this.videoWidth = resizeBitmap.getWidth();
                    AttacherImageFragment.this.videoHeight = resizeBitmap.getHeight();
                    // The trim window is reset to the full video here; saved trims come back later
                    // through initPlayViewByCache.
                    mStartTime = 0;
                    if (photoInfo != null) {
                        mEndTime = photoInfo.getDuration();
                    } else {
                        mEndTime = MAX_DURATION;
                    }
                    scaleCrop(AttacherImageFragment.this.videoWidth, AttacherImageFragment.this.videoHeight);
                }

                @Override
                public void error(String msg) {

                }
            });
        } else {
            frameWidth = frame.getWidth();
            frameHeight = frame.getHeight();
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            mStartTime = 0;
            if (photoInfo != null) {
                mEndTime = photoInfo.getDuration();
            } else {
                mEndTime = MAX_DURATION;
            }
            scaleCrop(videoWidth, videoHeight);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The player and its Surface are built once, for the first surface; later calls leave the
        // existing player in place.
        if (aliyunVodPlayer == null) {
            mSurfaceTexture = surface;
            mSurface = new Surface(surface);
            aliyunVodPlayer = AliPlayerFactory.createAliPlayer(getActivity());
            aliyunVodPlayer.setSurface(mSurface);
            aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    // Trim bar, speed and label are restored before playback starts so the first
                    // play uses the saved window.
                    initPlayViewByCache();

                    cover_image.setVisibility(View.GONE);
                    aliyunVodPlayer.start();

                    frame.setVisibility(View.VISIBLE);
                    if (photoInfo.isChecked()) {
                        video_crop_settings.setVisibility(View.VISIBLE);
                    } else {
                        video_crop_settings.setVisibility(View.GONE);
                    }

                    // Normal path loops from mStartTime; the paused path seeks to the saved
                    // position and pauses 100 ms later through a PAUSE_VIDEO message.
                    if (!isPause) {
                        playVideo();
                        playState = PLAY_VIDEO;
                    } else {
                        isPause = false;
                        aliyunVodPlayer.start();
                        aliyunVodPlayer.seekTo(currentPlayPos);
                        playHandler.sendEmptyMessageDelayed(PAUSE_VIDEO, 100);
                    }
                }
            });
            aliyunVodPlayer.setOnVideoSizeChangedListener(this);
            aliyunVodPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
                @Override
                public void onRenderingStart() {
                    // The cover stays visible until the first frame is rendered, avoiding an empty
                    // texture.
                    cover_image.setVisibility(View.GONE);
                }
            });
            // A video selected before the surface existed was never prepared, so it is set up now
            // that the player exists; content type 1 is the video case throughout this class.
            if (photoInfo != null && photoInfo.getContentType() == 1) {
                updateVideoView(photoInfo);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false leaves the SurfaceTexture unreleased by the view; onDestroy releases it
        // together with the Surface.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Starts a loop pass: seeks to the trim start, records that position and the wall-clock time
     * as the base for the progress estimate in handleMessage, then starts the progress ticks.
     */
    private void playVideo() {
        if (aliyunVodPlayer == null) {
            return;
        }
        aliyunVodPlayer.seekTo((int) mStartTime);
        aliyunVodPlayer.start();
        videoPos = mStartTime;
        lastVideoSeekTime = System.currentTimeMillis();
        playHandler.sendEmptyMessage(PLAY_VIDEO);
    }

    /**
     * Sizes the texture view so the video covers the frame, keeping the video's aspect; the
     * overflow is what onVideoScroll lets the user pan across.
     */
    private void scaleCrop(int videoWidth, int videoHeight) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textureview.getLayoutParams();
        int shortSide = Math.min(videoWidth, videoHeight);
        int longSide = Math.max(videoWidth, videoHeight);
        float videoRatio = (float)longSide / (float)shortSide;
        float ratio;

        switch (ratioMode) {
            case 1:
                ratio = 1;
                break;
            case 0:
                ratio = 4f / 3;
                break;
            default:
                ratio = 16f / 9;
                break;
        }
        LogUtil.i("videoRatio: " + videoRatio);
        LogUtil.i("videoWidth:" + videoWidth + " videoHeight: " + videoHeight + "frameWidth: " + frameWidth + "frameHeight:" + frameHeight);
        // Landscape fills the frame height; e.g. 1920x1080 in a 1000x1000 frame gives height 1000
        // and width 1000*1920/1080 = 1777.
        if (videoWidth > videoHeight) {
            lp.height = frameHeight;
            lp.width = lp.height * videoWidth / videoHeight;
        } else {
            // For portrait or square video with ratioMode 1, videoRatio is at least 1, so width
            // matches the frame; e.g. 1080x1920 in 1000x1000 gives width 1000, height 1777.
            if (videoRatio >= ratio) {
                lp.width = frameWidth;
                lp.height = lp.width * videoHeight / videoWidth;
            } else {
                lp.height = frameHeight;
                lp.width = lp.height * videoWidth / videoHeight;
            }
        }
        lp.setMargins(0, 0, 0, 0);
        textureview.setLayoutParams(lp);
    }

    @Override
    public void onVideoSingleTapUp() {

    }

    @Override
    public void onVideoScroll(float distanceX, float distanceY) {
        if (isCropping) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textureview.getLayoutParams();
        int width = lp.width;
        int height = lp.height;
        // Panning applies only when the texture overflows the frame; otherwise the layout params
        // are set back unchanged.
        if (width > frameWidth || height > frameHeight) {
            int scrollX = width - frameWidth;
            int scrollY = height - frameHeight;
            if (scrollX > 0) {
                // Offsets are clamped to half the overflow; e.g. a height of 1777 in a 1000 frame
                // gives 777 overflow, so mScrollY stays within -388..388.
                int maxLeft = scrollX / 2;
                // The compound assignment truncates the float distance into the int offset.
                mScrollX += distanceX;
                if (mScrollX > maxLeft) {
                    mScrollX = maxLeft;
                }
                if (mScrollX < -maxLeft) {
                    mScrollX = -maxLeft;
                }
            }
            if (scrollY > 0) {
                int maxTop = scrollY / 2;
                mScrollY += distanceY;
                if (mScrollY > maxTop) {
                    mScrollY = maxTop;
                }
                if (mScrollY < -maxTop) {
                    mScrollY = -maxTop;
                }
            }
            // Right and bottom margins move the texture in the direction opposite to a positive
            // offset; resetVideoCropInfos saves these same offsets.
            lp.setMargins(0, 0, mScrollX, mScrollY);
        }
        textureview.setLayoutParams(lp);
    }

    private void pauseVideo() {
        if (aliyunVodPlayer == null) {
            return;
        }

        aliyunVodPlayer.pause();
        // Removing only PLAY_VIDEO stops the progress loop but leaves a pending PAUSE_VIDEO
        // untouched.
        playHandler.removeMessages(PLAY_VIDEO);
        if (seekBar != null) {
            seekBar.showFrameProgress(false);
            seekBar.invalidate();
        }
    }

    private void resumeVideo() {
        if (aliyunVodPlayer == null) {
            return;
        }
        // After a seek-bar drag the next resume starts from the new trim start rather than the old
        // position.
        if (needPlayStart) {
            playVideo();
            needPlayStart = false;
        } else {
            aliyunVodPlayer.start();
            playHandler.sendEmptyMessage(PLAY_VIDEO);
        }
    }

    public void startCrop() {
        pauseVideo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A result from REQUEST_CREATE is passed on unchanged as the host activity's own result,
        // and the activity closes.
        if (requestCode == REQUEST_CREATE) {
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case PLAY_VIDEO:
                if (aliyunVodPlayer != null) {
                    // Position is estimated, not read from the player: last seek position plus
                    // elapsed wall time times speed; e.g. seeking to 2000 and 500 ms later at 2.0x
                    // gives 3000.
                    currentPlayPos = (int) (videoPos + (System.currentTimeMillis() - lastVideoSeekTime) * playSpeed);
                    // Below the trim end the seek bar shows the position as a fraction of the full
                    // duration and the next tick is queued 100 ms later; at or past it, playVideo
                    // jumps back to mStartTime, looping the trim.
                    if (currentPlayPos < mEndTime) {
                        seekBar.showFrameProgress(true);
                        float progress = (float) currentPlayPos / (float) duration;
                        seekBar.setFrameProgress(progress);
                        playHandler.sendEmptyMessageDelayed(PLAY_VIDEO, 100);//重绘频率，默认10fps
                    } else {
                        playVideo();
                    }
                }
                break;
            case PAUSE_VIDEO:
                pauseVideo();
                // PAUSE_VIDEO is queued only by onPrepared's restore path, ending there in the
                // paused state.
                playState = PAUSE_VIDEO;
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage also run.
        return false;
    }

    @Override
    public void onVideoSizeChanged(int i, int i1) {
        if (photoInfo.getWidth() != 0) {
            photoInfo.getHeight();
        }
    }

    @Override
    public void seekBarValueChanged(float leftProgress, float rightProgress, int index) {
        if (playHandler != null) {
            // All pending ticks are removed, so the progress loop stops until playVideo or
            // resumeVideo restarts it.
            playHandler.removeCallbacksAndMessages(null);
        }
        long seekPlayTime = 0L;
        if (index == 0) {
            // E.g. duration 10000 and left 25 give mStartTime 2500.
            mStartTime = seekPlayTime = (long) (duration * leftProgress / 100);
        } else if (index == 1) {
            mEndTime = seekPlayTime = (long) (duration * rightProgress / 100);
        }
        LogUtil.i("mEndTime: " + mEndTime + " mStartTime: " + mStartTime);
        cropDurationShowTime = (long) ((mEndTime - mStartTime) / 1000 / playSpeed);
        String times = TextUtils.doFormat(cropDurationShowTime, "0.0");
        crop_duration.setText(times + "s");

        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.seekTo((int) seekPlayTime);
            aliyunVodPlayer.start();
        }
        // Play time is the trim span scaled by speed; e.g. 5000 ms at 2.0x gives 2500.
        photoInfo.setVideoPlayTime((int) ((mEndTime - mStartTime) / playSpeed));
        photoInfo.setVideoCropInfos(resetVideoCropInfos());
        // lastCheckedPhotoInfo must be set before updateCheckedCropPhoto, which dereferences it.
        lastCheckedPhotoInfo = photoInfo;

        updateCheckedCropPhoto();
        // The host is cast to TopicCheckImageActivity, so this fragment must live in that
        // activity.
        if (getActivity() != null) {
            ((TopicCheckImageActivity) getActivity()).updateCheckedStatus();
        }
    }

    @Override
    public void onSeekStart() {
        pauseVideo();
    }

    @Override
    public void onSeekEnd() {
        // playVideo does not clear needPlayStart; only resumeVideo does.
        needPlayStart = true;
        // Playback restarts from the new trim start only if it was playing; playState is set to
        // PLAY_VIDEO in onPrepared and to PAUSE_VIDEO by the PAUSE_VIDEO message.
        if (playState == PLAY_VIDEO) {
            playVideo();
        }
    }

    private HorizontalListView.OnScrollCallBack scrollCallBack = new HorizontalListView.OnScrollCallBack() {
        @Override
        public void onScrollDistance(Long timePos, int count) {

        }
    };

    @Override
    public void onSizeChanged(View videoView, int width, int height, int oldWidth, int oldHeight) {
    }

    /**
     * Stores the current trim, play time and speed into photoInfo only while the crop panel is
     * visible, which here means a checked video, and returns photoInfo, which may be null.
     */
    public CheckedPhotoInfo  getLastCropVideo() {
        if (photoInfo != null
                && video_crop_settings.getVisibility() == View.VISIBLE) {
            photoInfo.setVideoCropInfos(resetVideoCropInfos());
            photoInfo.setVideoPlayTime((int) ((mEndTime - mStartTime) / playSpeed));
            photoInfo.setPlaySpeed(playSpeed);
        }
        return photoInfo;
    }

    public void updateCheckedCropPhoto() {
        Activity activity = getActivity();
        // The instanceof test runs first, so lastCheckedPhotoInfo is dereferenced only inside
        // TopicCheckImageActivity, where it must be non-null; unchecked items are not pushed.
        if (activity instanceof TopicCheckImageActivity
                && lastCheckedPhotoInfo.isChecked()) {
            VideoCropInfos videoCropInfos = resetVideoCropInfos();
            lastCheckedPhotoInfo.setPlaySpeed(playSpeed);
            lastCheckedPhotoInfo.setVideoPlayTime((int) ((mEndTime - mStartTime) / playSpeed));
            lastCheckedPhotoInfo.setVideoCropInfos(videoCropInfos);
            ((TopicCheckImageActivity) activity).setCheckedPhotoInfo(lastCheckedPhotoInfo);
        }
    }

    /**
     * Builds a new snapshot of the current frame and video sizes, pan offsets, trim window and
     * texture size each call, so earlier snapshots are not changed later.
     */
    private VideoCropInfos resetVideoCropInfos() {
        VideoCropInfos videoCropInfos = new VideoCropInfos();
        videoCropInfos.setFrameWidth(frameWidth);
        videoCropInfos.setFrameHeight(frameHeight);
        videoCropInfos.setVideoWidth(videoWidth);
        videoCropInfos.setVideoHeight(videoHeight);
        videoCropInfos.setmScrollX(mScrollX);
        videoCropInfos.setmScrollY(mScrollY);
        videoCropInfos.setmStartTime(mStartTime);
        videoCropInfos.setmEndTime(mEndTime);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) textureview
                .getLayoutParams();
        videoCropInfos.setTextureWidth(lp.width);
        videoCropInfos.setTextureHeight(lp.height);
        return videoCropInfos;
    }

    /**
     * Called when the selection changes: saves the state of the item being left and shows info, or
     * handles the same item being re-selected or unchecked; the work is posted to run after the
     * current message.
     */
    public void updateCropPhotoInfo(CheckedPhotoInfo info) {
        if (photoInfo != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (photoInfo.getContentType() == 1) {
                        // Unchecking the video currently shown keeps it on screen and only hides
                        // its trim panel; any other case saves its trim and switches to info.
                        if (photoInfo.getPath().equals(info.getPath()) && !info.isChecked()) {
                            photoInfo.setChecked(info.isChecked());
                            video_crop_settings.setVisibility(View.GONE);
                        } else {
                            lastCheckedPhotoInfo = photoInfo;
                            updateCheckedCropPhoto();
                            saveInfoAddUpateView(info);
                        }
                    } else {
                        // For the image on screen, re-selecting it only syncs the checked flag.
                        if (photoInfo.getPath().equals(info.getPath())) {
                            photoInfo.setChecked(info.isChecked());
                        } else {
                            if (photoInfo.isChecked()) {
                                // A checked image keeps its zoom and focus and a rendered
                                // snapshot; if saving fails its original path is used instead, and
                                // the view switches in both cases.
                                PhotoCropInfos cropInfos = new PhotoCropInfos();
                                cropInfos.setLastFocalX(lastFocalX);
                                cropInfos.setLastFocalY(lastFocalY);
                                cropInfos.setLastScale(lastScale);
                                photoInfo.setPhotoCropInfos(cropInfos);

                                screenshots(photoInfo, new ISaveBitResultCallback() {
                                    @Override
                                    public void saveBitSuccess(String sdPath) {
                                        photoInfo.setAttacherSdPath(sdPath);
                                        saveInfoAddUpateView(info);
                                    }

                                    @Override
                                    public void saveBitFail() {
                                        photoInfo.setAttacherSdPath(photoInfo.getPath());
                                        saveInfoAddUpateView(info);
                                    }
                                });

                            } else {
                                saveInfoAddUpateView(info);
                            }
                        }
                    }
                }
            });

        } else {
            // With nothing shown yet, info is displayed directly: content type 1 as video,
            // anything else as image.
            if (info.getContentType() == 1) {
                updateVideoView(info);
            } else {
                updateAttacherView(info);
            }
        }
    }

    private void saveInfoAddUpateView(CheckedPhotoInfo info) {
        if (info.getContentType() == 1) {
            updateVideoView(info);
        } else {
            updateAttacherView(info);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only after the player exists: a checked video is re-prepared through
        // updateCropPhotoInfo's save-and-switch path with itself, while an unchecked one only has
        // its trim panel hidden.
        if (aliyunVodPlayer != null) {
            if (photoInfo != null && photoInfo.getContentType() == 1) {
                updateCropPhotoInfo(photoInfo);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping ticks before pausing keeps the estimated progress from advancing while the
        // player is paused.
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
        }
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        // Release order matters: ticks first so none reach a released player, then the player,
        // then its Surface and the SurfaceTexture this class kept.
        if (playHandler != null) {
            playHandler.removeCallbacksAndMessages(null);
        }
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            aliyunVodPlayer.release();
        }
        if (mSurface != null) {
            mSurface.release();
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
        }
        super.onDestroy();
    }
}
