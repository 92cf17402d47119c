/*
 * Hosts a camera preview surface and drives a short-video recorder from the Aliyun recording SDK.
 * It builds the recorder and its clip manager, maps touch gestures to focus and zoom, and turns
 * device orientation into recording rotation. A recording runs in a fixed order: starToRecord
 * checks permissions, startRecord writes to a timestamped MP4 under DCIM, and stopToRecord asks
 * the recorder to stop. The SDK's onComplete callback then launches a background task that
 * finishes the file, and onFinish hands the path and the total clip duration to the
 * OnFinishListener. Progress and stop results are pushed to the host activity as a running record
 * time. The flags tempIsComplete and isStopToCompleteDuration are shared between these calls and
 * the SDK callbacks; they keep a new recording from starting, or a stop from repeating, before the
 * previous stop completes.
 */
package com.dordavio.camera.ui.aliyun.view.edit;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.aliyun.common.utils.CommonUtil;
import com.aliyun.recorder.AliyunRecorderCreator;
import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.RecordCallback;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.MediaInfo;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;
import com.dordavio.camera.app.App;
import com.dordavio.camera.ui.aliyun.AliyunRecoderActivity;
import com.dordavio.camera.ui.aliyun.enums.BeautyMode;
import com.dordavio.camera.ui.aliyun.util.OpenGLTest;
import com.dordavio.camera.ui.aliyun.util.OrientationDetector;
import com.dordavio.camera.ui.aliyun.util.ThreadUtils;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.diary.DiaryTipsRecordActivity;
import com.dordavio.camera.ui.topic.view.TextureVideoViewOutlineProvider;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.FileUtil;
import com.dordavio.camera.utils.LogUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Implements the scale listener itself, so pinch gestures on the preview map straight onto
 * recorder zoom.
 */
public class AliyunSVideoRecordView extends RelativeLayout implements ScaleGestureDetector.OnScaleGestureListener {
    private static final String TAG = "MyRecord";
    /**
     * Both initial dimensions use the window width, so the first MediaInfo handed to the recorder
     * is square. getMediaInfo replaces it once a ratio, resolution or codec setter runs.
     */
    private static int TEST_VIDEO_WIDTH = (int) DensityUtil.getWindowWidth();
    private static int TEST_VIDEO_HEIGHT = (int) DensityUtil.getWindowWidth();
    /**
     * 最长录制时间
     */
    private final static int MAX_RECORD_TIME = Integer.MAX_VALUE;
    /**
     * 最短录制时间
     */
    private final static int MIN_RECORD_TIME = 0;

    private static boolean faceInitResult = false;
    private SurfaceView mSurfaceView;
    private ProgressDialog progressBar;
    private float scaleFactor;
    private float lastScaleFactor;
    private AliyunIRecorder recorder;
    private AliyunIClipManager clipManager;
    private String videoPath;

    private boolean activityStoped;

    private CameraType cameraType = CameraType.BACK;
    /**
     * 录制时长
     */
    private int recordTime = 0;
    /**
     * Passed to the clip manager as its minimum duration in initRecorder.
     */
    private int minRecordTime = 5000;
    /**
     * Reaches the clip manager only through setMaxRecordTime, since initRecorder starts the
     * manager with Integer.MAX_VALUE.
     */
    private int maxRecordTime = 61000;
    /**
     * Run once and then cleared on the next startPreview.
     */
    private Runnable pendingCompseFinishRunnable;

    private int mBitrate = 25;
    private int mGop = 5;
    private VideoQuality mVideoQuality = VideoQuality.HD;
    private int mRatioMode = 1;
    private VideoCodecs mVideoCodec = VideoCodecs.H264_HARDWARE;
    private int mResolutionMode = 2;
    private BaseActivity mActivity;
    private int rotation;
    private AsyncTask<Void, Void, Void> finishRecodingTask;
    private OrientationDetector orientationDetector;
    private BaseFragment baseFragment;

    private boolean mIsBackground;

    private OnFinishListener mCompleteListener;

    private boolean isOpenFailed = false;
    /**
     * False from a stop request until the SDK reports onComplete or onError. starToRecord refuses
     * to start while it is false.
     */
    private boolean tempIsComplete = true;
    /**
     * Cleared as soon as progress arrives. It is set again only when handleStopCallback leaves the
     * clip manager empty.
     */
    private boolean isAllowChangeMv = true;
    private boolean isMaxDuration = false;

    private BeautyMode currentBeautyFaceMode = BeautyMode.Advanced;
    /**
     * Latest preview frame from the frame callback; only the array reference and its size are
     * kept.
     */
    private byte[] frameBytes;
    private int frameWidth;
    private int frameHeight;
    private byte[] mFuImgNV21Bytes;

    /**
     * 是否已经调用停止录制，避免重复停止。
     */
    private boolean isStopToCompleteDuration;

    public AliyunSVideoRecordView(Context context) {
        super(context);
        initVideoView();
    }

    public AliyunSVideoRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView();
    }

    public AliyunSVideoRecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initVideoView();
    }

    /**
     * Order matters here. The surface view must exist before initRecorder hands it to the recorder
     * as its display view, and the recorder must exist before setFaceTrackModePath configures it.
     */
    private void initVideoView() {
        initSurfaceView();
        initRecorder();
        setFaceTrackModePath();
    }

    private void initSurfaceView() {
        mSurfaceView = new SurfaceView(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clips the preview to an outline provider built with 15.0F. Outline providers exist
            // only from Lollipop on.
            mSurfaceView.setOutlineProvider(new TextureVideoViewOutlineProvider(15.0F));
        }
        final ScaleGestureDetector scaleGestureDetector = new ScaleGestureDetector(getContext(), this);

        final GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // The tap position is normalised to 0..1 of the surface size; for example, a tap
                // at x=540 on a 1080-wide surface focuses at 0.5.
                float xValue = event.getX() / (float) mSurfaceView.getWidth();
                float yValue = event.getY() / (float) mSurfaceView.getHeight();
                recorder.setFocus(xValue, yValue);
                return true;
            }
        });

        mSurfaceView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Two or more fingers go to pinch zoom and one finger goes to tap focus. Returning
                // true keeps the whole touch stream on this view.
                if (event.getPointerCount() >= 2) {
                    scaleGestureDetector.onTouchEvent(event);
                } else if (event.getPointerCount() == 1) {
                    gestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });
        // Schedules an initial focus point during construction, before any tap.
        setFocusLocation();
        addSubView(mSurfaceView);
    }

    /**
     * Creates the recorder and binds it to the preview surface, then sets the clip limits and the
     * initial square MediaInfo. It then chooses the camera and registers the frame, record,
     * texture and encoder callbacks.
     */
    private void initRecorder() {
        //设置数据采集接口，用于后面获取相机数据。

        recorder = AliyunRecorderCreator.getRecorderInstance(getContext());

        recorder.setDisplayView(mSurfaceView);

        clipManager = recorder.getClipManager();
        clipManager.setMaxDuration(Integer.MAX_VALUE);
        clipManager.setMinDuration(minRecordTime);

        MediaInfo mMediaInfo = new MediaInfo();

        mMediaInfo.setVideoWidth(TEST_VIDEO_WIDTH);
        mMediaInfo.setVideoHeight(TEST_VIDEO_HEIGHT);

        recorder.setMediaInfo(mMediaInfo);
        // With a single camera the back camera is forced; otherwise the current choice, back by
        // default, is kept.
        cameraType = recorder.getCameraCount() == 1 ? CameraType.BACK : cameraType;
        recorder.setCamera(cameraType);

        recorder.setBeautyStatus(false);

        initOritationDetector();
        recorder.setOnFrameCallback(new OnFrameCallBack() {
            @Override
            public void onFrameBack(byte[] bytes, int width, int height, Camera.CameraInfo info) {
                // Each callback overwrites the previous reference, so only the latest frame is
                // held.
                frameBytes = bytes;
                frameWidth = width;
                frameHeight = height;
            }

            @Override
            public Camera.Size onChoosePreviewSize(List<Camera.Size> supportedPreviewSizes, Camera.Size preferredPreviewSizeForVideo) {
                return null;
            }

            @Override
            public void openFailed() {
                Log.e("AliYunLog", "openFailed----------");
                isOpenFailed = true;
            }
        });
        recorder.setRecordCallback(new RecordCallback() {
            @Override
            public void onComplete(boolean validClip, long clipDuration) {
                Log.d(TAG, "onComplete   duration : " + clipDuration + ", clipManager.getDuration() = " + clipManager.getDuration());
                tempIsComplete = true;
                ThreadUtils.runOnUiThread(() -> {
                    Log.d(TAG, "onComplete    isStopToCompleteDuration:" + isStopToCompleteDuration);
                    finishRecording();
                });
            }

            @Override
            public void onFinish(final String outputPath) {
                Log.e(TAG, "onFinish:" + outputPath);
                ThreadUtils.runOnUiThread(() -> {
                    if (mCompleteListener != null) {
                        // Reports the clip manager's total duration across all parts, not the
                        // length of the last clip.
                        int videoDecodeDuration = clipManager.getDuration();

                        mCompleteListener.onComplete(outputPath, videoDecodeDuration);
                    }
                });
            }

            @Override
            public void onProgress(final long duration) {
                // Read on the callback thread before posting, so the UI sees recorded parts plus
                // the running clip. For example, 3000 of recorded parts and a clip at 1500 gives a
                // recordTime of 4500.
                final int currentDuration = clipManager.getDuration();
                ThreadUtils.runOnUiThread(() -> {
                    isAllowChangeMv = false;
                    recordTime = 0;
                    recordTime = (int) (currentDuration + duration);
                    if (mActivity != null) {
                        mActivity.setRecordTime(recordTime);
                    }
                });
            }

            @Override
            public void onMaxDuration() {
                Log.e(TAG, "onMaxDuration:");
                // Only recorded here. handleStopCallback clears it when it drops a short clip.
                isMaxDuration = true;
                ThreadUtils.runOnUiThread(() -> {
                });
            }

            @Override
            public void onError(int errorCode) {
                Log.e(TAG, "onError:" + errorCode);
                ThreadUtils.runOnUiThread(() -> {
                    // Resets the displayed time and reopens starting. It then routes through
                    // handleStopCallback as an invalid stop, so the activity is shown 0.
                    recordTime = 0;
                    tempIsComplete = true;
                    handleStopCallback(false, 0L);
                });
            }

            @Override
            public void onInitReady() {
                Log.e(TAG, "onInitReady");
                ThreadUtils.runOnUiThread(() -> {
                });
            }

            @Override
            public void onDrawReady() {

            }

            @Override
            public void onPictureBack(Bitmap bitmap) {

            }

            @Override
            public void onPictureDataBack(byte[] data) {

            }
        });
        recorder.setOnTextureIdCallback(new OnTextureIdCallBack() {

            OpenGLTest test;

            @Override
            public int onTextureIdBack(int textureId, int width, int height, float[] matrix) {
                // Both texture hooks return the incoming id, so frames pass on unchanged.
                return textureId;
            }

            @Override
            public void onTextureDestroyed() {

            }

            @Override
            public int onScaledIdBack(int textureId, int width, int height, float[] matrix) {
                return textureId;
            }


        });

        recorder.setEncoderInfoCallback(encoderInfo -> {
        });

        // SDK face tracking is limited to two faces. Its model path is set afterwards by
        // setFaceTrackModePath.
        recorder.setFaceTrackInternalMaxFaceCount(2);
    }

    private void initOritationDetector() {
        orientationDetector = new OrientationDetector(getContext().getApplicationContext());
        // Each orientation change recomputes the output rotation and pushes it to the recorder, so
        // the rotation follows the phone while recording.
        orientationDetector.setOrientationChangedListener(() -> {
            rotation = getPictureRotation();
            recorder.setRotation(rotation);
        });
    }

    /**
     * Enables SDK face tracking and points it at the model subfolder of the app's video directory.
     * It does nothing if the recorder does not exist.
     */
    public void setFaceTrackModePath() {
        String faceModelPath = FileUtil.getDirVideo();
        if (recorder != null) {
            recorder.needFaceTrackInternal(true);
            recorder.setFaceTrackInternalModelPath(faceModelPath + "/model");
        }
    }

    /**
     * Runs recorder.finishRecording on the thread pool instead of the UI thread. The task is kept
     * so destroyRecorder can cancel it.
     */
    private void finishRecording() {
        finishRecodingTask = new FinishRecodingTask(this).executeOnExecutor(
                AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setFocusLocation() {
        // Uses a Handler on the constructing thread's looper. After 800 it focuses at half the
        // window width horizontally, and at half the window width plus 55 dp converted to pixels
        // vertically.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                float x = DensityUtil.getWindowWidth() / 2.0f;
                float y = DensityUtil.getWindowWidth() / 2.0f + DensityUtil.dip2px(55);
                recorder.setFocus(x, y);
            }
        }, 800);
    }

    public void setFragment(BaseFragment fragment) {
        this.baseFragment = fragment;
    }

    /**
     * 处理停止录制后回调的结果
     */
    private void handleStopCallback(final boolean valid, final long duration) {
        // Posted to the view's message queue, so the activity updates run on the UI thread.
        post(() -> {
            // An invalid stop only refreshes the time in the activity. The two instanceof checks
            // restrict that update to those two activity types.
            if (!valid) {
                if (mActivity != null) {
                    if (mActivity instanceof AliyunRecoderActivity) {
                        mActivity.setRecordTime(recordTime);
                    }
                    if (mActivity instanceof DiaryTipsRecordActivity) {
                        mActivity.setRecordTime(recordTime);
                    }
                }

                return;
            }
            // Clips longer than 200 are kept and lock MV changes. Shorter ones are deleted: a 150
            // clip from an accidental tap loses its part, and if that leaves a total of 0, MV
            // changes are allowed again.
            if (duration > 200) {
                if (mActivity != null) {
                    if (mActivity instanceof AliyunRecoderActivity) {
                        mActivity.setRecordTime(recordTime);
                    }
                    if (mActivity instanceof DiaryTipsRecordActivity) {
                        mActivity.setRecordTime(recordTime);
                    }
                }
                isAllowChangeMv = false;
            } else {
                if (mActivity != null) {

                    if (mActivity instanceof AliyunRecoderActivity) {
                        mActivity.setRecordTime(recordTime);
                    }
                    if (mActivity instanceof DiaryTipsRecordActivity) {
                        mActivity.setRecordTime(recordTime);
                    }

                }
                clipManager.deletePart();
                if (clipManager.getDuration() == 0) {
                    isAllowChangeMv = true;
                }
                isMaxDuration = false;
            }
        });
    }

    /**
     * Clamps the stored value: a negative maximum becomes 0, and anything else is capped at
     * MAX_RECORD_TIME.
     */
    public int getMaxRecordTime() {
        if (maxRecordTime < 0) {
            return 0;
        }
        if (maxRecordTime > MAX_RECORD_TIME) {
            return MAX_RECORD_TIME;
        }
        return maxRecordTime;
    }

    private int getPictureRotation() {
        int result = 0;
        // Maps the detector angle to a rotation. 45..134 gives 180, 135..224 gives 270, 225..314
        // gives 0, and everything else, including 0..44 and 315 upward, gives 90.
        int orientation = orientationDetector.getOrientation();
        if (orientation >= 45 && orientation < 135) {
            result = 180;
        } else {
            result = 90;
        }
        if (orientation >= 135 && orientation < 225) {
            result = 270;
        }
        if (orientation >= 225 && orientation < 315) {
            result = 0;
        }
        // Non-zero results are flipped for the front camera: 90 becomes 270, 270 becomes 90, and
        // 180 stays 180.
        if (cameraType == CameraType.FRONT && result != 0) {
            result = 360 - result;
        }
        return result;
    }

    /**
     * Fills the whole layout. setRatioMode later overrides the surface height.
     */
    private void addSubView(View view) {
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        LogUtil.i("onScale");
        float scale = detector.getScaleFactor();
        // Because onScale returns false, the detector keeps measuring from the gesture start, so
        // its factor is cumulative and subtracting the last value gives the step. For example, a
        // gesture that begins at 1.0, then reaches 1.2, adds 0.2; a following 1.3 adds 0.1. The
        // zoom stays clamped to 0..1.
        float ds = (scale - lastScaleFactor);
        scaleFactor += ds;
        lastScaleFactor = scale;
        if (scaleFactor < 0.0f) {
            scaleFactor = 0.0f;
        }
        if (scaleFactor > 1.0f) {
            scaleFactor = 1.0f;
        }
        recorder.setZoom(scaleFactor);
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        LogUtil.i("onScaleBegin");
        // Records the starting factor, so the first onScale step is measured from it rather than
        // from the previous gesture.
        lastScaleFactor = detector.getScaleFactor();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    public void setActivity(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setGop(int gop) {
        this.mGop = gop;
        if (recorder != null) {
            recorder.setGop(gop);
        }
    }

    public void setBitrate(int bitrate) {
        this.mBitrate = bitrate;
        if (recorder != null) {
            recorder.setVideoBitrate(bitrate);
        }
    }

    /**
     * Passes the clamped value from getMaxRecordTime to the clip manager. Until this is called,
     * the manager's limit is Integer.MAX_VALUE.
     */
    public void setMaxRecordTime(int maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
        if (clipManager != null) {
            clipManager.setMaxDuration(this.getMaxRecordTime());
        }
    }

    public void setMinRecordTime(int mMinRecordTime) {
        this.minRecordTime = mMinRecordTime;
        if (clipManager != null) {
            clipManager.setMinDuration(mMinRecordTime);
        }
    }

    /**
     * Updates both the encoded size, through getMediaInfo, and the on-screen surface height. On a
     * screen 1080 px wide, mode 0 gives 1440, mode 1 gives 1080 and any other mode gives 1920.
     */
    public void setRatioMode(int mRatioMode) {
        this.mRatioMode = mRatioMode;

        if (recorder != null) {
            recorder.setMediaInfo(getMediaInfo());
        }
        if (mSurfaceView != null) {
            // Relies on the surface already having RelativeLayout params, which addSubView gives
            // it.
            RelativeLayout.LayoutParams params = (LayoutParams) mSurfaceView.getLayoutParams();
            int windowWidth = getResources().getDisplayMetrics().widthPixels;

            int windowHeight;
            switch (mRatioMode) {
                case 0:
                    windowHeight = windowWidth * 4 / 3;
                    break;
                case 1:
                    windowHeight = windowWidth;
                    break;
                default:
                    windowHeight = windowWidth * 16 / 9;
                    break;
            }
            params.height = windowHeight;
            mSurfaceView.setLayoutParams(params);
        }
    }

    /**
     * Rebuilds MediaInfo from the current fields at 35 fps with CRF 0. Each setter that affects
     * size or codec resends it whole.
     */
    private MediaInfo getMediaInfo() {
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setFps(35);
        mediaInfo.setVideoWidth(getVideoWidth());
        mediaInfo.setVideoHeight(getVideoHeight());
        mediaInfo.setVideoCodec(mVideoCodec);
        mediaInfo.setCrf(0);
        return mediaInfo;
    }

    /**
     * Mode 0 gives 360, 1 gives 480 and 3 gives 720; anything else, including the default 2, gives
     * 540.
     */
    private int getVideoWidth() {
        int videoWidth;
        switch (mResolutionMode) {
            case 0:
                videoWidth = 360;
                break;
            case 1:
                videoWidth = 480;
                break;
            case 3:
                videoWidth = 720;
                break;
            default:
                videoWidth = 540;
                break;
        }
        return videoWidth;
    }

    /**
     * Height follows the ratio from the width. At 540 wide, mode 0 gives 720, mode 2 gives 960,
     * and mode 1 or any other mode stays square at 540.
     */
    private int getVideoHeight() {
        int videoHeight = getVideoWidth();
        switch (mRatioMode) {
            case 0:
                videoHeight = videoHeight * 4 / 3;
                break;
            case 2:
                videoHeight = videoHeight * 16 / 9;
                break;
            default:
                break;
        }
        return videoHeight;
    }

    public void setVideoQuality(VideoQuality mVideoQuality) {
        this.mVideoQuality = mVideoQuality;
        if (recorder != null) {
            recorder.setVideoQuality(mVideoQuality);
        }
    }

    public void setResolutionMode(int mResolutionMode) {
        this.mResolutionMode = mResolutionMode;
        if (recorder != null) {
            recorder.setMediaInfo(getMediaInfo());
        }
    }

    public void setVideoCodec(VideoCodecs mVideoCodec) {
        this.mVideoCodec = mVideoCodec;
        if (recorder != null) {
            recorder.setMediaInfo(getMediaInfo());
        }
    }

    public void onResume() {
        mIsBackground = false;
    }

    /**
     * Runs any pending runnable first, then resumes the preview. Orientation detection is turned
     * on only if the device supports it.
     */
    public void startPreview() {
        activityStoped = false;

        if (pendingCompseFinishRunnable != null) {
            pendingCompseFinishRunnable.run();
        }
        pendingCompseFinishRunnable = null;
        if (recorder != null) {
            recorder.startPreview();
        }

        if (orientationDetector != null) {
            if (orientationDetector.canDetectOrientation()) {
                orientationDetector.enable();
            }
        }

    }

    /**
     * Toggles the stored type before telling the recorder, so getPictureRotation applies the
     * front-camera flip for the new camera.
     */
    public void changeCameraType() {
        if (cameraType == CameraType.BACK) {
            cameraType = CameraType.FRONT;
        } else {
            cameraType = CameraType.BACK;
        }
        recorder.setCamera(cameraType);
        recorder.switchCamera();
    }

    /**
     * Clears every recorded part before the completion check, so even a refused start drops
     * earlier clips. A new start waits until the previous stop has completed.
     */
    public void starToRecord() {
        if (clipManager != null) {
            clipManager.deleteAllPart();
        }

        if (!tempIsComplete) return;

        // startRecord runs only after all four permissions are granted.
        Acp.getInstance(getContext()).request(new AcpOptions.Builder().setPermissions(
                "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO"
        ).build(), new AcpListener() {
            @Override
            public void onGranted() {
                startRecord();
            }

            @Override
            public void onDenied(List<String> permissions) {
                App.getInstance().showToast("获取权限失败，请在");
            }
        });

    }

    private void startRecord() {
        // Refuses to record when the free space reported by CommonUtil.SDFreeSize is below 20 *
        // 1024 * 1024.
        long surplusSize = CommonUtil.SDFreeSize();
        if (surplusSize < 20 * 1024 * 1024) {
            App.getInstance().showToast("剩余磁盘空间不足,不能录制");
            return;
        }
        // Nothing starts while mIsBackground is set; onResume clears it.
        if (recorder != null && !mIsBackground) {
            String path = Environment.getExternalStorageDirectory()
                    + File.separator + Environment.DIRECTORY_DCIM;
            // Each recording gets a new file in DCIM named by the current epoch milliseconds, and
            // the folder is created if missing.
            videoPath = path + File.separator + System.currentTimeMillis() + ".mp4";

            File destDir = new File(path);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            // Reset so that the next stopToRecord is accepted.
            isStopToCompleteDuration = false;
            recorder.setOutputPath(videoPath);

            recorder.startRecording();

            Log.d(TAG, "startRecording    isStopToCompleteDuration:" + isStopToCompleteDuration);

        }
    }

    public void stopToRecord() {
        stopRecord();
    }

    private void stopRecord() {
        Log.d(TAG, "stopRecord    isStopToCompleteDuration:" + isStopToCompleteDuration);
        // The flag turns repeated stops into no-ops. tempIsComplete is cleared even when a showing
        // progress dialog makes the method return before stopRecording.
        if (recorder != null && !isStopToCompleteDuration) {
            isStopToCompleteDuration = true;
            tempIsComplete = false;
            if (progressBar != null && progressBar.isShowing()) {
                return;
            }

            recorder.stopRecording();
        }
    }

    public void finishToRecord() {
        finishRecording();
    }

    /**
     * Cancels any in-flight finish task before destroying the recorder. It then detaches the
     * orientation listener so it no longer reaches the destroyed recorder.
     */
    public void destroyRecorder() {
        if (finishRecodingTask != null) {
            finishRecodingTask.cancel(true);
            finishRecodingTask = null;
        }
        if (recorder != null) {
            recorder.destroy();
            Log.i(TAG, "destroy");
        }
        if (orientationDetector != null) {
            orientationDetector.disable();
            orientationDetector.setOrientationChangedListener(null);
        }
    }

    /**
     * Holds the view weakly, so a running finish does not keep a discarded view alive. If the view
     * has been collected, both steps do nothing.
     */
    public static class FinishRecodingTask extends AsyncTask<Void, Void, Void> {
        WeakReference<AliyunSVideoRecordView> weakReference;

        FinishRecodingTask(AliyunSVideoRecordView view) {
            this.weakReference = new WeakReference<>(view);
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (weakReference == null) {
                return null;
            }

            AliyunSVideoRecordView svideoRecordView = weakReference.get();
            if (svideoRecordView != null) {
                // Runs the SDK's finishRecording on the pool thread, off the UI thread.
                svideoRecordView.recorder.finishRecording();
                Log.e(TAG, "finishRecording");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the UI thread and is skipped by AsyncTask after a cancel, so
            // the dialog is dismissed only after a normal finish.
            if (weakReference == null) {
                return;
            }

            AliyunSVideoRecordView svideoRecordView = weakReference.get();
            if (svideoRecordView != null) {
                if (svideoRecordView.progressBar != null) {
                    svideoRecordView.progressBar.dismiss();
                }
            }
        }
    }

    public void setmCompleteListener(OnFinishListener completeListener) {
        mCompleteListener = completeListener;
    }


    /**
     * Receives the finished file path and the total recorded duration, on the UI thread.
     */
    public interface OnFinishListener {
        void onComplete(String path, int time);
    }


}
