package com.dordavio.camera.ui.circle.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits input to MAX_LENGTH width units, where a character outside Latin-1 (Chinese, for
 * instance) counts as two and any other as one: 16 Latin letters, or 8 Chinese characters. Input
 * that would pass the limit is cut to what still fits.
 */
public class SketchLengthFilter implements InputFilter {

    private static final int MAX_LENGTH = 16;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Width of the text that stays: everything except the part being replaced.
        int kept = width(dest, 0, dstart) + width(dest, dend, dest.length());
        int room = MAX_LENGTH - kept;
        int used = 0;
        for (int i = start; i < end; i++) {
            used += width(source.charAt(i));
            if (used > room) {
                return source.subSequence(start, i);
            }
        }
        // Everything fits: keep the input as it is.
        return null;
    }

    private static int width(CharSequence text, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; i++) {
            sum += width(text.charAt(i));
        }
        return sum;
    }

    private static int width(char c) {
        return c > 0xFF ? 2 : 1;
    }
}
