// Stand-in for the Aliyun short-video SDK's CropParam (not served): what to crop (times in µs) and how to encode it.
package com.aliyun.crop.struct;

import android.graphics.Rect;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

public class CropParam {

    private String inputPath;
    private String outputPath;
    private long startTime;
    private long endTime;
    private Rect cropRect;
    private int outputWidth;
    private int outputHeight;
    private VideoDisplayMode scaleMode;
    private int frameRate;
    private int gop;
    private int videoBitrate;
    private VideoQuality quality;
    private VideoCodecs videoCodec;
    private int fillColor;
    private int crf;
    private boolean useGPU;

    public String getInputPath() {
        return inputPath;
    }

    public void setInputPath(String inputPath) {
        this.inputPath = inputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    public void setOutputWidth(int outputWidth) {
        this.outputWidth = outputWidth;
    }

    public void setOutputHeight(int outputHeight) {
        this.outputHeight = outputHeight;
    }

    public void setScaleMode(VideoDisplayMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setGop(int gop) {
        this.gop = gop;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setQuality(VideoQuality quality) {
        this.quality = quality;
    }

    public void setVideoCodec(VideoCodecs videoCodec) {
        this.videoCodec = videoCodec;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    public void setCrf(int crf) {
        this.crf = crf;
    }

    public void setUseGPU(boolean useGPU) {
        this.useGPU = useGPU;
    }
}
