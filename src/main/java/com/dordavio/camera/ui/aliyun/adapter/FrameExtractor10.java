package com.dordavio.camera.ui.aliyun.adapter;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Extracts thumbnail frames from a video file with MediaMetadataRetriever, one at a time on a
 * background thread, and hands each back on the main thread. The retriever is opened for the
 * first pending request and released when no requests are left.
 */
public class FrameExtractor10 {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String dataSource;
    /**
     * Only touched on the executor thread.
     */
    private MediaMetadataRetriever retriever;
    private int pending;

    public void setDataSource(String path) {
        dataSource = path;
    }

    /**
     * Requests the frame nearest to timeMs, scaled so its longer side is at most maxSize px. The
     * callback gets null when the frame cannot be read.
     */
    public void extract(final long timeMs, final int maxSize, final Callback callback) {
        final String source = dataSource;
        synchronized (this) {
            pending++;
        }
        executor.execute(() -> {
            Bitmap frame = null;
            try {
                if (retriever == null) {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(source);
                }
                frame = scale(retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC), maxSize);
            } catch (RuntimeException e) {
                // Unreadable source or time: the caller keeps its placeholder.
            }
            synchronized (this) {
                pending--;
                if (pending == 0 && retriever != null) {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                        // Nothing more to free.
                    }
                    retriever = null;
                }
            }
            final Bitmap result = frame;
            mainHandler.post(() -> callback.onFrame(result));
        });
    }

    private static Bitmap scale(Bitmap frame, int maxSize) {
        if (frame == null || maxSize <= 0) {
            return frame;
        }
        int longer = Math.max(frame.getWidth(), frame.getHeight());
        if (longer <= maxSize) {
            return frame;
        }
        float ratio = maxSize / (float) longer;
        Bitmap scaled = Bitmap.createScaledBitmap(frame, Math.max(1, (int) (frame.getWidth() * ratio)),
                Math.max(1, (int) (frame.getHeight() * ratio)), true);
        if (scaled != frame) {
            frame.recycle();
        }
        return scaled;
    }

    public interface Callback {
        void onFrame(Bitmap frame);
    }
}
