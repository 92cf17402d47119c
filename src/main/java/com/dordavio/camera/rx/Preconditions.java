package com.dordavio.camera.rx;

import android.os.Looper;

/**
 * Checks used by the Rx view bindings.
 */
public class Preconditions {

    private Preconditions() {
    }

    /**
     * Throws IllegalStateException when called off the main thread.
     */
    public static void checkUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().getName());
        }
    }
}
