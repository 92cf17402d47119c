// Stand-in for the Aliyun short-video SDK's TransitionFade (not served).
package com.aliyun.svideo.sdk.external.struct.effect;

public class TransitionFade extends TransitionBase {
}
