// Stand-in for the Aliyun short-video SDK's AliyunVideoParam (not served): output settings of a compose.
package com.aliyun.svideo.sdk.external.struct.common;

import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

public class AliyunVideoParam {

    private int frameRate;
    private int gop;
    private int crf;
    private int bitrate;
    private VideoQuality videoQuality;
    private VideoDisplayMode scaleMode;
    private int outputWidth;
    private int outputHeight;
    private VideoCodecs videoCodec;

    public static class Builder {
        private final AliyunVideoParam param = new AliyunVideoParam();

        public Builder frameRate(int frameRate) {
            param.frameRate = frameRate;
            return this;
        }

        public Builder gop(int gop) {
            param.gop = gop;
            return this;
        }

        public Builder crf(int crf) {
            param.crf = crf;
            return this;
        }

        public Builder bitrate(int bitrate) {
            param.bitrate = bitrate;
            return this;
        }

        public Builder videoQuality(VideoQuality videoQuality) {
            param.videoQuality = videoQuality;
            return this;
        }

        public Builder scaleMode(VideoDisplayMode scaleMode) {
            param.scaleMode = scaleMode;
            return this;
        }

        public Builder outputWidth(int outputWidth) {
            param.outputWidth = outputWidth;
            return this;
        }

        public Builder outputHeight(int outputHeight) {
            param.outputHeight = outputHeight;
            return this;
        }

        public Builder videoCodec(VideoCodecs videoCodec) {
            param.videoCodec = videoCodec;
            return this;
        }

        public AliyunVideoParam build() {
            return param;
        }
    }
}
