// Stand-in for the Aliyun short-video SDK's AliyunIRecorder (not served): keeps its settings, times
// each recording and writes a small placeholder clip at the output path; callbacks arrive on the main looper.
package com.aliyun.recorder.supply;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.MediaInfo;
import com.qu.preview.callback.OnFrameCallBack;
import com.qu.preview.callback.OnTextureIdCallBack;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class AliyunIRecorder {

    /** Reported through onError when the clip file cannot be written. */
    private static final int ERROR_WRITE = -1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final AliyunIClipManager clipManager = new AliyunIClipManager();
    private SurfaceView displayView;
    private MediaInfo mediaInfo = new MediaInfo();
    private VideoQuality videoQuality;
    private int videoBitrate;
    private int gop;
    private int rotation;
    private CameraType camera = CameraType.BACK;
    private boolean beauty;
    private float zoom;
    private float focusX;
    private float focusY;
    private boolean faceTrack;
    private String faceTrackModelPath;
    private int faceTrackMaxFaceCount;
    private RecordCallback recordCallback;
    private OnFrameCallBack onFrameCallBack;
    private OnTextureIdCallBack onTextureIdCallBack;
    private EncoderInfoCallback encoderInfoCallback;
    private String outputPath;
    private boolean previewing;
    private long recordStart = -1;

    public AliyunIClipManager getClipManager() {
        return clipManager;
    }

    public void setDisplayView(SurfaceView view) {
        displayView = view;
    }

    public void setMediaInfo(MediaInfo mediaInfo) {
        this.mediaInfo = mediaInfo;
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        this.videoQuality = videoQuality;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getCameraCount() {
        return Camera.getNumberOfCameras();
    }

    public void setCamera(CameraType camera) {
        this.camera = camera;
    }

    /** The camera to use is the one set last through setCamera. */
    public void switchCamera() {
    }

    public void setFocus(float x, float y) {
        focusX = x;
        focusY = y;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public void setBeautyStatus(boolean on) {
        beauty = on;
    }

    public void needFaceTrackInternal(boolean need) {
        faceTrack = need;
    }

    public void setFaceTrackInternalModelPath(String path) {
        faceTrackModelPath = path;
    }

    public void setFaceTrackInternalMaxFaceCount(int count) {
        faceTrackMaxFaceCount = count;
    }

    public void setRecordCallback(RecordCallback callback) {
        recordCallback = callback;
    }

    public void setOnFrameCallback(OnFrameCallBack callback) {
        onFrameCallBack = callback;
    }

    public void setOnTextureIdCallback(OnTextureIdCallBack callback) {
        onTextureIdCallBack = callback;
    }

    public void setEncoderInfoCallback(EncoderInfoCallback callback) {
        encoderInfoCallback = callback;
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    /**
     * Only sets a flag: unlike the SDK recorder, no camera is opened and nothing is drawn to the
     * display view.
     */
    public void startPreview() {
        previewing = true;
    }

    public void startRecording() {
        if (recordStart < 0) {
            recordStart = SystemClock.uptimeMillis();
        }
    }

    /**
     * Ends the current part: its length is the time since startRecording, cut at the clip
     * manager's maximum. Writes the clip, then reports progress, the maximum if reached, and
     * completion.
     */
    public void stopRecording() {
        if (recordStart < 0) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - recordStart;
        recordStart = -1;
        long left = (long) clipManager.getMaxDuration() - clipManager.getDuration();
        boolean reachedMax = elapsed >= left;
        int duration = (int) Math.min(elapsed, left);
        // The file gets one line of text with the length and size, not video frames from the
        // camera as the SDK recorder would write.
        String clip = "placeholder clip: " + duration + " ms, " + mediaInfo.getVideoWidth() + "x" + mediaInfo.getVideoHeight() + "\n";
        try {
            Files.write(Paths.get(outputPath), clip.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            main.post(() -> recordCallback.onError(ERROR_WRITE));
            return;
        }
        main.post(() -> {
            recordCallback.onProgress(duration);
            clipManager.addPart(duration);
            if (reachedMax) {
                recordCallback.onMaxDuration();
            }
            recordCallback.onComplete(duration > 0, duration);
        });
    }

    /** The clip is already at the output path; reports it. */
    public void finishRecording() {
        main.post(() -> recordCallback.onFinish(outputPath));
    }

    public void destroy() {
        main.removeCallbacksAndMessages(null);
        recordStart = -1;
        previewing = false;
    }
}
