// Stand-in for the Aliyun short-video SDK's TransitionBase (not served): a transition between clips.
package com.aliyun.svideo.sdk.external.struct.effect;

public abstract class TransitionBase {

    private long overlapDuration;

    public void setOverlapDuration(long overlapDuration) {
        this.overlapDuration = overlapDuration;
    }
}
