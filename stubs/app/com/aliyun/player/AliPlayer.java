// Stand-in for the Aliyun player's AliPlayer (not served): keeps what the app sets and walks the
// prepare/start/pause/stop states, telling the listeners on the main looper. It decodes and draws nothing.
package com.aliyun.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.UrlSource;
import com.aliyun.player.source.VidSts;

import java.io.File;

public class AliPlayer implements IPlayer {

    /** Duration in ms reported for a source that is not a local file that can be measured. */
    private static final long DEFAULT_DURATION = 5000;

    private final Handler main = new Handler(Looper.getMainLooper());
    private Object source;
    private Surface surface;
    private boolean loop;
    private boolean mute;
    private boolean autoPlay;
    private boolean hardwareDecoder;
    private float speed = 1;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private PlayerConfig config = new PlayerConfig();
    private OnPreparedListener onPreparedListener;
    private OnRenderingStartListener onRenderingStartListener;
    /**
     * In this stub onErrorListener and onInfoListener are never called, so even a source with no
     * vid or a missing file ends up prepared. AliPlayer, by contrast, reports a failed source
     * through OnErrorListener.
     */
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnStateChangedListener onStateChangedListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private int state = idle;
    private boolean rendered;
    private long duration;
    private long position;

    public void setDataSource(UrlSource source) {
        this.source = source;
    }

    public void setDataSource(VidSts source) {
        this.source = source;
    }

    /** Reports prepared (and starts when auto-play is on) on the main looper. */
    public void prepare() {
        final Object preparing = source;
        main.post(() -> {
            duration = measure(preparing);
            position = 0;
            rendered = false;
            setState(prepared);
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared();
            }
            if (autoPlay) {
                start();
            }
        });
    }

    public void reload() {
        prepare();
    }

    public void start() {
        if (state != prepared && state != paused) {
            return;
        }
        setState(started);
        if (!rendered) {
            rendered = true;
            main.post(() -> {
                if (onRenderingStartListener != null) {
                    onRenderingStartListener.onRenderingStart();
                }
            });
        }
    }

    public void pause() {
        if (state == started) {
            setState(paused);
        }
    }

    /** Drops whatever is still pending (a prepare in flight, unsent states) and reports stopped. */
    public void stop() {
        main.removeCallbacksAndMessages(null);
        if (state != idle && state != stopped) {
            position = 0;
            setState(stopped);
        }
    }

    public void release() {
        main.removeCallbacksAndMessages(null);
        state = idle;
        surface = null;
    }

    /**
     * Here seekTo only clamps a stored position, which nothing advances. Unlike AliPlayer, no
     * playback moves and no seek-complete event follows.
     */
    public void seekTo(long position) {
        this.position = Math.max(0, Math.min(position, duration));
    }

    public long getDuration() {
        return duration;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void redraw() {
    }

    /**
     * Loop, mute, speed, scale mode, hardware decoding and the surface are only stored in this
     * stub and change nothing. Since playback here never runs or reaches its end, looping never
     * restarts anything, unlike in AliPlayer.
     */
    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void enableHardwareDecoder(boolean enable) {
        this.hardwareDecoder = enable;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfig config) {
        this.config = config;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        onRenderingStartListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        onStateChangedListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    private void setState(int newState) {
        state = newState;
        main.post(() -> {
            if (onStateChangedListener != null) {
                onStateChangedListener.onStateChanged(newState);
            }
        });
    }

    /** The length in ms of a local file the platform can read, else the default. */
    private static long measure(Object source) {
        String uri = source instanceof UrlSource ? ((UrlSource) source).getUri() : null;
        if (uri == null || !new File(uri).isFile()) {
            return DEFAULT_DURATION;
        }
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(uri);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? DEFAULT_DURATION : Long.parseLong(ms);
        } catch (Exception e) {
            return DEFAULT_DURATION;
        }
    }
}
