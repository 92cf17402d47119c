/*
 * Lists the transition codes that BaseActivity maps to enter and exit animations; the IntDef lets
 * lint check that only these values are passed.
 */
package com.dordavio.camera.newui.base.activity;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@IntDef({TransitionType.FADE, TransitionType.SLIDE_SIDE, TransitionType.SHARE_ELEMENT, TransitionType.PUSH_BOTTOM})
@Retention(RetentionPolicy.SOURCE)
public @interface TransitionType {
    int FADE = 18;
    int SLIDE_SIDE = 18 * 2;
    int SHARE_ELEMENT = 18 * 4;
    int PUSH_BOTTOM = 18 * 3;
}
