// Stand-in for the Aliyun short-video SDK's VideoCodecs (not served).
package com.aliyun.svideo.sdk.external.struct.encoder;

public enum VideoCodecs {
    H264_HARDWARE, H264_SOFT_FFMPEG
}
