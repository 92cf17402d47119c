package com.dordavio.camera.utils;

import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints drawables with a color resource.
 */
public class TintUtil {

    /**
     * Tints the drawable in place with the color.
     */
    public static void tint(Drawable drawable, @ColorRes int color) {
        DrawableCompat.setTint(drawable, DisplayUtil.getColor(color));
    }
}
