// Stand-in for the Aliyun short-video SDK's AliyunVideoClip (not served): a span of a video file (times in ms).
package com.aliyun.svideo.sdk.external.struct.common;

import com.aliyun.svideo.sdk.external.struct.effect.TransitionBase;

public class AliyunVideoClip extends AliyunClip {

    private long startTime;
    private long endTime;

    @Override
    public long getDuration() {
        return endTime - startTime;
    }

    public static class Builder {
        private final AliyunVideoClip clip = new AliyunVideoClip();

        public Builder source(String source) {
            clip.source = source;
            return this;
        }

        public Builder startTime(long startTime) {
            clip.startTime = startTime;
            return this;
        }

        public Builder endTime(long endTime) {
            clip.endTime = endTime;
            return this;
        }

        public Builder transition(TransitionBase transition) {
            clip.transition = transition;
            return this;
        }

        public AliyunVideoClip build() {
            return clip;
        }
    }
}
