// Stand-in for the Aliyun short-video SDK's AliyunClip (not served): one media file on the timeline.
package com.aliyun.svideo.sdk.external.struct.common;

import com.aliyun.svideo.sdk.external.struct.effect.TransitionBase;

public abstract class AliyunClip {

    String source;
    TransitionBase transition;

    public String getSource() {
        return source;
    }

    /** Length on the timeline, in ms. */
    public abstract long getDuration();
}
