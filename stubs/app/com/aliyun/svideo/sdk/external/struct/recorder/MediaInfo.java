// Stand-in for the Aliyun short-video SDK's recorder MediaInfo (not served): the settings a clip is recorded with.
package com.aliyun.svideo.sdk.external.struct.recorder;

import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

public class MediaInfo {

    private int videoWidth;
    private int videoHeight;
    private VideoCodecs videoCodec;
    private int crf;
    private int fps;

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void setVideoCodec(VideoCodecs videoCodec) {
        this.videoCodec = videoCodec;
    }

    public void setCrf(int crf) {
        this.crf = crf;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }
}
