package com.dordavio.camera.ui.aliyun.util;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;

/**
 * Shared settings of the video editor and players.
 */
public class VideoConstant {

    /**
     * Videos fill the square output, cropping what falls outside.
     */
    public static final VideoDisplayMode DISPLAY_MODE = VideoDisplayMode.FILL;
    public static final VideoQuality VIDEO_QUALITY = VideoQuality.HD;
    public static final VideoCodecs VIDEO_CODECS = VideoCodecs.H264_HARDWARE;

    /**
     * Mute switch shared by every player view.
     */
    public static boolean isAudioSilence;
}
