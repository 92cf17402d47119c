package com.dordavio.camera.newui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.aliyun.common.utils.CommonUtil;
import com.aliyun.recorder.AliyunRecorderCreator;
import com.aliyun.recorder.supply.AliyunIClipManager;
import com.aliyun.recorder.supply.AliyunIRecorder;
import com.aliyun.recorder.supply.RecordCallback;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.MediaInfo;

import java.io.File;

/**
 * Camera preview and single-take recorder for the film screens, driving the Aliyun recorder.
 * <p>
 * One take is one clip: startToRecord clears earlier clips and starts writing a new file,
 * stopToRecord stops it, and finishToRecord produces the output file (as soon as the stop has
 * completed), which the OnFinishListener receives with the recorded duration in ms.
 * forceStopRecord stops and throws the take away. Tap focuses, pinch zooms.
 */
public class AliyunSVideoRecordView extends FrameLayout {

    /**
     * startToRecord result: recording has started.
     */
    private static final int RECORD_STARTED = 17;
    /**
     * startToRecord result: less than MIN_FREE_SPACE left on storage.
     */
    private static final int RECORD_NO_SPACE = 51;
    /**
     * startToRecord result: the recorder is gone (destroyed) or busy stopping the previous take,
     * or the output folder is unusable.
     */
    private static final int RECORD_UNAVAILABLE = 68;

    private static final long MIN_FREE_SPACE = 20L * 1024 * 1024;

    private final SurfaceView surfaceView;
    private AliyunIRecorder recorder;
    private AliyunIClipManager clipManager;
    private CameraType cameraType = CameraType.BACK;
    private VideoCodecs videoCodec = VideoCodecs.H264_HARDWARE;
    private int ratioMode = 1;
    private int resolutionMode = 2;
    private float zoom;
    private String outputPath;
    private boolean recording;
    /**
     * True from stopRecording until the recorder reports the clip complete.
     */
    private boolean stopping;
    private boolean finishPending;
    private boolean discardTake;
    private OnFinishListener completeListener;

    public AliyunSVideoRecordView(Context context) {
        this(context, null);
    }

    public AliyunSVideoRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initGestures();
        initRecorder();
    }

    private void initGestures() {
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zoom runs 0..1; spreading the fingers by half again adds 0.5.
                zoom = Math.max(0f, Math.min(1f, zoom + detector.getScaleFactor() - 1f));
                if (recorder != null) {
                    recorder.setZoom(zoom);
                }
                return true;
            }
        });
        final GestureDetector tapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The focus point is relative to the preview: the centre is (0.5, 0.5).
                if (recorder != null && surfaceView.getWidth() > 0 && surfaceView.getHeight() > 0) {
                    recorder.setFocus(e.getX() / surfaceView.getWidth(), e.getY() / surfaceView.getHeight());
                }
                return true;
            }
        });
        surfaceView.setOnTouchListener((v, event) -> {
            if (event.getPointerCount() > 1) {
                scaleDetector.onTouchEvent(event);
            } else {
                tapDetector.onTouchEvent(event);
            }
            return true;
        });
    }

    private void initRecorder() {
        recorder = AliyunRecorderCreator.getRecorderInstance(getContext());
        recorder.setDisplayView(surfaceView);
        clipManager = recorder.getClipManager();
        recorder.setMediaInfo(getMediaInfo());
        recorder.setCamera(cameraType);
        recorder.setRecordCallback(new RecordCallback() {
            @Override
            public void onComplete(boolean validClip, long clipDuration) {
                post(() -> {
                    stopping = false;
                    if (discardTake) {
                        discardTake = false;
                        finishPending = false;
                        clipManager.deleteAllPart();
                        return;
                    }
                    if (!validClip) {
                        // Nothing usable was recorded; a waiting screen still gets an answer,
                        // with duration 0.
                        clipManager.deleteAllPart();
                        if (finishPending && completeListener != null) {
                            completeListener.onComplete(outputPath, 0);
                        }
                        finishPending = false;
                        return;
                    }
                    if (finishPending) {
                        finishPending = false;
                        recorder.finishRecording();
                    }
                });
            }

            @Override
            public void onFinish(String outputPath) {
                post(() -> {
                    if (completeListener != null) {
                        completeListener.onComplete(outputPath, clipManager.getDuration());
                    }
                });
            }

            @Override
            public void onMaxDuration() {
                // The recorder stops by itself at the maximum; the take stays valid.
                post(() -> recording = false);
            }

            @Override
            public void onError(int errorCode) {
                post(() -> {
                    recording = false;
                    stopping = false;
                    finishPending = false;
                    clipManager.deleteAllPart();
                });
            }

            @Override
            public void onInitReady() {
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

            @Override
            public void onProgress(long duration) {
            }
        });
    }

    public void setGop(int gop) {
        if (recorder != null) {
            recorder.setGop(gop);
        }
    }

    public void setBitrate(int bitrate) {
        if (recorder != null) {
            recorder.setVideoBitrate(bitrate);
        }
    }

    /**
     * In ms; the recorder stops by itself when a take reaches it.
     */
    public void setMaxRecordTime(int maxRecordTime) {
        if (clipManager != null) {
            clipManager.setMaxDuration(Math.max(0, maxRecordTime));
        }
    }

    public void setMinRecordTime(int minRecordTime) {
        if (clipManager != null) {
            clipManager.setMinDuration(minRecordTime);
        }
    }

    /**
     * 0 is 3:4, 1 is square, anything else 9:16 (width:height).
     */
    public void setRatioMode(int ratioMode) {
        this.ratioMode = ratioMode;
        updateMediaInfo();
    }

    /**
     * Output width: 0 is 360, 1 is 480, 3 is 720, anything else 540.
     */
    public void setResolutionMode(int resolutionMode) {
        this.resolutionMode = resolutionMode;
        updateMediaInfo();
    }

    public void setVideoCodec(VideoCodecs videoCodec) {
        this.videoCodec = videoCodec;
        updateMediaInfo();
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        if (recorder != null) {
            recorder.setVideoQuality(videoQuality);
        }
    }

    private void updateMediaInfo() {
        if (recorder != null) {
            recorder.setMediaInfo(getMediaInfo());
        }
    }

    private MediaInfo getMediaInfo() {
        int width;
        switch (resolutionMode) {
            case 0:
                width = 360;
                break;
            case 1:
                width = 480;
                break;
            case 3:
                width = 720;
                break;
            default:
                width = 540;
                break;
        }
        int height = ratioMode == 0 ? width * 4 / 3 : ratioMode == 1 ? width : width * 16 / 9;
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setVideoWidth(width);
        mediaInfo.setVideoHeight(height);
        mediaInfo.setVideoCodec(videoCodec);
        mediaInfo.setFps(30);
        return mediaInfo;
    }

    public void startPreview() {
        if (recorder != null) {
            recorder.startPreview();
        }
    }

    /**
     * A device with a single camera always uses the back one.
     */
    public void setCamera(CameraType type) {
        if (recorder == null) {
            return;
        }
        cameraType = recorder.getCameraCount() == 1 ? CameraType.BACK : type;
        recorder.setCamera(cameraType);
    }

    public void changeCameraType() {
        if (recorder == null) {
            return;
        }
        cameraType = cameraType == CameraType.BACK ? CameraType.FRONT : CameraType.BACK;
        recorder.setCamera(cameraType);
        recorder.switchCamera();
    }

    /**
     * Starts a new take into DCIM/&lt;time&gt;.mp4, discarding earlier clips.
     *
     * @return RECORD_STARTED, RECORD_NO_SPACE or RECORD_UNAVAILABLE
     */
    public int startToRecord() {
        if (recorder == null) {
            return RECORD_UNAVAILABLE;
        }
        if (stopping) {
            return RECORD_UNAVAILABLE;
        }
        if (CommonUtil.SDFreeSize() < MIN_FREE_SPACE) {
            return RECORD_NO_SPACE;
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!dir.exists() && !dir.mkdirs()) {
            return RECORD_UNAVAILABLE;
        }
        clipManager.deleteAllPart();
        discardTake = false;
        finishPending = false;
        outputPath = new File(dir, System.currentTimeMillis() + ".mp4").getPath();
        recorder.setOutputPath(outputPath);
        recorder.startRecording();
        recording = true;
        return RECORD_STARTED;
    }

    public void stopToRecord() {
        if (recorder != null && recording) {
            recording = false;
            stopping = true;
            recorder.stopRecording();
        }
    }

    /**
     * Produces the output file of the stopped take; if the stop is still completing, this happens
     * right after it.
     */
    public void finishToRecord() {
        if (recorder == null || discardTake) {
            return;
        }
        if (stopping) {
            finishPending = true;
        } else if (clipManager.getPartCount() > 0) {
            recorder.finishRecording();
        }
    }

    /**
     * Stops a running take without producing a file, as when the screen goes to the background.
     */
    public void forceStopRecord() {
        if (recording || stopping) {
            discardTake = true;
            finishPending = false;
            stopToRecord();
        }
    }

    public void destroyRecorder() {
        if (recorder != null) {
            recorder.destroy();
            recorder = null;
        }
    }

    public void setmCompleteListener(OnFinishListener completeListener) {
        this.completeListener = completeListener;
    }

    public interface OnFinishListener {
        /**
         * @param path     the finished video file
         * @param duration its recorded length in ms
         */
        void onComplete(String path, long duration);
    }
}
