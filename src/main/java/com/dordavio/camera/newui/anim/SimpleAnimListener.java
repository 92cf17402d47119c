package com.dordavio.camera.newui.anim;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListener;

/**
 * ViewPropertyAnimatorListener with empty callbacks, so users override only what they need.
 */
public class SimpleAnimListener implements ViewPropertyAnimatorListener {

    @Override
    public void onAnimationStart(View view) {
    }

    @Override
    public void onAnimationEnd(View view) {
    }

    @Override
    public void onAnimationCancel(View view) {
    }
}
