// Stand-in for the Aliyun short-video SDK's AliyunImageClip (not served): a still image shown for a while (ms).
package com.aliyun.svideo.sdk.external.struct.common;

import com.aliyun.svideo.sdk.external.struct.effect.TransitionBase;

public class AliyunImageClip extends AliyunClip {

    private long duration;

    @Override
    public long getDuration() {
        return duration;
    }

    public static class Builder {
        private final AliyunImageClip clip = new AliyunImageClip();

        public Builder source(String source) {
            clip.source = source;
            return this;
        }

        public Builder duration(long duration) {
            clip.duration = duration;
            return this;
        }

        public Builder transition(TransitionBase transition) {
            clip.transition = transition;
            return this;
        }

        public AliyunImageClip build() {
            return clip;
        }
    }
}
