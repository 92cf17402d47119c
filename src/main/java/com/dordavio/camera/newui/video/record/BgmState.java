/*
 * Integer playback states for a music row; only source tools check the annotation, because it is
 * not kept at runtime.
 */
package com.dordavio.camera.newui.video.record;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({BgmState.VIRGIN, BgmState.LOADING, BgmState.READY, BgmState.PREPARED, BgmState.PLAYING, BgmState.PAUSED})
@Retention(RetentionPolicy.SOURCE)
public @interface BgmState {
    // Values increase in declaration order, so code compares states with > and >=.
    int VIRGIN = 17, LOADING = 34, READY = 51, PREPARED = 68, PLAYING = 85,PAUSED = 102;
}
