/*
 * Lets the user review a list of picked photos and videos, then turns that list into an editing
 * project for the next screen. In a square preview the user trims, pans and sets the speed of each
 * video, and pans and zooms each photo. The list checkedPhotoInfos is the shared state: photoInfo
 * points at the item in the preview. The live fields mStartTime, mEndTime, mScrollX, mScrollY and
 * playSpeed are written back into that item's VideoCropInfos when the user seeks, switches items
 * or presses next. Pressing next runs a one-item-at-a-time pipeline through the handler field:
 * startCrop, startToCrop, a crop callback or immediate message, addMediaInfo, then the tail
 * watermark image, a MediaStore lookup, startVidoSynthesis and doSynthesis. While isCroping is
 * true, the main buttons, list item controls, panning and preview playback return early.
 */
package com.dordavio.camera.ui.main;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.crop.AliyunCropCreator;
import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.AliyunICrop;
import com.aliyun.crop.supply.CropCallback;
import com.aliyun.player.AliPlayer;
import com.aliyun.player.AliPlayerFactory;
import com.aliyun.player.IPlayer;
import com.aliyun.player.bean.ErrorInfo;
import com.aliyun.player.source.UrlSource;
import com.aliyun.qupai.import_core.AliyunIImport;
import com.aliyun.qupai.import_core.AliyunImportCreator;
import com.aliyun.svideo.sdk.external.struct.common.AliyunImageClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoClip;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionBase;
import com.aliyun.svideo.sdk.external.struct.effect.TransitionFade;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.talretix.photoselector.models.PhotoCropInfos;
import com.talretix.photoselector.models.VideoCropInfos;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.imageload.BitmapCallBack;
import com.dordavio.camera.receive.UmPushMessageHandler;
import com.dordavio.camera.ui.aliyun.adapter.FrameExtractor10;
import com.dordavio.camera.ui.aliyun.adapter.SpeedCheckAdapter;
import com.dordavio.camera.ui.aliyun.adapter.VideoTrimAdapter;
import com.dordavio.camera.ui.aliyun.model.MediaInfo;
import com.dordavio.camera.ui.aliyun.model.VideoSpeedInfo;
import com.dordavio.camera.ui.aliyun.util.VideoConstant;
import com.dordavio.camera.ui.aliyun.view.SizeChangedNotifier;
import com.dordavio.camera.ui.aliyun.view.VideoSliceSeekBar;
import com.dordavio.camera.ui.aliyun.view.VideoTrimFrameLayout;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.main.adapter.ImportResRecyclerAdapter;
import com.dordavio.camera.ui.main.dialog.ImportMoreResDialog;
import com.dordavio.camera.ui.topic.CreateNewTopicActivity;
import com.dordavio.camera.ui.topic.model.VideoPlaySpeedInfo;
import com.dordavio.camera.ui.topic.view.FanProgressBar;
import com.dordavio.camera.ui.topic.view.TextureVideoViewOutlineProvider;
import com.dordavio.camera.ui.view.imagedetail.PhotoView;
import com.dordavio.camera.ui.view.imagedetail.PhotoViewAttacher;
import com.dordavio.camera.ui.view.listview.HorizontalListView;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.FileUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.Logger;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own listener for the texture surface, preview panning, the slice seek bar, the
 * player, the geocoder, the list adapters' child clicks and the crop SDK. Most behaviour is
 * therefore driven by callbacks into the methods below rather than by one call chain.
 */
public class ImportResActivity extends BaseActivity implements TextureView.SurfaceTextureListener,VideoTrimFrameLayout.OnVideoScrollCallBack,SizeChangedNotifier.Listener,Handler.Callback,IPlayer.OnVideoSizeChangedListener,
        VideoSliceSeekBar.SeekBarChangeListener,View.OnClickListener ,ListViewClickHelp, GeocodeSearch.OnGeocodeSearchListener,CropCallback {

    private static final String TAG = "ImportResActivity";
    /**
     * Request code for CreateNewTopicActivity; onActivityResult does not check it and reacts only
     * to the result code.
     */
    private static final int REQUEST_CREATE = 1;
    /**
     * Intent extra key; initView reads a serializable ArrayList of CheckedPhotoInfo under it and
     * falls back to an empty list when it is missing.
     */
    public static final String CHECKED_RES = "checked_res";
    /**
     * Intent extra key whose int value (default 0) is copied unchanged from this screen's intent
     * onto the intent for the next screen in doSynthesis.
     */
    public static final String PARAM_RES_INDEX = "res_index";
    /**
     * Integer.MAX_VALUE, passed as the length cap to VideoTrimAdapter and used as the trim end
     * when no item is shown.
     */
    private static final int MAX_DURATION = Integer.MAX_VALUE;
    private TextureView textureview;
    private LinearLayout video_crop_settings;
    private FrameLayout seek_layout;
    private VideoSliceSeekBar seekBar;
    /**
     * Output-timeline ranges with their playback speed, one per clip added to mediaInfos and in
     * the same order; cleared at the start of every startCrop and sent as the speed_infos extra.
     */
    private ArrayList<VideoPlaySpeedInfo> playSpeedInfos;
    /**
     * Dispatches to this class's handleMessage(Message), since the class implements
     * Handler.Callback. It carries only the PLAY_VIDEO ticks and the delayed PAUSE_VIDEO, while
     * the crop pipeline uses the separate handler field.
     */
    private Handler playHandler = new Handler(this);
    /**
     * Holds the texture view; its scroll gestures arrive in onVideoScroll and it is measured once
     * per video in setScaleCropParam.
     */
    private VideoTrimFrameLayout frame;
    /**
     * End of the trim window in milliseconds of the shown video; with mStartTime it bounds the
     * preview loop and is stored into VideoCropInfos.
     */
    private long mEndTime;
    /**
     * 滚动的位置
     */
    private int mScrollX;
    /**
     * Vertical pan offset in pixels, applied as the texture view's bottom margin and kept within
     * half of the texture's overflow by onVideoScroll.
     */
    private int mScrollY;
    private HorizontalListView listView;
    private TextView crop_duration,user_name,device_name,create_date;
    /**
     * Full length in milliseconds of the video in the preview; seek bar percentages and the frame
     * progress marker are fractions of it.
     */
    private long duration;
    private ImageView cover_image;
    private ImportResRecyclerAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The ordered working list; content type 0 is handled as an image and other types as a video.
     * Items carry their own trim, pan, speed and saved-file state, and the order here becomes the
     * order of clips in the project.
     */
    private ArrayList<CheckedPhotoInfo> checkedPhotoInfos;
    private TextView image_count;
    private HorizontalListView speed_check_list;
    private SpeedCheckAdapter speedCheckAdapter;
    private TextView goto_next,nores_tips;
    public static final int RES_PUBLISH_DIARY = 0x001;
    /**
     * The four speed options built in initSpeedInfos; index 1 is the 1x entry used when an item's
     * speed matches none of them.
     */
    private ArrayList<VideoSpeedInfo> speedInfos;
    private ImageView record_icon;
    /**
     * Estimated play position in milliseconds, derived from wall-clock time in handleMessage
     * rather than read from the player.
     */
    private int currentPlayPos;
    private boolean isPaused;
    private PhotoView top_image;
    private PhotoViewAttacher mAttacher;
    /**
     * Item currently in the preview; null until the first item is shown and after the list is
     * emptied. The outgoing item's state is saved through this reference before another item
     * replaces it.
     */
    private CheckedPhotoInfo photoInfo;
    private AliyunVideoParam mVideoParam;
    /**
     * Transition per media index, rebuilt on every getProjectJsonPath call.
     */
    private Map<Integer, TransitionBase> transitions;
    private FanProgressBar mCropProgress;
    private LinearLayout mCropProgressBg;
    /**
     * Layout whose drawing cache is saved as a bitmap and appended as the closing image clip.
     */
    private LinearLayout tail_watermark_layout;
    /**
     * Message codes for playHandler; playState reuses END_VIDEO, PLAY_VIDEO and PAUSE_VIDEO as its
     * values.
     */
    private static final int END_VIDEO = 1003;
    private static final int PREPARE_VIDEO = 1004;
    private static final int PLAY_VIDEO = 1000;
    private static final int PAUSE_VIDEO = 1001;
    /**
     * Codes for the handler field: HANDLER_VIDEO_CROP advances the pipeline by one item,
     * HANDLER_PHOTOS_LOAING drives the timed progress used when the list holds no video.
     */
    private static final int HANDLER_VIDEO_CROP = 3;
    private static final int HANDLER_PHOTOS_LOAING = 4;
    private GeocodeSearch geocoderSearch;
    /**
     * Scale and centre of the displayed photo rectangle, updated by the attacher's matrix listener
     * and saved into PhotoCropInfos when the user leaves a photo.
     */
    private float lastScale,lastFocalX,lastFocalY;
    /**
     * 记录上次更新的数据
     */
    private CheckedPhotoInfo lastCheckedPhotoInfo;
    private boolean isSeekEnd;
    /**
     * 记录切花时video播放的位置
     */
    private long videoPos;
    /**
     * 上次seek的时间
     */
    private long lastVideoSeekTime;
    /**
     * 剪切的时长
     */
    private long cropDurationShowTime;
    private boolean needPlayStart = false;
    /**
     * Size of the preview frame in pixels, read in setScaleCropParam. They stay 0 until a video
     * has been prepared, and startToCrop skips cropping any item whose stored frame size is 0.
     */
    private int frameWidth,frameHeight;
    /**
     * Pixel size of the shown video, or of the bitmap loaded for it when the item reports 0 for
     * either side.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Index of the highlighted item; the insert and remove branches of onItemChildViewClick shift
     * it so it keeps pointing at the same item.
     */
    private int userCheckedPosition;
    /**
     * Running position in milliseconds on the output timeline; each added clip takes the range
     * from this value to this value plus its duration, then moves it forward.
     */
    private int videoFragmentSpeedStartTime;
    private Uri mUri;
    /**
     * Created with the no-argument constructor while the activity is constructed, so it runs on
     * the main thread. It serialises the crop pipeline: crop callbacks and immediate skips both go
     * through it.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case  HANDLER_PHOTOS_LOAING:
                    // This code is sent from startCrop before isCroping is set, but it is handled
                    // only after startCrop has returned on the main thread, so the flag is already
                    // true here. Each pass adds 10 and re-sends itself 100 ms later until
                    // doSynthesis clears the flag; the shown value is clamped at 99.5.
                    if (isCroping){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                scaledProcess += 10;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCropProgress.setProgress(scaledProcess >=99.5f?99.5f:scaledProcess);
                                    }
                                });
                                handler.sendEmptyMessage(HANDLER_PHOTOS_LOAING);
                            }
                        },100);
                    }
                    break;
                case HANDLER_VIDEO_CROP:
                    // Records the item just finished before the index moves on, so mediaInfos and
                    // playSpeedInfos follow the list order.
                    addMediaInfo(lastCropIndex, checkedPhotoInfos.get(lastCropIndex));
                    // Only one item is processed at a time: the next crop starts only after the
                    // previous item has reported through this message.
                    if (lastCropIndex < checkedPhotoInfos.size() - 1) {
                        lastCropIndex += 1;
                        startToCrop(checkedPhotoInfos.get(lastCropIndex));
                    } else {
                        //增加片尾图片
                        addTailWaterMarkImage();
                    }
                    break;
            }
        }
    };
    private Surface mSurface;
    /**
     * Minimum trim span in milliseconds, turned into the seek bar's minimum handle gap in
     * initPlayViewByCache.
     */
    private int cropDuration = 2000;
    private long mStartTime;
    /**
     * Current speed multiplier; shown and stored play durations are divided by it.
     */
    private float playSpeed = 1;
    /**
     * Clips for the project in output order; cleared in startCrop and filled by addMediaInfo and
     * the tail-image method.
     */
    private ArrayList<MediaInfo> mediaInfos = new ArrayList<>();
    /**
     * Progress on a 0 to 100 scale: each image adds 2, each finished video adds its share of
     * videoTotalDuration, and the timed loops add more until doSynthesis runs.
     */
    private long scaledProcess;
    /**
     * 当前剪裁视频的时长
     */
    private long currentVideoDuration;
    /**
     * Sum of the full, untrimmed durations of all videos in the list; the denominator for each
     * video's progress share.
     */
    private long videoTotalDuration;
    /**
     * Index of the item being processed by the pipeline; reset to 0 in startCrop and doSynthesis.
     */
    private int lastCropIndex;
    private AliPlayer aliyunVodPlayer;
    /**
     * True from the start of a run until doSynthesis. While set, input handlers and preview
     * playback return early and the photo progress loop keeps running.
     */
    private boolean isCroping;
    /**
     * 发起时比例 0 4:3 1 1:1 2 16：9
     */
    private int ratioMode = 1;
    /**
     * 发起时分辨率 0 360P 1 480P 2 540P 3 720P
     */
    private int resolutionMode = 3;
    /**
     * Scale mode passed to every CropParam.
     */
    private VideoDisplayMode cropMode = VideoConstant.DISPLAY_MODE;
    private AliyunICrop crop;
    /**
     * Destination file of the crop in progress; onComplete stores it on the item at lastCropIndex.
     */
    private String outputPath;
    /**
     * Place names for the watermark, filled by the reverse geocode reply or from shared
     * preferences, and read when doSynthesis builds its intent.
     */
    private String topicProvince,topicCity;
    /**
     * Starts as END_VIDEO; onSeekEnd restarts playback only when this is PLAY_VIDEO.
     */
    private int playState = END_VIDEO;
    /**
     * Capture time of the first item that has coordinates, or the current time when none does.
     */
    private long mWatermarkPhototime;
    /**
     * When true at onPrepared, playback starts, seeks to currentPlayPos and is paused 100 ms later
     * instead of looping from mStartTime; the flag is then cleared.
     */
    private boolean isPause = false;
    /**
     * Empty callback; the thumbnail strip's scroll position does not affect the trim.
     */
    private HorizontalListView.OnScrollCallBack scrollCallBack = new HorizontalListView.OnScrollCallBack() {
        @Override
        public void onScrollDistance(Long scrollTime, int scrollY) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_res);
        initView();
    }

    /**
     * Binds the views, sets up the crop SDK and geocoder, reads the incoming list and shows either
     * the empty state or the first item. The full per-item defaults are applied 500 ms later.
     */
    private void initView() {
        user_name = findViewById(R.id.user_name);
        device_name = findViewById(R.id.device_name);
        create_date = findViewById(R.id.create_date);
        user_name.setText(getStringFromSp("nickname"));
        device_name.setText(Build.BRAND);
        // Header shows the nickname from shared preferences, the device brand and today's date.
        create_date.setText(DateUtils.getDay(System.currentTimeMillis()));
        findViewById(R.id.goback_image).setOnClickListener(this);
        goto_next = findViewById(R.id.goto_next);
        goto_next.setOnClickListener(this);
        image_count = findViewById(R.id.image_count);
        nores_tips = findViewById(R.id.nores_tips);
        record_icon = findViewById(R.id.record_icon);
        record_icon.setOnClickListener(this);
        mCropProgressBg = findViewById(R.id.aliyun_crop_progress_bg);
        mCropProgressBg.setVisibility(View.GONE);
        // The progress overlay returns true for every touch, so nothing under it can be tapped
        // while it is visible.
        mCropProgressBg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        geocoderSearch =new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);
        mCropProgress = findViewById(R.id.aliyun_crop_progress);
        // Ring geometry from a 5 dp stroke in a 55 dp box. If dip2px gives 10 for 5 and 110 for
        // 55, the outer radius is 110 / 2 - 5 = 50 and the offset is 5.
        int strokeWidth = DensityUtil.dip2px(5);
        mCropProgress.setOutRadius(DensityUtil.dip2px(55) / 2 - strokeWidth/2);
        mCropProgress.setOffset(strokeWidth/2, strokeWidth/2);
        mCropProgress.setOutStrokeWidth(strokeWidth);
        // One crop instance serves the whole screen; its progress, completion, error and cancel
        // callbacks come back to this activity.
        crop = AliyunCropCreator.createCropInstance(ImportResActivity.this);
        crop.setCropCallback(ImportResActivity.this);
        tail_watermark_layout = findViewById(R.id.tail_watermark_layout);
        cover_image = findViewById(R.id.cover_image);
        // Order matters: initVideoView sets an outline on top_image, which initPhotoView binds.
        // The empty-state branch below uses video_crop_settings, which initVideoView binds.
        initPhotoView();
        initSpeedInfos();
        initVideoView();
        // The extra is cast unchecked to the list type; a missing extra gives null, which is
        // replaced by an empty list.
        checkedPhotoInfos = (ArrayList<CheckedPhotoInfo>) getIntent().getSerializableExtra(CHECKED_RES);
        if (checkedPhotoInfos == null){
            checkedPhotoInfos = new ArrayList<>();
        }

        if (checkedPhotoInfos.isEmpty()){
            nores_tips.setVisibility(View.VISIBLE);
            record_icon.setVisibility(View.VISIBLE);
            cover_image.setVisibility(View.VISIBLE);
            video_crop_settings.setVisibility(View.GONE);
            cover_image.setImageResource(R.mipmap.image_res_nochecked_default_icon);
        }else {
            // Marks the first item checked right away; the delayed block below resets every flag
            // and checks it again.
            checkedPhotoInfos.get(0).setChecked(true);
            nores_tips.setVisibility(View.INVISIBLE);
            record_icon.setVisibility(View.GONE);
        }

        recyclerView = findViewById(R.id.res_recycler);
        adapter = new ImportResRecyclerAdapter(this,checkedPhotoInfos,this);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        updateCheckedStatus(checkedPhotoInfos);
        // After 500 ms every item gets default crop infos (full range, speed 1) and is unchecked,
        // then item 0 is checked and shown. initVideoCropInfos copies frameWidth, frameHeight, the
        // scroll offsets and the texture view's layout size as they are at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!checkedPhotoInfos.isEmpty()){
                    userCheckedPosition = 0;
                    int size = checkedPhotoInfos.size();
                    for (int i=0;i<size;i++){
                        checkedPhotoInfos.get(i).setVideoCropInfos(initVideoCropInfos(checkedPhotoInfos.get(i)));
                        checkedPhotoInfos.get(i).setPlaySpeed(1);
                        checkedPhotoInfos.get(i).setChecked(false);
                    }

                    checkedPhotoInfos.get(0).setChecked(true);
                    adapter.notifyDataSetChanged();
                    updateCropPhotoInfo(checkedPhotoInfos.get(0));
                }
            }
        },500);
    }

    /**
     * Builds the fixed 0.5x, 1x, 1.5x and 2x options, none checked; initPlayViewByCache checks the
     * one matching the shown item.
     */
    private void initSpeedInfos() {
        speedInfos = new ArrayList<>();
        VideoSpeedInfo speedInfo1 = new VideoSpeedInfo();
        speedInfo1.setChecked(false);
        speedInfo1.setSpeedText("慢速");
        speedInfo1.setSpeedValue(0.5f);
        speedInfos.add(speedInfo1);

        VideoSpeedInfo speedInfo2 = new VideoSpeedInfo();
        speedInfo2.setChecked(false);
        speedInfo2.setSpeedText("正常");
        speedInfo2.setSpeedValue(1);
        speedInfos.add(speedInfo2);

        VideoSpeedInfo speedInfo3 = new VideoSpeedInfo();
        speedInfo3.setChecked(false);
        speedInfo3.setSpeedText("快速");
        speedInfo3.setSpeedValue(1.5f);
        speedInfos.add(speedInfo3);

        VideoSpeedInfo speedInfo4 = new VideoSpeedInfo();
        speedInfo4.setChecked(false);
        speedInfo4.setSpeedText("极快");
        speedInfo4.setSpeedValue(2);
        speedInfos.add(speedInfo4);
        speed_check_list = (HorizontalListView) findViewById(R.id.speed_check_list);
        speedCheckAdapter = new SpeedCheckAdapter(this, speedInfos, new ListViewClickHelp() {
            @Override
            public void onItemChildViewClick(View v, int position) {
                // Single choice: all options are cleared before the tapped one is checked.
                int size = speedInfos.size();
                for (int i=0;i<size;i++){
                    speedInfos.get(i).setChecked(false);
                }

                playSpeed = (speedInfos.get(position).getSpeedValue());
                speedInfos.get(position).setChecked(true);
                speedCheckAdapter.notifyDataSetChanged();

                // The window is reduced to whole seconds before dividing by the speed; a 6500 ms
                // window at 1.5x gives 6 / 1.5 = 4, shown as 4.0s.
                cropDurationShowTime = (long) (((mEndTime - mStartTime) / 1000) / playSpeed);
                crop_duration.setText(TextUtils.doFormat(cropDurationShowTime, "0.0") + "s");
                // A speed change restarts the preview from mStartTime. It reaches the item itself
                // only when updateCheckedCropPhoto or getLastCropVideo runs.
                if (aliyunVodPlayer != null) {
                    aliyunVodPlayer.setSpeed(speedInfos.get(position).getSpeedValue());
                    playVideo();
                }
            }
        });
        speed_check_list.setAdapter(speedCheckAdapter);
    }

    private void initPhotoView() {
        top_image = findViewById(R.id.top_image);
        mAttacher = new PhotoViewAttacher(top_image);
    }

    /**
     * Binds the preview views and sizes them from the window width. With a 1080 px window, 40 dp =
     * 120 px and 20 dp = 60 px, the seek bar is (1080 - 120) / 10 = 96 px high and the video area
     * 1020 px square.
     */
    private void initVideoView() {
        frame = (VideoTrimFrameLayout) this.findViewById(R.id.aliyun_video_surfaceLayout);
        frame.setOnSizeChangedListener(this);
        frame.setOnScrollCallBack(this);
        crop_duration = findViewById(R.id.crop_duration);
        textureview = findViewById(R.id.aliyun_video_textureview);
        textureview.setSurfaceTextureListener(this);
        video_crop_settings = findViewById(R.id.video_crop_settings);
        seek_layout = findViewById(R.id.seek_layout);
        seekBar = findViewById(R.id.aliyun_seek_bar);
        seekBar.setSeekBarChangeListener(this);
        RelativeLayout.LayoutParams seekLayoutParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
        seekLayoutParams.height = (int) ((DensityUtil.getWindowWidth()-DensityUtil.dip2px(this,40))/10);
        seekBar.setLayoutParams(seekLayoutParams);
        video_layout = findViewById(R.id.video_layout);
        LinearLayout.LayoutParams videoLayoutParams = (LinearLayout.LayoutParams) video_layout.getLayoutParams();
        videoLayoutParams.height = videoLayoutParams.width = (int) (DensityUtil.getWindowWidth(this)-DensityUtil.dip2px(20));
        video_layout.setLayoutParams(videoLayoutParams);
        //设置切圆角
        frame.setOutlineProvider(new TextureVideoViewOutlineProvider(15));
        //开启裁切
        frame.setClipToOutline(true);
        // The photo view gets the same rounded outline as the video frame, and clipping is enabled
        // so the corners cut the image.
        top_image.setOutlineProvider(new TextureVideoViewOutlineProvider(15));
        //开启裁切
        top_image.setClipToOutline(true);
        // Thumbnail strip under the seek bar; its adapter is replaced for each prepared video.
        listView = (HorizontalListView) this.findViewById(R.id.aliyun_video_tailor_image_list);
        listView.setOnScrollCallBack(scrollCallBack);
    }

    private RelativeLayout video_layout;

    /**
     * Builds a thumbnail strip for the given path from the current duration field, with
     * MAX_DURATION as the cap.
     */
    private void setVideoTrimListAdapter(String path){
        FrameExtractor10 frameExtractor = new FrameExtractor10();
        frameExtractor.setDataSource(path);
        VideoTrimAdapter adapter = new VideoTrimAdapter(this, this.duration, MAX_DURATION, frameExtractor,seekBar);
        listView.setAdapter(adapter);
    }

    /**
     * Restarts the preview from the trim start and records the seek position and wall-clock time
     * that handleMessage uses to estimate progress. Does nothing without a player or during a crop
     * run.
     */
    private void playVideo() {
        if (aliyunVodPlayer == null) {
            return;
        }
        if (isCroping) {
            return;
        }
        videoPos = mStartTime;
        lastVideoSeekTime = System.currentTimeMillis();
        LogUtil.i("mStartTime: "+mStartTime);
        aliyunVodPlayer.seekTo((int) mStartTime);
        aliyunVodPlayer.start();
        playHandler.sendEmptyMessage(PLAY_VIDEO);
    }
    /**
     * Stops the ticks as well as the player so the frame progress marker does not keep moving,
     * then hides the marker.
     */
    private void pauseVideo() {
        if (aliyunVodPlayer == null) {
            return;
        }
        aliyunVodPlayer.pause();
        playHandler.removeMessages(PLAY_VIDEO);
        if (seekBar != null) {
            //请求刷新缩略图的边框
            seekBar.showFrameProgress(false);
            seekBar.invalidate();
        }
    }
    /**
     * Returns at once during a crop run, while the list and its index are in use by the pipeline.
     */
    @Override
    public void onClick(View view) {
        if (isCroping){
            return;
        }
        switch (view.getId()){
            case R.id.goback_image:
               finish();
                break;
            case R.id.goto_next:
                // Progress starts from 0 for each run; startCrop itself does not reset it.
                scaledProcess = 0;
                mCropProgress.setProgress(scaledProcess);
                startCrop();
                break;
            case R.id.record_icon:
                // Opens the add dialog from the empty state. The player is released as soon as the
                // dialog is shown, not when the user picks.
                ImportMoreResDialog dialog = new ImportMoreResDialog(this);
                dialog.setiUserCheckedCallback(new ImportMoreResDialog.IUSerCheckedCallback() {
                    @Override
                    public void userChecked(ArrayList<CheckedPhotoInfo>checkedPhotoInfos) {
                        // New items get full-range crop infos and speed 1, are appended, and the
                        // first list item is shown.
                        int size = checkedPhotoInfos.size();
                        for (int i=0;i<size;i++){
                            checkedPhotoInfos.get(i).setVideoCropInfos(initVideoCropInfos(checkedPhotoInfos.get(i)));
                            checkedPhotoInfos.get(i).setChecked(false);
                            checkedPhotoInfos.get(i).setPlaySpeed(1);
                        }
                        record_icon.setVisibility(View.GONE);
                        nores_tips.setVisibility(View.GONE);
                        ImportResActivity.this.checkedPhotoInfos.addAll(checkedPhotoInfos);
                        ImportResActivity.this.checkedPhotoInfos.get(0).setChecked(true);
                        goto_next.setEnabled(true);
                        adapter.notifyDataSetChanged();
                        updateCheckedStatus(ImportResActivity.this.checkedPhotoInfos);
                        updateCropPhotoInfo(ImportResActivity.this.checkedPhotoInfos.get(0));
                    }
                });
                dialog.show();
                if (aliyunVodPlayer != null){
                    aliyunVodPlayer.pause();
                    aliyunVodPlayer.stop();
                    aliyunVodPlayer.release();
                    aliyunVodPlayer = null;
                }
                break;
        }
    }

    /**
     * PLAY_VIDEO estimates the position from elapsed wall time times speed; with videoPos 2000,
     * 500 ms elapsed and 2x it is 2000 + 500 * 2 = 3000. Below mEndTime the marker moves to 3000 /
     * duration and another tick is queued in 100 ms; at or past it, playVideo loops back to the
     * start.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case PLAY_VIDEO:
                if (isCroping) {
                    return false;
                }
                if (aliyunVodPlayer != null) {
                    currentPlayPos = (int) (videoPos + (System.currentTimeMillis() - lastVideoSeekTime) * playSpeed);
                    if (currentPlayPos < mEndTime) {
                        /**
                         * 请求刷新缩略图的边框
                         */
                        seekBar.showFrameProgress(true);
                        seekBar.setFrameProgress((float) currentPlayPos / duration);
                        playHandler.sendEmptyMessageDelayed(PLAY_VIDEO, 100);
                    } else {
                        playVideo();
                    }
                }
                break;
            case PAUSE_VIDEO:
                pauseVideo();
                playState = PAUSE_VIDEO;
                break;
        }
        // Returning false also lets the Handler's own handleMessage run, which for this plain
        // Handler does nothing.
        return false;
    }

    /**
     * A Surface is created only while no player exists; each new player in updateVideoView is
     * handed this mSurface.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        if (aliyunVodPlayer == null){
            mSurface = new Surface(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    /**
     * Returning false means TextureView does not release the SurfaceTexture itself; the Surface
     * made from it is released in onDestroy.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void onSizeChanged(View view, int i, int i1, int i2, int i3) {
    }

    @Override
    public void onVideoSingleTapUp() {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    /**
     * Index 0 is the left handle and 1 the right; progress is a percentage, so with a 20000 ms
     * video a left value of 25 gives mStartTime 5000. The new window, divided by speed, is stored
     * on the shown item and the length label is refreshed. Ticks are removed first so the marker
     * stops while dragging.
     */
    @Override
    public void seekBarValueChanged(float leftProgress, float rightProgress, int index) {
        if (playHandler != null) {
            playHandler.removeMessages(PLAY_VIDEO);
        }
        if (index == 0) {
            mStartTime = (long) ((float) duration * leftProgress / 100);
        } else if (index == 1) {
            mEndTime = (long) ((float) duration * rightProgress / 100);
        }
        LogUtil.i(" mStartTime: "+mStartTime +"mEndTime: "+mEndTime +" duration: "+(aliyunVodPlayer == null ? duration : aliyunVodPlayer.getDuration()));
        cropDurationShowTime = (long) ((mEndTime - mStartTime) / 1000 /playSpeed);
        crop_duration.setText(TextUtils.doFormat(cropDurationShowTime , "0.0") + "s");
        photoInfo.setVideoPlayTime((int) ((mEndTime - mStartTime)/playSpeed));
        photoInfo.setVideoCropInfos(resetVideoCropInfos());
        lastCheckedPhotoInfo = photoInfo;
        updateCheckedCropPhoto();
        updateCheckedStatus(checkedPhotoInfos);
    }

    /**
     * Saves the outgoing item before showing the new one. For a video, the same path arriving
     * unchecked only copies the flag; any other case stores the live trim, pan and speed and loads
     * the new item. For a photo, the same path only copies the flag; otherwise the pan and zoom
     * are captured, the view is saved as a file, and the new item is shown after that save
     * reports.
     */
    private void updateCropPhotoInfo(CheckedPhotoInfo checkedPhotoInfo) {
        if (checkedPhotoInfos.isEmpty()){
            return;
        }

        if (photoInfo != null){
            if (photoInfo.getContentType() == 1){
                // A tap on the shown video itself arrives checked and falls to the else branch,
                // which reloads it with a new player.
                if (photoInfo.getPath().equals(checkedPhotoInfo.getPath()) && !checkedPhotoInfo.isChecked()){
                    photoInfo.setChecked(checkedPhotoInfo.isChecked());
                }else {
                    lastCheckedPhotoInfo = photoInfo;
                    updateCheckedCropPhoto();
                    saveInfoAddUpateView(checkedPhotoInfo);
                }
            }else {
                LogUtil.i("updatePath: "+photoInfo.getPath());
                if (photoInfo.getPath().equals(checkedPhotoInfo.getPath())){
                    LogUtil.i("同一个");
                    photoInfo.setChecked(checkedPhotoInfo.isChecked());
                }else {
                    // Scale and focal point are captured now, before the asynchronous save, so
                    // later matrix changes do not alter them.
                    PhotoCropInfos photoCropInfos = new PhotoCropInfos();
                    photoCropInfos.setLastFocalX(lastFocalX);
                    photoCropInfos.setLastFocalY(lastFocalY);
                    photoCropInfos.setLastScale(lastScale);
                    screenshots(photoInfo, new ISaveBitResultCallback() {
                        @Override
                        public void saveBitSuccess(String path) {
                            photoInfo.setAttacherSdPath(path);
                            photoInfo.setPhotoCropInfos(photoCropInfos);
                            saveInfoAddUpateView(checkedPhotoInfo);
                        }

                        @Override
                        public void saveBitFail() {
                            // If the snapshot could not be saved, the original file path is stored
                            // as the saved path instead.
                            photoInfo.setAttacherSdPath(photoInfo.getPath());
                            photoInfo.setPhotoCropInfos(photoCropInfos);
                            saveInfoAddUpateView(checkedPhotoInfo);
                        }
                    });

                }
            }
        }else {
            // First display: there is no outgoing item to save.
            if (checkedPhotoInfo.getContentType() == 1){
                updateVideoView(checkedPhotoInfo);
            }else {
                updateAttacherView(checkedPhotoInfo);
            }
        }
    }

    private void saveInfoAddUpateView(CheckedPhotoInfo checkedPhotoInfo) {
        if (checkedPhotoInfo.getContentType() == 1){
            updateVideoView(checkedPhotoInfo);
        }else {
            updateAttacherView(checkedPhotoInfo);
        }
    }

    /**
     * Loads the trim from the item, or its full length if it has none, replaces any player with a
     * new one bound to mSurface and prepares it. Seek bar, texture size and playback are set up in
     * onPrepared. When the file is missing no player is created, so play and pause calls do
     * nothing until another item is shown.
     */
    public void updateVideoView(CheckedPhotoInfo checkedPhotoInfo) {
        if (playHandler != null) {
            playHandler.removeMessages(PLAY_VIDEO);
        }
        if (checkedPhotoInfos.isEmpty()){
            return;
        }
        if (checkedPhotoInfo.getVideoCropInfos() != null){
            LogUtil.i(TAG, "updateCropPhotoInfo scrollX: "+checkedPhotoInfo.getVideoCropInfos().getmScrollX() +"  scrollY: "+checkedPhotoInfo.getVideoCropInfos().getmScrollY());
        }
        photoInfo = checkedPhotoInfo;
        duration = checkedPhotoInfo.getDuration();
        if (checkedPhotoInfo.getVideoCropInfos()==null){
            mEndTime = checkedPhotoInfo.getDuration();
            mStartTime = 0;
        }else {
            mEndTime = checkedPhotoInfo.getVideoCropInfos().getmEndTime();
            mStartTime = checkedPhotoInfo.getVideoCropInfos().getmStartTime();
        }

        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            aliyunVodPlayer.release();
            aliyunVodPlayer = null;
        }
        video_crop_settings.setVisibility(View.VISIBLE);
        File file = new File(checkedPhotoInfo.getPath());
        if (file.exists()){
            UrlSource urlSource = new UrlSource();
            urlSource.setUri(checkedPhotoInfo.getPath());
            urlSource.setTitle(checkedPhotoInfo.getPath());
            aliyunVodPlayer = AliPlayerFactory.createAliPlayer(this);
            aliyunVodPlayer.setSurface(mSurface);
            aliyunVodPlayer.setOnPreparedListener(new IPlayer.OnPreparedListener() {
                @Override
                public void onPrepared() {
                    // The list may have been emptied between prepare and this callback.
                    if (checkedPhotoInfos.isEmpty()){
                        return;
                    }
                    // Texture size and trim are restored from the item before playback, because
                    // playVideo seeks to the mStartTime restored here.
                    initPlayViewByCache();
                    cover_image.setVisibility(View.GONE);
                    frame.setVisibility(View.VISIBLE);
                    if (!isPause){
                        playVideo();
                        playState = PLAY_VIDEO;
                    }else {
                        isPause = false;
                        aliyunVodPlayer.start();
                        aliyunVodPlayer.seekTo(currentPlayPos);
                        playHandler.sendEmptyMessageDelayed(PAUSE_VIDEO,100);
                    }
                }
            });
            aliyunVodPlayer.setDataSource(urlSource);
            aliyunVodPlayer.prepare();
            aliyunVodPlayer.setOnVideoSizeChangedListener(this);
            aliyunVodPlayer.setOnRenderingStartListener(new IPlayer.OnRenderingStartListener() {
                @Override
                public void onRenderingStart() {
                cover_image.setVisibility(View.GONE);
                }
            });
            aliyunVodPlayer.setOnErrorListener(new IPlayer.OnErrorListener() {
                @Override
                public void onError(ErrorInfo errorInfo) {
                    Logger.i("errorCode:  "+errorInfo.getCode()+"  OnErrorListener: "+errorInfo.getMsg());
                }
            });
        }
    }

    /**
     * Copies what top_image currently shows, with its pan and zoom applied, into a bitmap and
     * hands it to savePicture, which writes it on a later pass of the looper.
     */
    public  void screenshots(CheckedPhotoInfo photoInfo, ISaveBitResultCallback callback) {
        top_image.setDrawingCacheEnabled(true);
        top_image.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(top_image.getDrawingCache());
        savePicture(bmp,photoInfo,callback);
        top_image.setDrawingCacheEnabled(false);
    }

    /**
     * Records the frame and media size for scaleCrop and resets the trim to the full length. When
     * the item reports 0 for either side, the size comes from a bitmap loaded for its path and the
     * work happens in that callback; on a load error nothing is set.
     */
    private void setScaleCropParam(int videoWidth,int videoHeight) {
        LogUtil.i("width: "+videoWidth+"height: "+videoHeight);
        if (videoWidth == 0 || videoHeight == 0) {
            GlideHelp.showSdcardImage(ImportResActivity.this, photoInfo.getPath(), new BitmapCallBack() {
                @Override
                public void success(Bitmap resource) {
                    frameWidth = frame.getWidth();
                    frameHeight = frame.getHeight();
                    ImportResActivity.this.videoWidth = resource.getWidth();
                    ImportResActivity.this.videoHeight = resource.getHeight();
                    mStartTime = 0;
                    if (photoInfo != null){
                        mEndTime = photoInfo.getDuration();
                    }else {
                        mEndTime = MAX_DURATION;
                    }
                    scaleCrop(ImportResActivity.this.videoWidth,ImportResActivity.this.videoHeight);
                }
                @Override
                public void error(String s) {
                }
            });
        }else {
            frameWidth = frame.getWidth();
            frameHeight = frame.getHeight();
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            mStartTime = 0;
            if (photoInfo != null){
                mEndTime = photoInfo.getDuration();
            }else {
                mEndTime = MAX_DURATION;
            }
            scaleCrop(videoWidth,videoHeight);
        }
    }

    /**
     * Sizes the texture to cover the frame: landscape matches the frame height, so 1920x1080 in a
     * 1000x1000 frame gives 1777x1000. Portrait with videoRatio (long side over short side) at or
     * above the crop ratio matches the frame width, so 1080x1920 gives 1000x1777. With ratioMode 1
     * the crop ratio is 1 and videoRatio is never below it, so the last branch is reached only
     * with other ratios.
     */
    private void scaleCrop(int videoWidth, int videoHeight) {
        FrameLayout.LayoutParams textureParams = (FrameLayout.LayoutParams) textureview.getLayoutParams();
        float cropRatio = 1;
        float min,max,videoRatio;
        min = Math.min(videoWidth, videoHeight);
        max = Math.max(videoWidth, videoHeight);
        videoRatio = max / min;
        LogUtil.i("videoRatio: "+videoRatio);
        switch (ratioMode) {
            case 0:
                cropRatio = 4F / 3F;
                break;
            case 1:
                cropRatio = 1F;
                break;
            default:
                cropRatio = 16F / 9F;
                break;
        }
        
        LogUtil.i("videoWidth:"+videoWidth+" videoHeight: "+videoHeight+ "frameWidth: "+ frameWidth+"frameHeight:"+frameHeight);
        {
            if (videoWidth > videoHeight) {
                textureParams.height = frameHeight;
                textureParams.width = videoWidth * frameHeight / videoHeight;
            } else {
                if (videoRatio >= cropRatio) {
                    textureParams.width = frameWidth;
                    textureParams.height = videoHeight * frameWidth / videoWidth;
                } else {
                    textureParams.height = frameHeight;
                    textureParams.width = videoWidth * frameHeight / videoHeight;
                }
            }
            // Restores the item's saved pan as right and bottom margins, the same form
            // onVideoScroll writes.
            mScrollX = photoInfo.getVideoCropInfos().getmScrollX();
            mScrollY = photoInfo.getVideoCropInfos().getmScrollY();
            LogUtil.i(TAG, "initPlayViewByCache mScrollX: " + mScrollX + " mScrollY: " + mScrollY);
            textureParams.setMargins(0, 0, mScrollX, mScrollY);
            textureview.setLayoutParams(textureParams);
        }
    }

    /**
     * Writes the bitmap 10 ms later on the calling thread's looper; an empty path from
     * FileUtil.saveBitmap counts as failure.
     */
    public  void savePicture(Bitmap bmp, CheckedPhotoInfo photoInfo,ISaveBitResultCallback callback) {
       new Handler().postDelayed(new Runnable() {
           @Override
           public void run() {
               String savePath = FileUtil.saveBitmap(bmp,true);
               if (savePath.isEmpty()){
                   callback.saveBitFail();
               }else {
                   callback.saveBitSuccess(savePath);
               }
           }
       },10);
    }
    /**
     * Result of savePicture: the saved file path, or failure.
     */
    public interface ISaveBitResultCallback{
        void saveBitSuccess(String path);
        void saveBitFail();
    }

    /**
     * Accepts only result code 1000 with a non-null address and formatted address. Province and
     * city are read by doSynthesis, so a reply arriving after doSynthesis has no effect on that
     * run.
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        if (i==1000){
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
                LogUtil.i(regeocodeResult.toString());
                topicProvince = regeocodeAddress.getProvince();
                topicCity = regeocodeAddress.getCity();
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Scales the SDK's progress for the current video by its share of all video time, on top of
     * progress already earned. With videos of 10000 and 30000 ms the first adds 25; at 50 on the
     * second the ring shows 25 + 50 * 30000 / 40000 = 62 after integer division. Posted to the UI
     * thread because it changes a view.
     */
    @Override
    public void onProgress(int i) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                float progress = scaledProcess + i * currentVideoDuration / videoTotalDuration;
                mCropProgress.setProgress(progress >= 99.5f ? 99.5f : progress);
            }
        });
    }

    @Override
    public void onCancelComplete() {

    }

    /**
     * A failed item still advances the pipeline, so it is added with its saved or original path
     * and earns no progress. Only the two listed codes show a toast; other codes are only logged.
     */
    @Override
    public void onError(final int i) {
        LogUtil.i("crop failed : " + i);
        handler.sendEmptyMessage(HANDLER_VIDEO_CROP);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCropProgressBg.setVisibility(View.GONE);
                switch (i) {
                    case -20004002:
                    case -20004001:
                        App.getInstance().showToast("已过滤格式不支持的素材");
                        break;
                }
            }
        });


    }

    /**
     * Adds this video's share, 100 times its full duration over videoTotalDuration, and points the
     * item's saved path at the cropped file so addMediaInfo uses it. outputPath still belongs to
     * this item because only one crop runs at a time.
     */
    @Override
    public void onComplete(long outDuration) {
        LogUtil.i("成功了");
        scaledProcess += (100 * currentVideoDuration / videoTotalDuration);
        checkedPhotoInfos.get(lastCropIndex).setAttacherSdPath(outputPath);
        handler.sendEmptyMessage(HANDLER_VIDEO_CROP);
    }

    /**
     * Switches the preview to the photo view: the video frame is hidden and paused, the bitmap is
     * loaded with Glide, and any saved zoom and focal point are reapplied without animation. From
     * then on each matrix change updates lastScale and the focal fields.
     */
    public void updateAttacherView(CheckedPhotoInfo checkedPhotoInfo) {
        if (playHandler != null) {
            playHandler.removeMessages(PLAY_VIDEO);
        }
        frame.setVisibility(View.GONE);
        cover_image.setVisibility(View.GONE);
        pauseVideo();
        top_image.setVisibility(View.VISIBLE);
        video_crop_settings.setVisibility(View.GONE);
        photoInfo = checkedPhotoInfo;
        File imgFile = new File(checkedPhotoInfo.getPath());
        Glide.with(this)
                .asBitmap()
                .load(imgFile)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        top_image.setImageBitmap(resource);
                        mAttacher.update();
                        LogUtil.i("photoCropInfos: "+checkedPhotoInfo.getPhotoCropInfos());
                        PhotoCropInfos photoCropInfos = checkedPhotoInfo.getPhotoCropInfos();
                        if (photoCropInfos != null){
                            mAttacher.setScale(photoCropInfos.getLastScale(),photoCropInfos.getLastFocalX(),photoCropInfos.getLastFocalY(),false);
                            LogUtil.i("focalX1: "+photoCropInfos.getLastFocalX() +" focalY1: "+photoCropInfos.getLastFocalY() +" scal1: "+photoCropInfos.getLastScale());
                        }
                        mAttacher.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
                            @Override
                            public void onMatrixChanged(RectF rect) {
                                LogUtil.i("lastFocalX: "+lastFocalX+" lastFocalY: "+lastFocalY+" lastScale: "+lastScale);
                                lastFocalX = rect.centerX();
                                lastFocalY = rect.centerY();
                                lastScale = mAttacher.getScale();
                            }
                        });
                    }
                });
    }

    /**
     * Enables next only when the list is not empty and shows the selected seconds out of 60.
     * Seconds are truncated, so 60999 ms still shows 60 in the plain style; 75000 ms shows 75
     * highlighted in a second color, and above 999 seconds the number becomes 999+.
     */
    public void updateCheckedStatus(ArrayList<CheckedPhotoInfo> checkedPhotoInfos) {
        if (checkedPhotoInfos.size() > 0){
            goto_next.setEnabled(true);
        }else {
            goto_next.setEnabled(false);
        }
        int seconds = checkedLength(checkedPhotoInfos) / 1000;
        if (seconds <= 60){
            image_count.setText(Html.fromHtml("<font color=#FFFFFF>已选取" + seconds + "s/60s<font/>"));
        }else {
            String showSeconds = seconds > 999 ? "999+" : String.valueOf(seconds);
            image_count.setText(Html.fromHtml("<font color=#FFFFFF>已选取<font/><font color=#DE2A37>" + showSeconds
                    + "<font/><font color=#FFFFFF>s/60s<font/>"));
        }
    }

    /**
     * 已选素材的总时长，图片按2秒计算
     */
    public int checkedLength(ArrayList<CheckedPhotoInfo> checkedPhotoInfos) {
        int size = checkedPhotoInfos.size();
        int length = 0;
        for (int i=0;i<size;i++){
            // An image counts 2000 ms, a video without crop infos its full length, and a trimmed
            // video its stored play time (window divided by speed). An image plus a 6000 ms window
            // at 2x gives 2000 + 3000 = 5000.
            if (checkedPhotoInfos.get(i).getContentType() == 0){
                length += 2000;
            }else if (checkedPhotoInfos.get(i).getVideoCropInfos() == null){
                length += checkedPhotoInfos.get(i).getDuration();
            }else {
                length += checkedPhotoInfos.get(i).getVideoPlayTime();
            }
        }
        return length;
    }

    /**
     * Play time is the window divided by speed; 3000 to 9000 ms at 1.5x stores 4000. The crop
     * infos are a fresh snapshot of the live preview fields.
     */
    public void updateCheckedCropPhoto() {
        // lastCheckedPhotoInfo must be non-null here. State is written only for a video item.
        if (lastCheckedPhotoInfo.getContentType() == 1){
            VideoCropInfos videoCropInfos = resetVideoCropInfos();
            lastCheckedPhotoInfo.setPlaySpeed(playSpeed);
            lastCheckedPhotoInfo.setVideoPlayTime((int) ((mEndTime - mStartTime)/playSpeed));
            lastCheckedPhotoInfo.setVideoCropInfos(videoCropInfos);
        }
    }

    /**
     * Pauses the player while a handle is being dragged.
     */
    @Override
    public void onSeekStart() {
        isSeekEnd = false;
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.pause();
        }
    }

    /**
     * Restarts from the new trim start only if the preview was playing; a paused preview stays
     * paused.
     */
    @Override
    public void onSeekEnd() {
            isSeekEnd = true;
            needPlayStart = true;
            if (playState == PLAY_VIDEO) {
                playVideo();
            }
    }

    /**
     * Pans the texture inside the frame when it is larger than the frame, keeping the offset
     * within half the overflow on each side. A 1777 px wide texture in a 1000 px frame has dx 777
     * and half 388, so mScrollX stays in [-388, 388]. The float distance is added to the int field
     * with truncation, and the new offsets are also written to the shown item's crop infos.
     */
    @Override
    public void onVideoScroll(float distanceX, float distanceY) {
        if (isCroping) {
            return;
        }

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureview.getLayoutParams();
        int layoutWidth = params.width;
        int layoutHeight = params.height;
        if (layoutWidth > frameWidth || layoutHeight > frameHeight ){
            int dx = layoutWidth - frameWidth;
            int dy = layoutHeight - frameHeight;
            if (dx > 0) {
                int half = dx / 2;
                mScrollX += distanceX;
                //处理左边滚动
                if (mScrollX > half) {
                    mScrollX = half;
                }
                //处理右边滚动
                if (mScrollX < -half) {
                    mScrollX = -half;
                }
            }
            if (dy > 0) {
                int half = dy / 2;
                mScrollY += distanceY;
                if (mScrollY > half) {
                    mScrollY = half;
                }
                if (mScrollY < -half) {
                    mScrollY = -half;
                }
            }
            //移动View 到（mScrollX,mScrollY）
            params.setMargins(0,0, mScrollX, mScrollY);
        }
        textureview.setLayoutParams(params);
        if (photoInfo.getVideoCropInfos() != null){
            photoInfo.getVideoCropInfos().setmScrollX(mScrollX);
            photoInfo.getVideoCropInfos().setmScrollY(mScrollY);
        }
    }

    /**
     * Called from onPrepared. Sizes the texture, sets the minimum handle gap, builds the thumbnail
     * strip, restores the trim and handle positions, and selects the speed option matching the
     * item.
     */
    private void initPlayViewByCache() {
        setScaleCropParam(photoInfo.getWidth(),photoInfo.getHeight());
        float cropDiff = (float) cropDuration;
        float minDiffRatio = (cropDiff / duration);
        // Minimum gap in percent, plus one: with a 10000 ms video 2000 / 10000 = 0.2 gives 21. For
        // videos shorter than 2000 ms the value would exceed 100 and is capped there.
        int minDiff = (int) (minDiffRatio*100)+1;
        seekBar.setProgressMinDiff(minDiff > 100?100:minDiff);//设置截图进度最小百分比
        FrameExtractor10 frameExtractor = new FrameExtractor10();
        frameExtractor.setDataSource(photoInfo.getPath());
        VideoTrimAdapter adapter = new VideoTrimAdapter(this, duration, Integer.MAX_VALUE, frameExtractor, seekBar);
        listView.setAdapter(adapter);
        // The trim comes back from the item's crop infos, replacing the full range that the direct
        // branch of setScaleCropParam has just set.
        mEndTime = photoInfo.getVideoCropInfos().getmEndTime();
        mStartTime = photoInfo.getVideoCropInfos().getmStartTime();
        VideoCropInfos videoCropInfos = photoInfo.getVideoCropInfos();
        LogUtil.i(TAG,videoCropInfos == null? "videoCropInfos is null ":videoCropInfos.toString());
        int startPros = 0,endPros = 100;
        long playDuration ;
        if(videoCropInfos==null){
            playDuration = duration;
        }else {
            // Handle positions are truncated percentages of the full length: 3000 to 9000 ms of a
            // 12000 ms video gives 25 and 75.
            int startTimeProgress = (int) ((videoCropInfos.getmStartTime() / (double)photoInfo.getDuration()) * 100);
            int endTimeProgress = (int) ((videoCropInfos.getmEndTime() / (double)photoInfo.getDuration()) * 100);
            startPros = startTimeProgress;//开始秒数占比多少
            endPros = endTimeProgress;//结束秒数占比多少
            playDuration = videoCropInfos.getmEndTime() - videoCropInfos.getmStartTime();//剪辑的时长
        }
        seekBar.invalidate();
        seekBar.setLeftProgress(startPros);
        seekBar.setRightProgress(endPros);
        int index = -1;
        int size = speedInfos.size();
        for (int i = 0;i<size;i++){
            speedInfos.get(i).setChecked(false);
            // Exact float match against the four option values; with no match the 1x option is
            // used.
            if (photoInfo.getPlaySpeed() == speedInfos.get(i).getSpeedValue()){
                index = i;
            }
        }
        if (index >= 0){
            speedInfos.get(index).setChecked(true);
            playSpeed = (speedInfos.get(index).getSpeedValue());

        }else {
            speedInfos.get(1).setChecked(true);
            playSpeed = (speedInfos.get(1).getSpeedValue());
        }
        // Whole seconds of the window divided by speed: 6000 ms at 2x shows 3.0s.
        cropDurationShowTime = playDuration/1000;
        crop_duration.setText(TextUtils.doFormat(cropDurationShowTime/playSpeed , "0.0")  + "s");
        speedCheckAdapter.notifyDataSetChanged();
    }

    /**
     * Snapshot of the live preview state, including the texture view's current layout size that
     * startToCrop needs to turn the pan into a source offset.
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
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureview.getLayoutParams();
        videoCropInfos.setTextureWidth(params.width);
        videoCropInfos.setTextureHeight(params.height);
        LogUtil.i("ImportResActivity","mScrollX: "+mScrollX +" mScrollY: "+mScrollY);
        return videoCropInfos;
    }

    /**
     * Defaults for a newly added item: its full length and its own size. The frame size, pan
     * offsets and texture size are copied from whatever the preview currently holds.
     */
    private VideoCropInfos initVideoCropInfos(CheckedPhotoInfo photoInfo) {
        VideoCropInfos videoCropInfos = new VideoCropInfos();
        videoCropInfos.setFrameWidth(frameWidth);
        videoCropInfos.setFrameHeight(frameHeight);
        videoCropInfos.setVideoWidth(photoInfo.getWidth());
        videoCropInfos.setVideoHeight(photoInfo.getHeight());
        videoCropInfos.setmScrollX(mScrollX);
        videoCropInfos.setmScrollY(mScrollY);
        videoCropInfos.setmStartTime(0);
        videoCropInfos.setmEndTime(photoInfo.getDuration());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textureview.getLayoutParams();
        videoCropInfos.setTextureWidth(params.width);
        videoCropInfos.setTextureHeight(params.height);
        return videoCropInfos;
    }

    /**
     * Handles taps on list item children: select, insert before, append after, and remove. Ignored
     * during a crop run.
     */
    @Override
    public void onItemChildViewClick(View v, int position) {
        if (isCroping){
            return;
        }
        switch (v.getId()){
            case R.id.cover_image:
                int size = checkedPhotoInfos.size();
                for (int i=0;i<size;i++){
                    checkedPhotoInfos.get(i).setChecked(false);
                }
                checkedPhotoInfos.get(position).setChecked(true);
                userCheckedPosition = position;
                // The player and frame marker are cleared before the outgoing item is saved. The
                // live trim and pan fields are untouched, so the save still sees them.
                if (aliyunVodPlayer != null){
                    aliyunVodPlayer.stop();
                    aliyunVodPlayer.release();
                    aliyunVodPlayer = null;
                    seekBar.showFrameProgress(false);
                    seekBar.invalidate();
                }
                updateCropPhotoInfo(checkedPhotoInfos.get(position));
                adapter.notifyDataSetChanged();
                break;
            case R.id.left_add_icon:
                ImportMoreResDialog dialog = new ImportMoreResDialog(this);
                dialog.setiUserCheckedCallback(new ImportMoreResDialog.IUSerCheckedCallback() {
                    @Override
                    public void userChecked(ArrayList<CheckedPhotoInfo>checkedPhotoInfos) {
                        int size = checkedPhotoInfos.size();
                        for (int i=0;i<size;i++){
                            checkedPhotoInfos.get(i).setVideoCropInfos(initVideoCropInfos(checkedPhotoInfos.get(i)));
                            checkedPhotoInfos.get(i).setChecked(false);
                            checkedPhotoInfos.get(i).setPlaySpeed(1);
                        }
                        // Inserts before the tapped item; the highlight moves by the number
                        // inserted if it was at or after that slot. A highlight at 2 with three
                        // items inserted at 1 becomes 5. The preview is paused, not released, and
                        // the shown item is unchanged.
                        ImportResActivity.this.checkedPhotoInfos.addAll(position,checkedPhotoInfos);
                        if (userCheckedPosition >= position){
                            userCheckedPosition += checkedPhotoInfos.size();
                        }
                        adapter.notifyDataSetChanged();
                        updateCheckedStatus(ImportResActivity.this.checkedPhotoInfos);
                    }
                });
                dialog.show();
                if (aliyunVodPlayer != null){
                    aliyunVodPlayer.pause();
                }
                break;
            // Appends at the end; apart from the pause, the highlight and preview stay as they
            // are.
            case R.id.right_add_icon:
                ImportMoreResDialog dialog1 = new ImportMoreResDialog(this);
                dialog1.setiUserCheckedCallback(new ImportMoreResDialog.IUSerCheckedCallback() {
                    @Override
                    public void userChecked(ArrayList<CheckedPhotoInfo>checkedPhotoInfos) {
                        int size = checkedPhotoInfos.size();
                        for (int i=0;i<size;i++){
                            checkedPhotoInfos.get(i).setVideoCropInfos(initVideoCropInfos(checkedPhotoInfos.get(i)));
                            checkedPhotoInfos.get(i).setChecked(false);
                            checkedPhotoInfos.get(i).setPlaySpeed(1);
                        }
                        record_icon.setVisibility(View.GONE);
                        nores_tips.setVisibility(View.GONE);
                        ImportResActivity.this.checkedPhotoInfos.addAll(checkedPhotoInfos);
                        adapter.notifyDataSetChanged();
                        updateCheckedStatus(ImportResActivity.this.checkedPhotoInfos);
                    }
                });
                dialog1.show();
                if (aliyunVodPlayer != null){
                    aliyunVodPlayer.pause();
                }
                break;


            // An empty list clears photoInfo and lastCheckedPhotoInfo and shows the add icon and
            // tip; the cover placeholder replaces the video only when a player exists. Removing
            // the highlighted item selects the one that slid into its slot, or the new last item
            // when it was last (size 3, remove 2: select 1). Removing an earlier item moves the
            // highlight down by one.
            case R.id.cancel_icon:
                checkedPhotoInfos.remove(position);
                updateCheckedStatus(checkedPhotoInfos);
                if (checkedPhotoInfos.isEmpty()){
                    image_count.setText("");
                    record_icon.setVisibility(View.VISIBLE);
                    nores_tips.setVisibility(View.VISIBLE);
                    photoInfo = null;
                    lastCheckedPhotoInfo = null;
                    if (aliyunVodPlayer != null){
                        aliyunVodPlayer.pause();
                        aliyunVodPlayer.stop();
                        frame.setVisibility(View.INVISIBLE);
                        cover_image.setVisibility(View.VISIBLE);
                        video_crop_settings.setVisibility(View.GONE);
                        cover_image.setImageResource(R.mipmap.image_res_nochecked_default_icon);
                    }
                }else {
                    if (position == userCheckedPosition){
                        if (position==checkedPhotoInfos.size()){
                            updateCropPhotoInfo(checkedPhotoInfos.get(checkedPhotoInfos.size()-1));
                            checkedPhotoInfos.get(checkedPhotoInfos.size()-1).setChecked(true);
                            userCheckedPosition  = checkedPhotoInfos.size()-1;
                        }else {
                            updateCropPhotoInfo(checkedPhotoInfos.get(position));
                            checkedPhotoInfos.get(position).setChecked(true);
                            userCheckedPosition = position;
                        }
                    }else {
                        if (userCheckedPosition>position){
                            userCheckedPosition = userCheckedPosition - 1;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }
    /**
     * Entry point of a run. Saves the shown video's live state, checks the list, and checks the
     * checkedLength total: over 61000 ms offers automatic generation, under 5000 ms refuses. It
     * then sums full video lengths, starts the timed progress if there are none, marks the run,
     * and starts the first item while the place lookup runs alongside.
     */
    private void startCrop() {
        if (isCroping){
            return;
        }
        if (mediaInfos != null){
            mediaInfos.clear();
        }
        if (playSpeedInfos == null){
            playSpeedInfos = new ArrayList<>();
        }
        playSpeedInfos.clear();
        // A shown video's trim, pan and speed are still only in the live fields; this writes them
        // to the item and then to the list entry with the same path.
        CheckedPhotoInfo checkedPhotoInfo = getLastCropVideo();//获取将要截取的是视频，保存视频的裁剪信息，保存播放倍数
         if (checkedPhotoInfo !=null){
             setCheckedPhotoInfo(checkedPhotoInfo);
         }
        if (checkedPhotoInfos == null || checkedPhotoInfos.isEmpty()){
            showToast("请选择视频或图片");
            isCroping = false;
            return;
        }
        UmPushMessageHandler.isCannotShowTips = true;
        if (checkedLength(checkedPhotoInfos)>61000){
            showSynthesisTipsDialog();
            return;
        }else if(checkedLength(checkedPhotoInfos)<5000){
            showToast("视频总长度短于5S");
            UmPushMessageHandler.isCannotShowTips = false;
            isCroping = false;
            return;
        }
        videoFragmentSpeedStartTime = 0;
        videoTotalDuration = 0;
        for (CheckedPhotoInfo checkedPhotoInfo2 : checkedPhotoInfos) {
            if (checkedPhotoInfo2.getContentType() == 1) {
                videoTotalDuration += checkedPhotoInfo2.getDuration();
            }
        }
        // With no video there are no crop callbacks to move the ring, so the timed loop in handler
        // provides progress and the overlay is shown here; for videos startToCrop shows it.
        if (videoTotalDuration == 0) {
            handler.sendEmptyMessage(HANDLER_PHOTOS_LOAING);
            mCropProgressBg.setVisibility(View.VISIBLE);
        }
        lastCropIndex = 0;
        UmPushMessageHandler.isCannotShowTips = true;
        isCroping = true;
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.pause();
        }
        startToCrop(checkedPhotoInfos.get(lastCropIndex));
        getVideoWaterMarkInfos();
    }

    /**
     * The left button leaves the list unchanged. The right one pauses the preview, marks the run,
     * and lets createVLog shorten or pad the selection before the pipeline starts.
     */
    private void showSynthesisTipsDialog() {
        TipsDialog tipsDialog = new TipsDialog(this, "",
                "素材选取已超过生成时长，你可手动删除多余素材，也可智能生成",
                "我再想想",
                "智能生成",
                new TipsDialog.TipsBtnClickCallBack() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        if (aliyunVodPlayer != null) {
                            aliyunVodPlayer.pause();
                        }
                        UmPushMessageHandler.isCannotShowTips = true;
                        isCroping = true;
                        createVLog();
                    }
                });
        tipsDialog.show();
    }

    /**
     * With at least one video, each video gets a centered window and the total is then padded or
     * trimmed toward 61000 ms. With photos only, items past the thirtieth are dropped, leaving 30
     * * 2000 = 60000 ms. The pipeline then starts at lastCropIndex, which is 0 outside a run.
     */
    private void createVLog() {
       boolean hasVideo = false;
        for (CheckedPhotoInfo photoInfo : checkedPhotoInfos) {
            if (photoInfo.getContentType() != 0){
                hasVideo = true;
                break;
            }
        }
        if (hasVideo){ //有视频
            setVideoInterceptionTime();
        }else {
            // 只有图片时最多保留30张
            int size = checkedPhotoInfos.size();
            for (int i=size-1;i>=30;i--){
                checkedPhotoInfos.remove(i);
            }
        }
        int size = checkedPhotoInfos.size();
        videoFragmentSpeedStartTime = 0;
        videoTotalDuration = 0;
        for (int i=0;i<size;i++){
            if (checkedPhotoInfos.get(i).getContentType() == 1){
                videoTotalDuration += checkedPhotoInfos.get(i).getDuration();
            }
        }
        startToCrop(checkedPhotoInfos.get(lastCropIndex));
        getVideoWaterMarkInfos();
    }

    /**
     * 设置截取时间
     */
    private void setVideoInterceptionTime() {
        int size = checkedPhotoInfos.size();
        long totalTime  = 0;
        for (int i=0;i<size;i++){
           if (checkedPhotoInfos.get(i).getContentType() == 0){
               totalTime += 2000;
           }else {
               VideoCropInfos videoCropInfos = checkedPhotoInfos.get(i).getVideoCropInfos();
               if (videoCropInfos == null){
                   videoCropInfos = new VideoCropInfos();
               }
               long duration = checkedPhotoInfos.get(i).getDuration();
               // Window around each video's midpoint: 30 percent of its length capped at 15000 ms,
               // but at least 2000 ms. 5000 ms gives 1500 to 3500, 20000 ms gives 7000 to 13000,
               // 60000 ms gives 22500 to 37500.
               long streamDiff = 3 * duration / 10;
               long stream = duration/2;
               long streamStart,streamEnd;
               if (streamDiff<=2000){
                   streamStart = stream - 1000;
                   streamEnd = stream + 1000;
               }else {
                   if (duration<50000){
                       streamStart = stream - (streamDiff / 2);
                       streamEnd = stream + (streamDiff / 2);
                   }else {
                       streamStart = stream - 7500;
                       streamEnd = stream + 7500;
                   }

               }

                videoCropInfos.setmStartTime(streamStart);
                videoCropInfos.setmEndTime(streamEnd);
                totalTime += streamEnd - streamStart;
                checkedPhotoInfos.get(i).setVideoCropInfos(videoCropInfos);
           }
        }
        // A total of exactly 61000 ms is left as is.
        if (totalTime < 61000){//补时
           supplementTimeToVideo(totalTime);
        }else if (totalTime>61000){//重新截取
          reInterceptionVideo();
        }
    }

    /**
     * 有视频时，重新截取
     */
    private void reInterceptionVideo() {
        long videoTotalTime = 0;
        LogUtil.i("截取");
        boolean againTrim = false;
        int index = 0,trimIndex = 0;
        // Precondition: the total exceeds 61000 ms, so the running sum reaches it before the list
        // ends. At the first item that reaches it, the overshoot is cut from that video's end if
        // at least 2000 ms remain; otherwise that item is dropped, and all later items are
        // removed. Example: 55000 ms so far plus a 9000 ms window overshoots by 3000, so the
        // window becomes 6000 and the total exactly 61000.
        while (!againTrim){
            CheckedPhotoInfo photoInfo = checkedPhotoInfos.get(index);
            if (photoInfo.getContentType() == 0){
                videoTotalTime += 2000;
            }else {
                VideoCropInfos cropInfos = photoInfo.getVideoCropInfos();
                videoTotalTime += cropInfos.getmEndTime() - cropInfos.getmStartTime();
            }
            if (videoTotalTime>=61000){
                long difTime = videoTotalTime - 61000;
                if (photoInfo.getContentType() == 0){
                    trimIndex = index;

                }else {
                    if ((photoInfo.getVideoCropInfos().getmEndTime() - photoInfo.getVideoCropInfos().getmStartTime() - difTime) < 2000){
                        trimIndex = index;
                    }else {
                        photoInfo.getVideoCropInfos().setmEndTime(photoInfo.getVideoCropInfos().getmEndTime()-difTime);
                        trimIndex = index + 1;
                    }
                }
                againTrim = true;
            }
            index++ ;
        }
        int size = checkedPhotoInfos.size();
        for (int i=size-1;i>=trimIndex;i--){
            checkedPhotoInfos.remove(i);
        }
    }

    /**
     * 补时长的情况
     */
    private void supplementTimeToVideo(long streamSum) {
        LogUtil.i("补时");
        // Spreads the missing time over the videos in proportion to their full lengths, half
        // before and half after each window. A video that cannot take its share is opened to its
        // whole length, and the excess goes in one piece to the first video that still has room.
        // Example: two 100000 ms videos with 15000 ms windows need 31000 ms, ratio 0.155, 15500
        // each, giving two 30500 ms windows and 61000 ms in total.
        long videoStreamSum = 61000 - streamSum;
        int size = checkedPhotoInfos.size();
        long durationSum = 0;
        for (int i=0;i<size;i++){
            if (checkedPhotoInfos.get(i).getContentType() == 1){
                durationSum += checkedPhotoInfos.get(i).getDuration();
            }
        }
        if (durationSum == 0){
            return;
        }
        double sumFloat = videoStreamSum / (double)durationSum;
        int size1 = checkedPhotoInfos.size();
        long difTimeSum = 0;
        for (int i=0;i<size1;i++){
            CheckedPhotoInfo photoInfo = checkedPhotoInfos.get(i);
            if (photoInfo.getContentType() == 1){
                long difTime = (long) (photoInfo.getDuration()*sumFloat);
                if ((difTime + photoInfo.getVideoCropInfos().getmEndTime() - photoInfo.getVideoCropInfos().getmStartTime()) > photoInfo.getDuration()){
                    difTimeSum += difTime + photoInfo.getVideoCropInfos().getmEndTime() - photoInfo.getVideoCropInfos().getmStartTime() - photoInfo.getDuration();
                    photoInfo.getVideoCropInfos().setmEndTime(photoInfo.getDuration());
                    photoInfo.getVideoCropInfos().setmStartTime(0);
                }else {
                    photoInfo.getVideoCropInfos().setmStartTime(photoInfo.getVideoCropInfos().getmStartTime() - difTime/2);
                    photoInfo.getVideoCropInfos().setmEndTime(photoInfo.getVideoCropInfos().getmEndTime() + difTime/2);
                }

            }
        }
        if (difTimeSum>0){
            int size2 = checkedPhotoInfos.size();
            for (int i=0;i<size2;i++){
                CheckedPhotoInfo photoInfo = checkedPhotoInfos.get(i);
                if (photoInfo.getContentType() == 1){
                    if ((photoInfo.getVideoCropInfos().getmEndTime() + difTimeSum - photoInfo.getVideoCropInfos().getmStartTime()) < photoInfo.getDuration()){
                        photoInfo.getVideoCropInfos().setmStartTime(photoInfo.getVideoCropInfos().getmStartTime() - difTimeSum/2);
                        photoInfo.getVideoCropInfos().setmEndTime(photoInfo.getVideoCropInfos().getmEndTime() + difTimeSum/2);
                        break;
                    }
                }
            }
        }

    }

    /**
     * When the video settings are visible, the live trim, pan and speed are written to the shown
     * item. The item is returned in any case, so it may be a photo or null.
     */
    public CheckedPhotoInfo getLastCropVideo() {
        if (photoInfo != null && video_crop_settings.getVisibility() == View.VISIBLE) {
            photoInfo.setVideoCropInfos(resetVideoCropInfos());
            photoInfo.setVideoPlayTime((int) ((mEndTime - mStartTime)/playSpeed));
            photoInfo.setPlaySpeed(playSpeed);
        }
        return photoInfo;
    }
    /**
     * Copies cover path and crop infos to the first entry whose path matches; later entries with
     * the same path are not updated.
     */
    public void setCheckedPhotoInfo(CheckedPhotoInfo photoInfo){
        int size = checkedPhotoInfos.size();
        for (int i=0;i<size;i++){
            if (checkedPhotoInfos.get(i).getPath().equals(photoInfo.getPath())){
                checkedPhotoInfos.get(i).setCoverPath(photoInfo.getCoverPath());
                checkedPhotoInfos.get(i).setVideoCropInfos(photoInfo.getVideoCropInfos());
                break;
            }
        }
    }
    /**
     * The first item with both coordinates sets the watermark time and starts an asynchronous
     * reverse geocode with radius 100; the reply arrives in onRegeocodeSearched. With no located
     * item, the current time and the province and city saved in shared preferences are used.
     */
    private void getVideoWaterMarkInfos(){
        int size = checkedPhotoInfos.size();
        boolean get = false;
        for (int i=0;i<size;i++){
            CheckedPhotoInfo photoInfo = checkedPhotoInfos.get(i);
            if (TextUtils.isStrEmpty(photoInfo.getLatitude()) ||TextUtils.isStrEmpty(photoInfo.getLongitude())){
                continue;
            }
            mWatermarkPhototime = checkedPhotoInfos.get(i).getPhototime();
            LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(photoInfo.getLatitude()) , Double.parseDouble(photoInfo.getLongitude()));
            RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100f,
                    GeocodeSearch.AMAP);
            geocoderSearch .getFromLocationAsyn(query);
            get = true;
            break;
        }
        if (!get){
            mWatermarkPhototime = System.currentTimeMillis();
            topicProvince = SharedPreferenceUtil.getStringFromSp("province");
            topicCity = SharedPreferenceUtil.getStringFromSp("city");
        }
    }

    /**
     * An image needs no crop: it adds 2 to progress and advances at once. A video is cropped from
     * its stored state into a temporary file; when the stored frame size is 0 it is skipped and
     * keeps its saved or original path.
     */
    private void startToCrop(CheckedPhotoInfo photoInfo) {
        if (photoInfo.getContentType() == 0) {
            scaledProcess += 2;
            mCropProgress.setProgress(scaledProcess);
            handler.sendEmptyMessage(HANDLER_VIDEO_CROP);
        } else {
            VideoCropInfos videoCropInfos = photoInfo.getVideoCropInfos();
            if (videoCropInfos == null) {
                LogUtil.i("获取截取信息失败");
                videoCropInfos = initVideoCropInfos(photoInfo);
                photoInfo.setVideoCropInfos(videoCropInfos);
            }
            int frameWidth = videoCropInfos.getFrameWidth();
            int frameHeight = videoCropInfos.getFrameHeight();
            int videoWidth = videoCropInfos.getVideoWidth();
            int videoHeight = videoCropInfos.getVideoHeight();
            int mScrollX = videoCropInfos.getmScrollX();
            int mScrollY = videoCropInfos.getmScrollY();
            LogUtil.i(TAG, "截取时的 mScrollX： " + mScrollX + " mScrollY: " + mScrollY);
            long mStartTime = videoCropInfos.getmStartTime();
            long mEndTime = videoCropInfos.getmEndTime();
            mCropProgressBg.setVisibility(View.VISIBLE);
            if (frameWidth == 0 || frameHeight == 0) {
                handler.sendEmptyMessage(HANDLER_VIDEO_CROP);
                return;
            }
            outputPath = FileUtil.getDirVideo() + File.separator + FileUtil.getTemporaryPath() + System.currentTimeMillis() + FileUtil.getVideoCropSuffix();
            int offsetX, offsetY, outputHeight;
            // Here videoRatio is height over width, unlike in scaleCrop: a source taller than the
            // crop ratio is cut vertically, a wider one horizontally.
            float videoRatio = (float) videoHeight / (float) videoWidth;
            float cropRatio = 1;
            switch (ratioMode) {
                case 0:
                    cropRatio = 4F / 3F;
                    break;
                case 1:
                    cropRatio = 1F;
                    break;
                case 2:
                    cropRatio = 16F / 9F;
                    break;
            }
            int resolution = 720;
            if (videoRatio > cropRatio) {
                offsetX = 0;
                // Converts the preview offset to source pixels: half the texture's extra height
                // plus the pan, scaled by source width over frame width, then rounded up to a
                // multiple of 4. A 1080x1920 source shown 1000x1777 in a 1000 frame with no pan
                // gives 388 * 1080 / 1000 = 419, rounded to 420, so the 1:1 rect is (0, 420, 1080,
                // 1500).
                offsetY = ((videoCropInfos.getTextureHeight() - frameHeight) / 2 + mScrollY) * videoWidth / frameWidth;
                while (offsetY % 4 != 0) {
                    offsetY++;
                }
                switch (resolutionMode) {
                    case 0:
                        resolution = 360;
                        break;
                    case 1:
                        resolution = 480;
                        break;
                    case 2:
                        resolution = 540;
                        break;
                    case 3:
                        resolution = 720;
                        break;
                }
                // The crop height follows the ratio from the source width, and the output height
                // from the resolution; ratio 1 at 720 gives 720x720 output.
                switch (ratioMode) {
                    case 0:
                        videoHeight = videoWidth * 4 / 3;
                        outputHeight = resolution * 4 / 3;
                        break;
                    case 1:
                        videoHeight = videoWidth;
                        outputHeight = resolution;
                        break;
                    case 2:
                        videoHeight = videoWidth * 16 / 9;
                        outputHeight = resolution * 16 / 9;
                        break;
                    default:
                        videoHeight = 0;
                        outputHeight = 0;
                        break;
                }
            } else if (videoRatio < cropRatio) {
                offsetY = 0;
                // Same conversion along x: a 1920x1080 source shown 1777x1000 gives 420, so the
                // 1:1 rect is (420, 0, 1500, 1080).
                offsetX = ((videoCropInfos.getTextureWidth() - frameWidth) / 2 + mScrollX) * videoHeight / frameHeight;
                while (offsetX % 4 != 0) {
                    offsetX++;
                }
                switch (resolutionMode) {
                    case 0:
                        resolution = 360;
                        break;
                    case 1:
                        resolution = 480;
                        break;
                    case 2:
                        resolution = 540;
                        break;
                    case 3:
                        resolution = 720;
                        break;
                }
                switch (ratioMode) {
                    case 0:
                        videoWidth = videoHeight * 3 / 4;
                        outputHeight = resolution * 4 / 3;
                        break;
                    case 1:
                        videoWidth = videoHeight;
                        outputHeight = resolution;
                        break;
                    default:
                        videoWidth = videoHeight * 9 / 16;
                        outputHeight = resolution * 16 / 9;
                        break;
                }
            } else {
                // Same ratio as the crop: no offset, and the width is derived from the height.
                offsetX = 0;
                offsetY = 0;
                switch (resolutionMode) {
                    case 0:
                        resolution = 360;
                        break;
                    case 1:
                        resolution = 480;
                        break;
                    case 2:
                        resolution = 540;
                        break;
                    default:
                        resolution = 720;
                        break;
                }
                switch (ratioMode) {
                    case 0:
                        videoWidth = videoHeight * 3 / 4;
                        outputHeight = resolution * 4 / 3;
                        break;
                    case 1:
                        videoWidth = videoHeight;
                        outputHeight = resolution;
                        break;
                    default:
                        videoWidth = videoHeight * 9 / 16;
                        outputHeight = resolution * 16 / 9;
                        break;
                }
            }
            // Output size is resolution by outputHeight, the rect is in source pixels, and start
            // and end times are the stored milliseconds multiplied by 1000.
            CropParam cropParam = new CropParam();
            cropParam.setOutputPath(outputPath);
            cropParam.setInputPath(photoInfo.getPath());
            cropParam.setOutputWidth(resolution);
            cropParam.setOutputHeight(outputHeight);
            // 输入原始视频的裁剪起始点X坐标，Y坐标，以及裁剪的宽高
            Rect rect = new Rect(offsetX, offsetY, videoWidth + offsetX, videoHeight + offsetY);
            cropParam.setCropRect(rect);
            //输入原始视频的开始时间和结束时间
            cropParam.setStartTime(mStartTime * 1000);
            cropParam.setEndTime(mEndTime * 1000);
            //裁剪的时候画面缩放的模式
            cropParam.setScaleMode(cropMode);
            // 视频帧率
            cropParam.setFrameRate(30);
            //视频gop大小
            cropParam.setGop(250);
            // 视频码率
            cropParam.setVideoBitrate(0);
            // 画质
            cropParam.setQuality(VideoQuality.HD);
            // 视频编码器
            cropParam.setVideoCodec(VideoCodecs.H264_SOFT_FFMPEG);
            //填充的背景颜色 argb的格式
            cropParam.setFillColor(0xFF000000);
            // crf参数
            cropParam.setCrf(0);
            // 当前视频时长
            currentVideoDuration = photoInfo.getDuration();
            // currentVideoDuration was set just above to the item's full, untrimmed length,
            // matching how videoTotalDuration is summed, so the shares of all videos sum to at
            // most 100.
            cropParam.setUseGPU(false);
            crop.setCropParam(cropParam);
            int ret = crop.startCrop();
            // On a negative return the pipeline advances at once, keeping the item's saved or
            // original path.
            if (ret < 0) {
                handler.sendEmptyMessage(HANDLER_VIDEO_CROP);
                LogUtil.i("剪裁失败,错误码 ：" + ret);
            }
        }
    }

    /**
     * Turns one finished item into a clip and its speed range. A photo lasts 2000 ms if it is
     * first and 3000 ms otherwise; a video lasts its trim window in source milliseconds, not
     * divided by speed, with its speed stored alongside. Example: photo first (0 to 2000), a 6000
     * ms window at 2x (2000 to 8000, speed 2), then a photo (8000 to 11000).
     */
    private void addMediaInfo(int index, CheckedPhotoInfo photoInfo) {
        MediaInfo info = new MediaInfo();
        VideoPlaySpeedInfo videoPlaySpeedInfo = new VideoPlaySpeedInfo();
        if (photoInfo.getContentType() == 0){
            info.mimeType = "image";
            if (index == 0){
                info.duration = 2000;//片头时长
                info.addTime = 2000;//片头时长
            }else {
                info.duration = 3000;//片中时长
                info.addTime = 3000;//片中时长
            }
            info.thumbnailPath = photoInfo.getAttacherSdPath();
            videoPlaySpeedInfo.setPlaySpeed(1);
        }else {
            info.mimeType = "video";
            int duration = (int) (photoInfo.getVideoCropInfos().getmEndTime() - photoInfo.getVideoCropInfos().getmStartTime());
            info.addTime =  duration;
            info.duration = duration;
            info.thumbnailPath = photoInfo.getCoverPath();
            videoPlaySpeedInfo.setPlaySpeed(photoInfo.getPlaySpeed());
        }
        videoPlaySpeedInfo.setStartTime(videoFragmentSpeedStartTime);
        videoFragmentSpeedStartTime += info.duration;
        videoPlaySpeedInfo.setEndTime(videoFragmentSpeedStartTime);
        playSpeedInfos.add(videoPlaySpeedInfo);
        // A saved path (cropped video or photo snapshot) is preferred over the original file.
        info.filePath = photoInfo.getAttacherSdPath() ==null?photoInfo.getPath():photoInfo.getAttacherSdPath();
        info.id = photoInfo.getPhotoId();
        info.isSquare = true;
        info.title ="";
        info.type = 0;
        mediaInfos.add(info);
    }

    /**
     * Saves the tail layout as an image, asks the media scanner to index it, and looks up its
     * MediaStore id. Success and failure both go on to synthesis, but a failed lookup passes id 0,
     * so no tail clip is added.
     */
    private void addTailWaterMarkImage() {
        tail_watermark_layout.setDrawingCacheEnabled(true);
        tail_watermark_layout.buildDrawingCache();
        Bitmap bmp = Bitmap.createBitmap(tail_watermark_layout.getDrawingCache());
        tail_watermark_layout.setDrawingCacheEnabled(false);
        String path = FileUtil.saveBitmap(bmp,true);
        //更新通知相册，刷新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        sendBroadcast(intent);
        getSdcardImages(path, new IGetTailWaterMarkImageIdResult() {
            @Override
            public void onGetTailWaterMarkImageIdSuccess(int id, String path) {
                addTailWaterMarkImage(id,path);
                startVidoSynthesis();
            }

            @Override
            public void onGetTailWaterMarkImageIdFail(String path) {
              addTailWaterMarkImage(0,path);
                startVidoSynthesis();
            }
        });
    }

    /**
     * Appends the tail as a 3000 ms image at speed 1; id 0 comes from a failed lookup and adds
     * nothing.
     */
    public void addTailWaterMarkImage(int id,String path) {
        LogUtil.i("片尾图片："+path);
        if(id == 0){
            return;
        }
        MediaInfo info = new MediaInfo();
        info.addTime = 3000;
        info.mimeType = "image";
        info.duration = 3000;
        info.thumbnailPath = path;
        info.filePath = path;
        info.id = id;
        info.isSquare = true;
        info.title ="";
        info.type = 0;
        VideoPlaySpeedInfo videoPlaySpeedInfo = new VideoPlaySpeedInfo();
        videoPlaySpeedInfo.setStartTime(videoFragmentSpeedStartTime);
        videoFragmentSpeedStartTime += info.duration;
        videoPlaySpeedInfo.setEndTime(videoFragmentSpeedStartTime);
        videoPlaySpeedInfo.setPlaySpeed(1);
        playSpeedInfos.add(videoPlaySpeedInfo);
        mediaInfos.add(info);
    }

    /**
     * Lets the ring catch up before synthesis: below 100 it adds 2 every 100 ms, so from 90 it
     * reaches 100 after five ticks and the sixth calls doSynthesis. At 100 or more it calls
     * doSynthesis at once.
     */
    private void startVidoSynthesis() {
        if (scaledProcess < 100){
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (scaledProcess < 100){
                        scaledProcess += 2;
                        mCropProgress.setProgress(scaledProcess >=99.5f?99.5f:scaledProcess);
                        new Handler().postDelayed(this,100);
                    }else {
                        doSynthesis();
                    }
                }
            };
            new Handler().postDelayed(runnable,100);
        }else {
            doSynthesis();
        }
    }

    /**
     * Builds the project and passes its path, the watermark time and place, the speed ranges and
     * the passed-through index to CreateNewTopicActivity. It then ends the run and stops the
     * player; clearing isCroping also stops the photo progress loop at its next tick.
     */
    private void doSynthesis() {
        String video_path = getProjectJsonPath(mediaInfos);
        Intent intent = new Intent(ImportResActivity.this, CreateNewTopicActivity.class);
        intent.putExtra("video_path",video_path);
        intent.putExtra("watermaker_time",mWatermarkPhototime);
        intent.putExtra("watermaker_province",topicProvince);
        intent.putExtra("watermaker_city",topicCity);
        intent.putExtra("speed_infos",playSpeedInfos);
        intent.putExtra(PARAM_RES_INDEX,getIntent().getIntExtra(PARAM_RES_INDEX, 0));
        UmPushMessageHandler.isCannotShowTips = false; //可以提示视频生成消息
        isCroping = false;
        mCropProgressBg.setVisibility(View.GONE);
        startActivityForResult(intent, REQUEST_CREATE);
        lastCropIndex = 0;
        if (aliyunVodPlayer!=null){
            aliyunVodPlayer.stop();
        }
    }
    /**
     * Creates a square project as wide as the window and adds each clip with a fade: overlap
     * 500000 for videos, 1000000 for images. The importer writes the configuration, returns its
     * path, and is released afterwards.
     */
    private String getProjectJsonPath(List<MediaInfo> mediaInfos) {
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
        transitions = new HashMap<>();
        //导入类，用于添加视频、图片
        AliyunIImport importor = AliyunImportCreator.getImportInstance(this);
        //设置视频参数
        importor.setVideoParam(mVideoParam);
        int size = mediaInfos.size();
        for (int i=0;i<size;i++){
            MediaInfo info = mediaInfos.get(i);
            TransitionBase transition = new TransitionFade();
            if (info.mimeType.startsWith("video")){
                //添加视频
               transition.setOverlapDuration(500000L); //视频使用固定的过渡效果。
                AliyunVideoClip clip = new AliyunVideoClip.Builder()
                        .source(info.filePath)
                        .startTime(info.startTime)
                        .endTime(info.startTime + info.duration)
                        .transition(transition)
                        .build();
                importor.addMediaClip(clip);
            }else if (info.mimeType.startsWith("image")){
                //添加图片
                TransitionFade fade =  new TransitionFade();
                fade.setOverlapDuration(1000000L); //图片使用自定义的过渡效果。
                transition= fade;
                AliyunImageClip clip = new AliyunImageClip.Builder()
                        .source(info.filePath)
                        .duration(info.duration)
                        .transition(transition)
                        .build();
                importor.addMediaClip(clip);
            }else {
                TransitionFade fade =  new TransitionFade();
                fade.setOverlapDuration(1000000L);
                transition= fade;
            }
            transitions.put(i,transition);
        }
        String path = importor.generateProjectConfigure();
        LogUtil.i("projectConfigure: "+path);
        importor.release();
        return path;
    }

    public interface IGetTailWaterMarkImageIdResult{
        void onGetTailWaterMarkImageIdSuccess(int id,String path);
        void onGetTailWaterMarkImageIdFail(String path);
    }

    /**
     * Runs 1000 ms after being called. It walks the images newest first and reports the id of the
     * first row whose data column equals the path; if no row matches, it reports failure.
     */
    private void getSdcardImages(String path,IGetTailWaterMarkImageIdResult getTailWaterMarkImageIdResult) {
        // 按添加时间倒序查询图片，找到片尾图片的id
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String orderBy = MediaStore.Images.Media.DATE_ADDED;
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver mContentResolver = getContentResolver();
                Cursor mCursor = mContentResolver.query(mImageUri, null,
                        null, null, orderBy+" DESC");
                if (mCursor == null){
                    return;
                }
                boolean isGetLastPath = false;
                while (mCursor.moveToNext()) {
                    // 获取图片的路径
                    int id = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    String lastPath = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    if(path.equals(lastPath)){
                        isGetLastPath = true;
                        getTailWaterMarkImageIdResult.onGetTailWaterMarkImageIdSuccess(id,path);
                        break;
                    }
                }
                mCursor.close();
                if (!isGetLastPath){
                    getTailWaterMarkImageIdResult.onGetTailWaterMarkImageIdFail(path);
                }
            }
        },1000);

    }
    /**
     * Any result but OK keeps this screen open; OK hands the result data to this screen's caller
     * and closes it. The request code is not checked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        setResult(resultCode,data);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseVideo();
    }

    /**
     * Resuming restarts the preview from the trim start, not from where it was paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        playVideo();
    }

    /**
     * Removes pending PLAY_VIDEO ticks and releases the player and the Surface created in
     * onSurfaceTextureAvailable.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        playHandler.removeMessages(PLAY_VIDEO);
        if (aliyunVodPlayer != null){
            aliyunVodPlayer.stop();
            aliyunVodPlayer.release();
            aliyunVodPlayer = null;
        }
        if (mSurface != null){
            mSurface.release();
            mSurface = null;
        }
    }
}
