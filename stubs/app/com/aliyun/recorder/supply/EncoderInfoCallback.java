// Stand-in for the Aliyun short-video SDK's encoder info callback (not served): receives the encoder settings.
package com.aliyun.recorder.supply;

import com.aliyun.svideo.sdk.external.struct.recorder.MediaInfo;

public interface EncoderInfoCallback {

    void onEncoderInfoBack(MediaInfo info);
}
