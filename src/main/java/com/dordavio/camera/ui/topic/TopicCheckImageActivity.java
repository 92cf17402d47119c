/*
 * Lets the user pick up to six photos and videos in a list fragment below a square preview
 * fragment, then turns the picks into one video project. Pressing the title's right button checks
 * the total length, copies the picks into photoInfos and walks them one at a time. Each video is
 * cropped by the crop SDK, whose onComplete posts HANDLER_VIDEO_CROP; the handler then records the
 * item as a MediaInfo plus a speed segment and starts the next one, while images go straight to
 * that message. After the last item a tail watermark image rendered from a layout is appended, the
 * clips go to the import SDK, and the generated configuration is either returned to the caller or
 * handed to the create page. isCroping guards the whole run against repeat presses and back
 * navigation, while a reverse-geocode lookup fills in the watermark place alongside it.
 */
package com.dordavio.camera.ui.topic;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.aliyun.crop.AliyunCropCreator;
import com.aliyun.crop.struct.CropParam;
import com.aliyun.crop.supply.AliyunICrop;
import com.aliyun.crop.supply.CropCallback;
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
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.talretix.photoselector.models.VideoCropInfos;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.ui.aliyun.model.MediaInfo;
import com.dordavio.camera.ui.aliyun.util.VideoConstant;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.topic.fragment.AttacherImageFragment;
import com.dordavio.camera.ui.topic.fragment.TopicResCheckedFragment;
import com.dordavio.camera.ui.topic.model.VideoPlaySpeedInfo;
import com.dordavio.camera.ui.topic.view.FanProgressBar;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.FastClickUtil;
import com.dordavio.camera.utils.FileUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as its own click listener, crop callback and geocode listener. Drag gestures that resize
 * the list are handled in dispatchTouchEvent rather than in onTouch.
 */
public class TopicCheckImageActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, CropCallback, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Passed as the selection limit to the list fragment in both modes.
     */
    private static final int MAX_CHECKED_COUNT = 6;    //最多选择的图片数目

    /**
     * Extra key for a Serializable ArrayList of CheckedPhotoInfo. It is read on entry, and in home
     * update mode it is written back into the result.
     */
    public static final String PARAM_CHECKED_PHOTOS = "checked_photos";
    public static final String PARAM_RES_INDEX = "res_index";

    /**
     * Selects the exit path. RES_HOME_UPDTAE returns the project through setResult; any other
     * value opens CreateNewTopicActivity.
     */
    private int resIndex;
    public static final int RES_HOME_UPDTAE = 1;
    public static final int RES_LOGS_CREATE = 2;

    private ImageView titleRightImage;
    private TextView titleText;
    private TopicResCheckedFragment imageListFragment;
    private AttacherImageFragment attacherFragment;
    private LinearLayout bottom_layout;
    private RelativeLayout top_fragment_layout;
    private View top_touch_area;
    private View bottom_touch_area;
    private RelativeLayout parent_layout;
    private FrameLayout bottom_fragment;
    private ScrollView scrollView;
    /**
     * Set once by the global layout listener in initView. The default is the list's natural height
     * and the max reaches up to the preview's top.
     */
    private int bottomLayoutDefaultHeight;
    private int bottomLayoutMaxHeight;
    /**
     * Full display height in pixels. dispatchTouchEvent compares it with the list height to tell
     * whether the list is already expanded.
     */
    private int windowHeight;
    private LinearLayout watermark_layout;
    private TextView user_name;
    private TextView device_name;
    private TextView create_date;
    /**
     * Copy of the checked items taken when the button is pressed. The crop chain indexes it with
     * lastCropIndex and stores each cropped file path back into its items.
     */
    private ArrayList<CheckedPhotoInfo> photoInfos;
    /**
     * Raw Y of the previous move event while dragging; the gap to the next event is the scroll
     * step.
     */
    private float lastY;
    private float downY;
    /**
     * True only for a gesture whose down event landed in the drag zone. Move events scroll the
     * ScrollView only while it is set.
     */
    private boolean isTouchedToChang;
    /**
     * Rebuilt in getProjectJsonPath and keyed by clip position.
     */
    private Map<Integer, TransitionBase> transitions;
    /**
     * Target file of the crop in progress. onComplete reads it to point the current item at the
     * cropped file.
     */
    private String outputPath;

    /**
     * Watermark place. It comes from the reverse-geocode callback or, when no item has
     * coordinates, from shared preferences.
     */
    private String topicProvince;
    private String topicCity;


    /**
     * Position in photoInfos of the item being processed. It starts at 0 and is advanced only by
     * the HANDLER_VIDEO_CROP case.
     */
    private int lastCropIndex;

    /**
     * Set when a composition starts. Every early exit, crop failure and the final synthesis clear
     * it, and while it is set the button and back press do nothing.
     */
    private boolean isCroping;

    /**
     * Set to the screen width so that the preview container is square.
     */
    private int topLayoutDefaultHeight;
    private GeocodeSearch geocoderSearch;
    /**
     * Request code for CreateNewTopicActivity, checked in onActivityResult.
     */
    private static final int REQUEST_CREATE = 0x01;


    //剪辑模块相关
    /*视频比例：0 为 3:4，1 为 1:1，2 为 9:16*/
    private int ratioMode = 1;
    /*视频分辨率：0 为 360，1 为 480，2 为 540，其他为 720*/
    private int resolutionMode = 3;
    /*裁剪模式*/
    private VideoDisplayMode cropMode = VideoConstant.DISPLAY_MODE;
    /**
     * Rebuilt on each getProjectJsonPath call and handed to the import instance.
     */
    private AliyunVideoParam mVideoParam;
    private AliyunICrop crop;
    private Uri mUri;
    private LinearLayout tail_watermark_layout;
    private LinearLayout mCropProgressBg;
    private FanProgressBar mCropProgress;
    /**
     * Progress value for photo-only runs. The HANDLER_PHOTOS_LOAING loop adds 10 to it each time
     * and shows it on the ring.
     */
    private int photosProcess;
    private static final int HANDLER_SCROLL_DOWN = 0X01;
    private static final int HANDLER_SCROLL_UP = 0X02;
    private static final int HANDLER_VIDEO_CROP = 0X03;
    private static final int HANDLER_PHOTOS_LOAING = 0X04;
    /**
     * Progress weighting. currentVideoDuration is the raw length of the video being cropped and
     * videoTotalDuration is the sum over all videos. scaledProcess is the percentage already
     * earned by finished videos, so with 4000 ms and 6000 ms videos the first one moves the ring
     * from 0 to 40 and the second from 40 to 100.
     */
    private long currentVideoDuration;
    private long videoTotalDuration;
    private long scaledProcess;

    /**
     * Created without an explicit Looper, so it delivers on the thread that constructs the
     * activity. All four message types touch views or shared chain state.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_SCROLL_DOWN:
                    // Snaps to the bottom, leaving the list in the expanded position it reached
                    // during the drag.
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    break;
                case HANDLER_SCROLL_UP:
                    // Snaps back to the top and shrinks the list container to its default height,
                    // undoing the max height set on ACTION_DOWN.
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                    RelativeLayout.LayoutParams fLayoutParams = (RelativeLayout.LayoutParams) bottom_fragment.getLayoutParams();//调整Fragment的容器大小
                    fLayoutParams.height = bottomLayoutDefaultHeight;
                    bottom_fragment.setLayoutParams(fLayoutParams);
                    break;

                case HANDLER_VIDEO_CROP:
                    // One step of the crop chain. It records the item just finished, then either
                    // starts the next item or, after the last one, begins the tail watermark step
                    // that ends in synthesis.
                    if (photoInfos==null)return;
                    addMediaInfo(lastCropIndex, photoInfos.get(lastCropIndex));
                    if (lastCropIndex < photoInfos.size() - 1) {
                        lastCropIndex++;
                        startToCrop(photoInfos.get(lastCropIndex));
                    } else {
                        addTailWaterMarkImage();
                    }
                    break;

                case HANDLER_PHOTOS_LOAING:
                    if (isCroping) {
                        // Reposts itself every 100 ms while isCroping is set, adding 10 each time,
                        // so the ring passes 100 after about one second. The loop stops on its own
                        // once isCroping is cleared.
                        new android.os.Handler().postDelayed(new Runnable() {
                            public void run() {
                                photosProcess += 10;
                                TopicCheckImageActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mCropProgress.setProgress(photosProcess);
                                    }
                                });
                                handler.sendEmptyMessage(HANDLER_PHOTOS_LOAING);
                            }
                        }, 100);
                    }
                    break;
            }
        }
    };

    //剪辑模块相关
    private String waterMarkPath;
    private long mWatermarkPhototime;

    //代表视频片段的速度信息
    private ArrayList<VideoPlaySpeedInfo> playSpeedInfos;
    private int videoFragmentSpeedStartTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_check_image);
        initView();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clears the ring each time the page returns to the front, for example after coming back
        // from the create page, so that the next run starts at 0.
        scaledProcess = 0;
        if (mCropProgress != null) {
            mCropProgress.setProgress(0);
        }
    }

    /**
     * Binds views, picks the list fragment mode from the intent, adds both fragments, sizes the
     * preview and list containers, and prepares the geocoder and the crop instance. The crop
     * callbacks come back to this activity.
     */
    private void initView() {
        ImageView backImage = findViewById(R.id.title_back_image);
        backImage.setOnClickListener(backOnClickListener);
        // A missing extra yields -1 here, so only an explicit RES_LOGS_CREATE shows the back
        // arrow; every other case shows the close icon.
        if (getIntent().getIntExtra(PARAM_RES_INDEX, -1) == RES_LOGS_CREATE) {
            backImage.setImageResource(R.drawable.goto_back);

        } else {
            backImage.setImageResource(R.mipmap.cancle_login_dialog);
        }


        titleText = findViewById(R.id.title_text);
        // Default title. updateCheckedStatus replaces it with the selected length once that
        // reaches at least one second.
        titleText.setText("所有照片");

        titleRightImage = findViewById(R.id.title_right_image);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);
        titleRightImage.setImageResource(R.drawable.video_make_btn_bg);
        // Stays disabled until updateCheckedStatus sees a non-empty selection.
        titleRightImage.setEnabled(false);


        findViewById(R.id.album_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.camera_layout).setOnClickListener(this);
        findViewById(R.id.record_layout).setOnClickListener(this);

        // Created empty here so the handler and onClick can always clear and fill it.
        photoInfos = new ArrayList<>();

        top_fragment_layout = findViewById(R.id.top_fragment_layout);
        bottom_layout = findViewById(R.id.bottom_layout);
        scrollView = findViewById(R.id.scrollView);
        top_touch_area = findViewById(R.id.top_touch_area);
        bottom_touch_area = findViewById(R.id.bottom_touch_area);
        parent_layout = findViewById(R.id.parent_layout);
        bottom_fragment = findViewById(R.id.bottom_fragment);

        watermark_layout = findViewById(R.id.watermark_layout);
        tail_watermark_layout=findViewById(R.id.tail_watermark_layout);

        user_name = findViewById(R.id.user_name);
        device_name = findViewById(R.id.device_name);
        create_date = findViewById(R.id.create_date);

        // Fills the tail watermark labels with the stored nickname, the device brand and today's
        // date.
        user_name.setText(getStringFromSp("nickname"));
        device_name.setText(Build.BRAND);
        create_date.setText(DateUtils.getDay(System.currentTimeMillis()));


        attacherFragment = AttacherImageFragment.getInstance();
        // A missing extra gives 0, which takes the ordinary selection path (RES_TOPIC_PHOTO_CHECK).
        // The back icon check above uses -1 as its default instead.
        resIndex = getIntent().getIntExtra(PARAM_RES_INDEX, 0);
        if (resIndex == RES_HOME_UPDTAE) {
            titleRightImage.setImageResource(R.mipmap.home_vlog_update_sure_textbg);
            ArrayList<CheckedPhotoInfo> checkedPhotoInfos =
                    (ArrayList<CheckedPhotoInfo>) getIntent().getSerializableExtra(PARAM_CHECKED_PHOTOS);
            // Home update mode is seeded with the previously chosen items. The title and button
            // reflect them at once.
            imageListFragment = TopicResCheckedFragment.getInstance(TopicResCheckedFragment.RES_HOME_UPDATE, MAX_CHECKED_COUNT, checkedPhotoInfos);
            if (checkedPhotoInfos != null && !checkedPhotoInfos.isEmpty()) {
                updateCheckedStatus(checkedPhotoInfos);
            }
        } else {
            imageListFragment = TopicResCheckedFragment.getInstance(TopicResCheckedFragment.RES_TOPIC_PHOTO_CHECK, MAX_CHECKED_COUNT, (ArrayList<CheckedPhotoInfo>) getIntent().getSerializableExtra(PARAM_CHECKED_PHOTOS));
        }
        // Both fragments are added in one transaction, so they appear together.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.top_fragment, attacherFragment);
        ft.add(R.id.bottom_fragment, imageListFragment);
        ft.commit();

        Display display = this.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        windowHeight = metrics.heightPixels;
        // The display width becomes the preview height, which makes the top area square.
        topLayoutDefaultHeight = metrics.widthPixels;
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) top_fragment_layout.getLayoutParams();//调整Fragment的容器大小
        layout.height = topLayoutDefaultHeight;
        top_fragment_layout.setLayoutParams(layout);

        //初始化逆地理编码，用于获取地点
        geocoderSearch = new GeocodeSearch(this);
        //设置回调监听
        geocoderSearch.setOnGeocodeSearchListener(this);


        // Heights are only known after the first layout pass, so they are measured here. Example:
        // preview top at 150, list top at 1230 and bottom bar top at 2100 give a max of 1950 and a
        // default of 870 pixels.
        parent_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //监听布局改变，
                parent_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //获取各布局在窗口中的位置
                int[] bottomFragmentLocation = new int[]{0, 0};
                bottom_fragment.getLocationInWindow(bottomFragmentLocation);

                int[] bottomLayoutLocation = new int[]{0, 0};
                bottom_layout.getLocationInWindow(bottomLayoutLocation);

                int[] topLayoutLocation = new int[]{0, 0};
                top_fragment_layout.getLocationInWindow(topLayoutLocation);
                bottomLayoutMaxHeight = bottomLayoutLocation[1] - topLayoutLocation[1];
                RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) bottom_fragment.getLayoutParams();//调整Fragment的容器大小

                bottomLayoutDefaultHeight = bottomLayoutLocation[1] - bottomFragmentLocation[1];
                layout.height = bottomLayoutDefaultHeight;
                bottom_fragment.setLayoutParams(layout);

            }
        });

        scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

            }
        });

        //剪辑模块：裁剪进度
        mCropProgressBg = findViewById(R.id.aliyun_crop_progress_bg);
        mCropProgressBg.setVisibility(View.GONE);
        mCropProgress =  findViewById(R.id.aliyun_crop_progress);
        // Sizes the ring so the stroke fits inside the view. If dip2px(5) gives 10 and dip2px(55)
        // gives 110, the radius is 55, the outer radius is 50 and the offset is 5.
        int strokeWidth = DensityUtil.dip2px(5);
        int radius = DensityUtil.dip2px(55)/2;
        mCropProgress.setOutRadius(radius - (strokeWidth/2));
        mCropProgress.setOffset(strokeWidth/2,strokeWidth/2);
        mCropProgress.setOutStrokeWidth(strokeWidth);
        // The single crop instance is reused for every video in a run. Its progress, completion
        // and errors come back through the CropCallback methods below.
        crop = AliyunCropCreator.createCropInstance(this);
        crop.setCropCallback(this);


    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly are dropped before any state changes.
        if (FastClickUtil.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.title_right_image:
                // Setting the flag before validation blocks a second run at once. Each rejection
                // path below clears it again.
                if (isCroping) {
                    return;
                }else {
                    isCroping=true;
                }
                // Clearing the list makes a new run start fresh instead of appending to clips from
                // an earlier attempt.
                if (mediaInfos != null) {
                    mediaInfos.clear();
                }
                if (imageListFragment != null) {

                   if (attacherFragment!=null){
                       //更新最后的视频片段
                       CheckedPhotoInfo lastCropVideo = attacherFragment.getLastCropVideo();
                       // The video currently open in the preview is written into the list first,
                       // so its latest trim is part of the copy taken next.
                       if (lastCropVideo!=null&&imageListFragment!=null){
                           imageListFragment.setCheckedPhotoInfo(lastCropVideo);
                       }


                       photoInfos.clear();
                       ArrayList<CheckedPhotoInfo> infos=imageListFragment.getCheckedInfos();
                       if (infos != null&&!infos.isEmpty()) {
                           photoInfos.addAll(infos);
                           // Limits are in milliseconds from checkedLength. Totals above 61000 or
                           // below 5000 are rejected, so 60500 ms passes while 4900 ms does not.
                           if (checkedLength(photoInfos)>61*1000){
                               showToast("视频总长度不能超过60S");
                               isCroping=false;
                               return;
                           }else if (checkedLength(photoInfos)<5*1000){
                               showToast("视频总长度短于5S");
                               isCroping=false;
                               return;
                           }

                           // Starts a new playback timeline. Each item and the tail image add a
                           // segment that begins where the previous one ended.
                           if (playSpeedInfos==null){
                               playSpeedInfos=new ArrayList<>();
                           }
                           playSpeedInfos.clear();
                           videoFragmentSpeedStartTime=0;


                           //在进入合成前，先去更新最后的视频片段
                           if (attacherFragment!=null){//如果当前的视频被编辑过，(裁剪)，那么就去处理该视频
                               attacherFragment.startCrop();
                       }

                          // Only items with content type 1 count here, using their full raw
                          // duration. This total is the denominator for the crop progress ring.
                          videoTotalDuration=0;
                           for (CheckedPhotoInfo cinfo : photoInfos) {
                               if (cinfo.getContentType()==1){
                                   videoTotalDuration+=cinfo.getDuration();
                               }
                           }
                           // With no videos the crop SDK never reports progress, so the timed
                           // HANDLER_PHOTOS_LOAING loop drives the ring instead.
                           if (videoTotalDuration==0) {
                               handler.sendEmptyMessage(HANDLER_PHOTOS_LOAING);
                               mCropProgressBg.setVisibility(View.VISIBLE);
                           }
                           lastCropIndex=0;

                           // Starts the chain at the first item. Later items are started from the
                           // handler after each step.
                           startToCrop(photoInfos.get(lastCropIndex));//准备开始视频裁剪



                           // The geocode request is asynchronous. The watermark place is filled in
                           // by onRegeocodeSearched while the crops run.
                           getVideoWaterMarkInfos();

                       } else {
                           // Nothing is selected, so no chain starts and the flag is released.
                           showToast("请选择视频或图片");
                           isCroping=false;
                       }
                  }

                }
                break;
        }
    }

    /** 提取需要生成的视频水印信息
     */
    private void getVideoWaterMarkInfos() {
        // Uses the first item that has both latitude and longitude, records its photo time and
        // asks for the address within 100 m. topicProvince and topicCity keep their earlier values
        // until the callback sets them.
        int length=photoInfos.size();
        boolean isFind=false;
        for (int j=0;j<length;j++){
            CheckedPhotoInfo checkedPhotoInfo = photoInfos.get(j);
            if (!TextUtils.isStrEmpty(checkedPhotoInfo.getLatitude())&&!TextUtils.isStrEmpty(checkedPhotoInfo.getLongitude())){
                isFind=true;
                mWatermarkPhototime=photoInfos.get(j).getPhototime();
                // Both strings must parse as doubles; Double.parseDouble throws
                // NumberFormatException otherwise.
                LatLonPoint latLonPoint = new LatLonPoint(Double.parseDouble(checkedPhotoInfo.getLatitude()), Double.parseDouble(checkedPhotoInfo.getLongitude()));
                RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100, GeocodeSearch.AMAP);
                geocoderSearch.getFromLocationAsyn(query);
                break;
            }
        }
        if (!isFind){
            // With no coordinates on any item, the watermark uses the current time and the
            // province and city stored in shared preferences.
            mWatermarkPhototime= System.currentTimeMillis();
            topicProvince = SharedPreferenceUtil.getStringFromSp("province");
            topicCity = SharedPreferenceUtil.getStringFromSp("city");
        }
    }

    /**
     * 计算所选内容的总时长，图片按2秒计算，视频有裁剪信息时按播放时长计算
     *
     * @return 总毫秒数
     */
    public int checkedLength(ArrayList<CheckedPhotoInfo> photoInfos) {
        int totalTime = 0;
        for (int i = 0; i < photoInfos.size(); i++) {
            // Content type 0 is treated as an image; any other value goes down the video path.
            if (photoInfos.get(i).getContentType() == 0) {
                totalTime += 2000;
            } else {

                if (photoInfos.get(i).getVideoCropInfos() == null) {
                    totalTime += photoInfos.get(i).getDuration();
                } else {
                    totalTime += photoInfos.get(i).getVideoPlayTime();
                }
            }
        }

        // The log shows whole seconds because of integer division.
        LogUtil.i("总时长：" + totalTime / 1000);

        return totalTime;
    }


    /****
     * 开始视频裁剪
     */
    private void startToCrop(CheckedPhotoInfo checkedPhotoInfo) {
        if (checkedPhotoInfo.getContentType() == 0) {
            handler.sendEmptyMessage(HANDLER_VIDEO_CROP);
            return;
        }
        LogUtil.i("startCrop:" + checkedPhotoInfo.toString());

        VideoCropInfos videoCropInfos = checkedPhotoInfo.getVideoCropInfos();
        LogUtil.i("cropModelInfo", "videoCropInfos: " + videoCropInfos);
        if (videoCropInfos==null){
            LogUtil.i("获取截取信息失败");
            // With no crop info the whole video is used uncropped, as checkedLength counts it.
            handler.sendEmptyMessage(HANDLER_VIDEO_CROP);
            return;
        }
        int frameWidth = videoCropInfos.getFrameWidth();
        int frameHeight = videoCropInfos.getFrameHeight();
        int videoWidth = videoCropInfos.getVideoWidth();
        int videoHeight = videoCropInfos.getVideoHeight();
        int mScrollX = videoCropInfos.getmScrollX();
        int mScrollY = videoCropInfos.getmScrollY();
        long mStartTime = videoCropInfos.getmStartTime();
        long mEndTime = videoCropInfos.getmEndTime();

        // With a zero frame size, a toast is shown and the composition is abandoned. No crop
        // starts and no next item is posted.
        if (frameWidth == 0 || frameHeight == 0) {
            App.getInstance().showToast("裁剪失败");
            isCroping=false;
            mCropProgressBg.setVisibility(View.GONE);
            return;
        }

        //裁剪输出路径
        outputPath=FileUtil.getDirVideo()+File.separator+FileUtil.getTemporaryPath()+System.currentTimeMillis()+FileUtil.getVideoCropSuffix();

        // Both ratios are height over width. The target is 4/3 for mode 0, 16/9 for mode 2 and 1
        // otherwise, so with the default ratioMode of 1 a portrait video is "taller" and a
        // landscape one is "wider".
        float surfaceViewRatio = (float) videoHeight / videoWidth;
        float cropRatio;

        switch (ratioMode) {
            case 0:
                cropRatio = (float) 4 / (float) 3;
                break;
            case 2:
                cropRatio = (float) 16 / (float) 9;
                break;
            case 1:
            default:
                cropRatio = 1;
                break;
        }

        //x、y 为裁剪区域起点，outputWidth、outputHeight 为裁剪区域大小，
        //outputWidthRealtion、outputHeightRealtion 为输出视频大小
        int x;
        int y;
        int outputWidth;
        int outputWidthRealtion;
        int outputHeight;
        int outputHeightRealtion;


        // Taller than the target: the rect keeps the full width and starts at a vertical offset.
        // The offset is worked out in preview texture pixels (centring gap plus user scroll), then
        // scaled to video pixels and rounded up to a multiple of 4. Example: texture height 1000,
        // frame 720, scroll 21 gives 161; with a video width of 1080 and frame width 720 that is
        // 241, rounded to 244.
        if (surfaceViewRatio > cropRatio) {// 长视频
            y = (videoCropInfos.getTextureHeight() - frameHeight) / 2 + mScrollY;
            y = (y * videoWidth) / frameWidth;
            while ((y % 4) != 0) {
                y += 1;
            }

            x = 0;
            // Output width by resolutionMode: 360, 480 or 540 for modes 0 to 2 and 720 otherwise.
            // The default of 3 gives 720.
            int width = 720;
            switch (resolutionMode) {
                case 0:
                    width = 360;
                    break;
                case 1:
                    width = 480;
                    break;
                case 2:
                    width = 540;
                    break;
            }
            outputWidthRealtion = width;

            // The crop height follows from the video width and the ratio, and the output height
            // from the output width. Example: ratioMode 1 on a 1080 x 1920 video gives a 1080 x
            // 1080 rect encoded at 720 x 720.
            switch (ratioMode) {
                case 0:
                    outputWidth = videoWidth;
                    outputHeight = videoWidth * 4 / 3;
                    outputHeightRealtion = width * 4 / 3;
                    break;
                case 1:
                    outputWidth = videoWidth;
                    outputHeight = videoWidth;
                    outputHeightRealtion = width;
                    break;
                case 2:
                    outputWidth = videoWidth;
                    outputHeight = videoWidth * 16 / 9;
                    outputHeightRealtion = width * 16 / 9;
                    break;
                default:
                    outputWidth = videoWidth;
                    outputHeight = 0;
                    outputHeightRealtion = 0;
            }
        } else if (surfaceViewRatio < cropRatio) {// 宽视频
            x = (videoCropInfos.getTextureWidth() - frameWidth) / 2 + mScrollX;
            x = (x * videoHeight) / frameHeight;
            while ((x % 4) != 0) {
                x += 1;
            }

            y = 0;

            int width = 720;
            switch (resolutionMode) {
                case 0:
                    width = 360;
                    break;
                case 1:
                    width = 480;
                    break;
                case 2:
                    width = 540;
                    break;
            }
            outputWidthRealtion = width;

            switch (ratioMode) {
                case 0:
                    outputWidth = videoHeight * 3 / 4;
                    outputHeight = videoHeight;
                    outputHeightRealtion = width * 4 / 3;
                    break;
                case 1:
                    outputWidth = videoHeight;
                    outputHeight = videoHeight;
                    outputHeightRealtion = width;
                    break;
                case 2:
                default:
                    outputWidth = videoHeight * 9 / 16;
                    outputHeight = videoHeight;
                    outputHeightRealtion = width * 16 / 9;
            }
        } else {
            x = 0;
            y = 0;

            int width = 720;
            switch (resolutionMode) {
                case 0:
                    width = 360;
                    break;
                case 1:
                    width = 480;
                    break;
                case 2:
                    width = 540;
                    break;
            }
            outputWidthRealtion = width;

            switch (ratioMode) {
                case 0:
                    outputWidth = videoHeight * 3 / 4;
                    outputHeight = videoHeight;
                    outputHeightRealtion = width * 4 / 3;
                    break;
                case 1:
                    outputWidth = videoHeight;
                    outputHeight = videoHeight;
                    outputHeightRealtion = width;
                    break;
                case 2:
                default:
                    outputWidth = videoHeight * 9 / 16;
                    outputHeight = videoHeight;
                    outputHeightRealtion = width * 16 / 9;
            }
        }

        CropParam cropParam = new CropParam();
        cropParam.setOutputPath(outputPath);
        cropParam.setInputPath(checkedPhotoInfo.getPath());
        cropParam.setOutputWidth(outputWidthRealtion);
        cropParam.setOutputHeight(outputHeightRealtion);

        // The rect is given as left, top, right, bottom, so the offsets above plus the crop size
        // give its far edges.
        cropParam.setCropRect(new Rect(x, y, x + outputWidth, y + outputHeight));
        // Trim times are kept in milliseconds and passed multiplied by 1000, so 1500 ms becomes
        // 1500000.
        cropParam.setStartTime(mStartTime * 1000);
        cropParam.setEndTime(mEndTime * 1000);
        cropParam.setScaleMode(cropMode);
        cropParam.setFrameRate(30);
        cropParam.setGop(250);
        cropParam.setVideoBitrate(0);
        cropParam.setQuality(VideoQuality.HD);
        cropParam.setVideoCodec(VideoCodecs.H264_SOFT_FFMPEG);
        cropParam.setFillColor(Color.BLACK);
        cropParam.setCrf(0);

        // The raw duration is used, matching how videoTotalDuration was summed, so the weights in
        // onProgress and onComplete add up to 100.
        currentVideoDuration = checkedPhotoInfo.getDuration();

        //显示进度条
        mCropProgressBg.setVisibility(View.VISIBLE);

        cropParam.setUseGPU(false);
        crop.setCropParam(cropParam);
        //开始裁剪
        int ret = crop.startCrop();
        if (ret < 0) {
            showToast("剪裁失败");
            isCroping=false;
            LogUtil.i("剪裁失败,错误码 ：" + ret);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave this page open with its selection intact.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CREATE:
                if (data != null) {
                    int result = data.getIntExtra("operation_type", -1);
                    // Only OPERATION_PUBLISH from the create page is passed back up, and it closes
                    // this page too.
                    if (PublishTopicActivity.OPERATION_PUBLISH == result) {
                        setResult(RESULT_OK, data);
                        this.finish();
                    }
                }
                break;
        }
    }

    public void setTitleText(long checkedLength) {
    }

    /**
     * Forwards an edited item to the preview fragment. It does nothing before that fragment
     * exists.
     */
    public void updateCropPhotoInfo(CheckedPhotoInfo photoInfo) {
        if (attacherFragment != null) {
            attacherFragment.updateCropPhotoInfo(photoInfo);
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Intercepts every touch before the children see it, then always passes it on. A down event in
     * the top touch band, or above it once the list fills at least half the window, enters drag
     * mode and grows the list container to its max height. Moves then scroll the ScrollView by the
     * finger delta: going from 800 to 770 scrolls by 30, so the content follows the finger upward.
     * On release the page snaps one way or the other.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int[] touchAreaLocation = new int[]{0, 0};
                top_touch_area.getLocationInWindow(touchAreaLocation);
                // The condition groups as (inside the band) OR (list height at least half the
                // window AND touch at or above the band's top).
                if (ev.getRawY() >= touchAreaLocation[1] && ev.getRawY() <= touchAreaLocation[1] + top_touch_area.getHeight()||bottom_fragment.getHeight() >= windowHeight / 2 && ev.getRawY() <= touchAreaLocation[1]) {

                    isTouchedToChang = true;
                    RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) bottom_fragment.getLayoutParams();//调整Fragment的容器大小
                    layout.height = bottomLayoutMaxHeight;
                    bottom_fragment.setLayoutParams(layout);
                    downY = ev.getRawY();
                    lastY = ev.getRawY();
                } else {
                    isTouchedToChang = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                float currentY;
                if (isTouchedToChang) {
                    currentY = ev.getRawY();
                    int changeY = (int) (lastY - currentY);
                    scrollView.scrollBy(0, changeY);
                    lastY = currentY;
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                int[] locations = new int[]{0, 0};
                top_fragment_layout.getLocationInWindow(locations);
                // A negative top for the preview means it has been scrolled past the window top,
                // so the page snaps to the expanded list; otherwise it snaps back and collapses
                // the list. Posting through the handler runs the snap after the current event.
                if (locations[1] < 0) {
                    handler.sendEmptyMessage(HANDLER_SCROLL_DOWN);
                } else {
                    handler.sendEmptyMessage(HANDLER_SCROLL_UP);
                }
                isTouchedToChang = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 给片尾添加水印图标
     *
     */
    private void addTailWaterMarkImage() {
        tail_watermark_layout.setDrawingCacheEnabled(true);
        tail_watermark_layout.buildDrawingCache();
        Bitmap dBitmap = tail_watermark_layout.getDrawingCache();
        dBitmap = Bitmap.createBitmap(dBitmap);
        tail_watermark_layout.setDrawingCacheEnabled(false);
        String thumbnailPath = FileUtil.saveBitmap(dBitmap,true);
        //通知相册更新
        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(thumbnailPath)));
        sendBroadcast(localIntent);

        getSdcardImages(thumbnailPath, new TopicCheckImageActivity.IGetTailWaterMarkImageIdResult() {
            @Override
            public void onGetTailWaterMarkImageIdSuccess(int id,String path) {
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
     * Result of the delayed media store lookup in getSdcardImages. Exactly one method is called
     * per lookup.
     */
    public interface IGetTailWaterMarkImageIdResult {
        void onGetTailWaterMarkImageIdSuccess(int imageId,String waterMarkPath);

        void onGetTailWaterMarkImageIdFail(String waterMarkPath);
    }

    /**
     * @param imageID        图片id
     * @param waterMarkPath  图片路径
     */
     public void addTailWaterMarkImage(int imageID, String waterMarkPath) {
         LogUtil.i("片尾图片："+waterMarkPath);
        if (imageID==0){
            return;
        }

        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.addTime = 3000;
        mediaInfo.mimeType = "image";
        mediaInfo.duration = 3000;
        mediaInfo.thumbnailPath = waterMarkPath;
        mediaInfo.filePath = waterMarkPath;
        mediaInfo.id = imageID;
        mediaInfo.isSquare = true;
        mediaInfo.title = "";
        mediaInfo.type = 0;
        //存储播放信息
        VideoPlaySpeedInfo info=new VideoPlaySpeedInfo();
        info.setStartTime(videoFragmentSpeedStartTime);
        videoFragmentSpeedStartTime += mediaInfo.duration;
        info.setEndTime(videoFragmentSpeedStartTime);
        info.setPlaySpeed(1);
        playSpeedInfos.add(info);
        mediaInfos.add(mediaInfo);
    }

    /**
     * Clips in chain order. It is cleared at the start of each run and read once by
     * getProjectJsonPath.
     */
    private ArrayList<MediaInfo> mediaInfos = new ArrayList<>();

    /**
     * Builds the project configuration from mediaInfos and leaves the page. Home update mode
     * reuses the incoming intent as the result, adding the current selection, the configuration
     * and the speed segments. Other modes open the create page with the watermark time and place
     * as well. isCroping is cleared and the overlay is hidden on both paths.
     */
    private void startVidoSynthesis() {
        String projectPath = getProjectJsonPath(mediaInfos);
        if (resIndex == RES_HOME_UPDTAE) {
            Intent intent = getIntent();
            if (imageListFragment != null) {
                intent.putExtra(PARAM_CHECKED_PHOTOS, imageListFragment.getCheckedInfos());
            }
            intent.putExtra("video_path",projectPath);

            intent.putExtra("speed_infos",playSpeedInfos);

            setResult(RESULT_OK, intent);
            isCroping=false;
            mCropProgressBg.setVisibility(View.GONE);
            finish();
        } else {
            Intent intent = new Intent(this, CreateNewTopicActivity.class);
            intent.putExtra("video_path", projectPath);
            intent.putExtra("watermaker_time",mWatermarkPhototime);
            intent.putExtra("watermaker_province",topicProvince);
            intent.putExtra("watermaker_city",topicCity);

            intent.putExtra("speed_infos",playSpeedInfos);
            intent.putExtra("res_index", resIndex);
            isCroping=false;
            //进入发布页面之后，关闭裁剪的progress
            mCropProgressBg.setVisibility(View.GONE);
            startActivityForResult(intent, REQUEST_CREATE);
        }
    }

    /**
     * Turns one finished item into a clip and a speed segment. Images last 2000 ms when first and
     * 3000 ms elsewhere, at 1x. A video lasts its trimmed span, or its full duration without crop
     * info, at its own play speed. Example: a video trimmed from 1000 to 5000 ms at speed 2 after
     * a first photo gives a 4000 ms clip and the segment 2000-6000; the segment end adds the
     * unscaled duration.
     */
    private void addMediaInfo(int index, CheckedPhotoInfo checkedPhotoInfo) {
        MediaInfo mediaInfo = new MediaInfo();
        VideoPlaySpeedInfo speedInfo=new VideoPlaySpeedInfo();
        if (checkedPhotoInfo.getContentType() == 0) {
            mediaInfo.mimeType = "image";
            if (index == 0) {

                mediaInfo.duration = 2000;
                mediaInfo.addTime = 2000;
            } else {
                mediaInfo.duration = 3000;
                mediaInfo.addTime = 3000;
            }
            mediaInfo.thumbnailPath = checkedPhotoInfo.getAttacherSdPath();
            speedInfo.setPlaySpeed(1);

        } else {
            mediaInfo.mimeType = "video";

            // The video clip length is the trimmed span, end minus start, or the whole video when
            // it has no crop info.
            int duration = checkedPhotoInfo.getVideoCropInfos() == null ? (int) checkedPhotoInfo.getDuration()
                    : (int) (checkedPhotoInfo.getVideoCropInfos().getmEndTime() - checkedPhotoInfo.getVideoCropInfos().getmStartTime());
            mediaInfo.addTime = duration;
            mediaInfo.duration = duration;
            mediaInfo.thumbnailPath = checkedPhotoInfo.getCoverPath();

            speedInfo.setPlaySpeed(checkedPhotoInfo.getPlaySpeed());

        }
        speedInfo.setStartTime(videoFragmentSpeedStartTime);
        videoFragmentSpeedStartTime += mediaInfo.duration;
        speedInfo.setEndTime(videoFragmentSpeedStartTime);
        playSpeedInfos.add(speedInfo);

        // Uses the cropped file when onComplete has set one and falls back to the original path.
        mediaInfo.filePath = checkedPhotoInfo.getAttacherSdPath() == null ? checkedPhotoInfo.getPath() : checkedPhotoInfo.getAttacherSdPath();
        mediaInfo.id = checkedPhotoInfo.getPhotoId();
        mediaInfo.isSquare = true;
        mediaInfo.title = "";
        mediaInfo.type = 0;
        mediaInfos.add(mediaInfo);
    }


    /**
     * Enables the make button exactly when something is selected and shows whole seconds in the
     * title. Example: 6500 ms shows 6s/60s, while under 1000 ms the title falls back to the
     * default text.
     */
    public void updateCheckedStatus(ArrayList<CheckedPhotoInfo> checkedPhotoInfos) {
        if (checkedPhotoInfos.size() > 0) {
            titleRightImage.setEnabled(true);
        } else {
            titleRightImage.setEnabled(false);
        }
        int length = checkedLength(checkedPhotoInfos) / 1000;
        titleText.setText(length > 0 ? "已选取" + length + "s/60s" : "所有照片");

    }

    /**
     * Reads the current selection from the list fragment. It does nothing before that fragment
     * exists.
     */
    public void updateCheckedStatus() {
        if (imageListFragment != null) {
            updateCheckedStatus(imageListFragment.getCheckedInfos());
        }
    }


    /**
     * Does synchronously what HANDLER_SCROLL_UP does: scrolls to the top and restores the list's
     * default height.
     */
    public void setLayoutStatusByRecycler() {
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        RelativeLayout.LayoutParams fLayoutParams = (RelativeLayout.LayoutParams) bottom_fragment.getLayoutParams();//调整Fragment的容器大小
        fLayoutParams.height = bottomLayoutDefaultHeight;
        bottom_fragment.setLayoutParams(fLayoutParams);
    }

    /**
     * 当前视频裁剪进度
     * @param percent
     */
    @Override
    public void onProgress(final int percent) {
       // The ring update is posted to the UI thread because it changes a view. Example: at 50
       // percent of a 4000 ms video out of 10000 ms total, after nothing finished, it shows 0 + 50
       // * 4000 / 10000 = 20.
       runOnUiThread(new Runnable() {
           @Override
           public void run() {
               mCropProgress.setProgress(scaledProcess+percent*currentVideoDuration/videoTotalDuration);
           }
       });

    }
    @Override
    public void onError(final int code) {
      LogUtil.i("crop failed : "+code);
      runOnUiThread(new Runnable() {
          @Override
          public void run() {
                  mCropProgressBg.setVisibility(View.GONE);
                  isCroping=false;
                      switch (code) {
                          case -20004002://音频格式错误
                              App.getInstance().showToast("音频格式不支持");
                              break;
                          case -20004001:
                              App.getInstance().showToast("裁剪失败");
                              break;
                          default:
                              break;
                      }

          }
      });
    }

    @Override
    public void onComplete(long duration) {
        LogUtil.i("成功了");
        scaledProcess += currentVideoDuration * 100 / videoTotalDuration;
        photoInfos.get(lastCropIndex).setAttacherSdPath(outputPath);
        handler.sendEmptyMessage(HANDLER_VIDEO_CROP);
    }

    @Override
    public void onCancelComplete() {

    }

    /**
     * Forwards an item to the list fragment. It does nothing before that fragment exists.
     */
    public void setCheckedPhotoInfo(CheckedPhotoInfo photoInfo) {
        if (imageListFragment != null) {
            imageListFragment.setCheckedPhotoInfo(photoInfo);
        }
    }
    /**
     * Builds a square project at the window width and adds every clip in order with a fade. Videos
     * overlap by 500 ms and images by 1 s, both given in microseconds. An entry of any other type
     * gets a transition recorded but no clip. It returns the generated configuration string, which
     * callers pass on as "video_path", and releases the import instance afterwards.
     */
    private String getProjectJsonPath(List<MediaInfo> mediaInfos) {

        AliyunVideoParam.Builder alivcSvideoParamBuilder = new AliyunVideoParam.Builder();
        mVideoParam = alivcSvideoParamBuilder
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
        AliyunIImport mSvideoEditImport = AliyunImportCreator.getImportInstance(TopicCheckImageActivity.this);
        mSvideoEditImport.setVideoParam(mVideoParam);

        int size = mediaInfos.size();
        for (int i = 0; i < size; i++) {
            MediaInfo info = mediaInfos.get(i);
            TransitionBase transition = new TransitionFade();
            if (info.mimeType.startsWith("video")) {
                transition.setOverlapDuration(500 * 1000);
                // The video clip is given a start time and a length. A cropped file is already
                // trimmed, so the span starts at the clip's startTime field and covers its
                // duration.
                mSvideoEditImport.addMediaClip(new AliyunVideoClip.Builder()
                        .source(info.filePath)
                        .startTime(info.startTime)
                        .endTime(info.startTime + info.duration)
                        .transition(transition)
                        .build());
            } else if (info.mimeType.startsWith("image")) {
                transition = new TransitionFade();
                transition.setOverlapDuration(1 * 1000 * 1000);
                mSvideoEditImport.addMediaClip(new AliyunImageClip.Builder()
                        .source(info.filePath)
                        .duration(info.duration)
                        .transition(transition)
                        .build());
            } else {
                transition = new TransitionFade();
                transition.setOverlapDuration(1 * 1000 * 1000);
            }
            transitions.put(i, transition);
        }

        String projectConfigure = mSvideoEditImport.generateProjectConfigure();

        LogUtil.i("projectConfigure: " + projectConfigure);
        mSvideoEditImport.release();
        return projectConfigure;
    }


    /**
     * 延迟1秒后在媒体库中查找该图片的id
     *
     * @param filePath
     * @param getTailWaterMarkImageIdResult
     */
    private void getSdcardImages(String filePath, TopicCheckImageActivity.IGetTailWaterMarkImageIdResult getTailWaterMarkImageIdResult) {
        // Waits one second so the scan requested just before has a chance to index the file. It
        // then walks all external images newest first and matches the DATA column exactly against
        // the saved path. The handler is bound to the calling thread, so the query also runs
        // there.
        new android.os.Handler().postDelayed(new Runnable() {
            public void run() {
                Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                ContentResolver resolver = getContentResolver();
                Cursor cursor = resolver.query(mImageUri, null, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
                // If the query returns null, the lookup counts as failed.
                if (cursor == null) {
                    getTailWaterMarkImageIdResult.onGetTailWaterMarkImageIdFail(filePath);
                    return;
                }
                boolean findResult = false;
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                    if (filePath.equals(path)) {
                        findResult = true;
                        getTailWaterMarkImageIdResult.onGetTailWaterMarkImageIdSuccess(id,filePath);
                        break;
                    }
                }
                cursor.close();
                if (!findResult) {
                    getTailWaterMarkImageIdResult.onGetTailWaterMarkImageIdFail(filePath);
                }
            }
        }, 1 * 1000);
    }


    /**
     * 逆地理编码回调，成功且有完整地址时记录省份和城市
     *
     * @param result
     * @param i
     */
    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int i) {
        // Only the code value 1000, with a result, an address and a formatted address all present,
        // updates the place. Any other outcome leaves topicProvince and topicCity unchanged.
        if (i == 1000) {
            if (null != result && null != result.getRegeocodeAddress() && null != result.getRegeocodeAddress().getFormatAddress()) {
                RegeocodeAddress regeocodeAddress = result.getRegeocodeAddress();
                LogUtil.i(result.toString());
                topicProvince = regeocodeAddress.getProvince();
                topicCity = regeocodeAddress.getCity();
            }
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Back is ignored while a composition runs, so the crop chain and its callbacks are never cut
     * off by leaving the page.
     */
    @Override
    public void onBackPressed() {
        if (isCroping){
            showToast("视频正在生成中，请勿退出");
            return;
        }
        super.onBackPressed();
    }
}
