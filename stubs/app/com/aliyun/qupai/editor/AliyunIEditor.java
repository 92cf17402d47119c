// Stand-in for the Aliyun short-video SDK's AliyunIEditor (not served): opens a project file from
// AliyunIImport (or a single media file), keeps the edits and a play position (µs) that runs with the
// clock while playing, without drawing (onEnd when it reaches the end), and composes by copying the
// first clip's file to the output path; callbacks arrive on the main looper.
package com.aliyun.qupai.editor;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import com.aliyun.editor.EditorCallBack;
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AliyunIEditor {

    /** Length in ms of a media file the platform cannot measure. */
    private static final long DEFAULT_DURATION = 5000;
    /** Returned by init and compose when there is no clip to work on. */
    private static final int ERROR_NO_CLIP = -1;
    /** Reported through onComposeError when the output cannot be written. */
    private static final int ERROR_WRITE = -2;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Uri uri;
    private final EditorCallBack callBack;
    private final List<String> sources = new ArrayList<>();
    private final Map<Integer, EffectBean> audio = new HashMap<>();
    private final Map<Integer, Integer> mixWeights = new HashMap<>();
    private int nextAudioId = 1;
    private SurfaceView surfaceView;
    private VideoDisplayMode displayMode;
    private int fillBackgroundColor;
    private int volume;
    private boolean silent;
    private String waterMark;
    private long duration;
    private long position;
    private boolean playing;
    private boolean paused;
    /** Clock time (ms) at which the play position was last set while playing. */
    private long playStart;
    private final Runnable end = this::reachEnd;

    public AliyunIEditor(Uri uri, EditorCallBack callBack) {
        this.uri = uri;
        this.callBack = callBack;
    }

    /** Loads the clips; 0 on success (onDataReady follows), else a negative code. */
    public int init(SurfaceView surfaceView, Context context) {
        this.surfaceView = surfaceView;
        sources.clear();
        duration = 0;
        String path = uri.getPath();
        try {
            if (path.endsWith(".json")) {
                JSONArray clips = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8)).getJSONArray("clips");
                for (int i = 0; i < clips.length(); i++) {
                    sources.add(clips.getJSONObject(i).getString("source"));
                    duration += clips.getJSONObject(i).getLong("duration") * 1000;
                }
            } else if (new File(path).isFile()) {
                sources.add(path);
                duration = measure(path) * 1000;
            }
        } catch (IOException | JSONException e) {
            return ERROR_NO_CLIP;
        }
        if (sources.isEmpty()) {
            return ERROR_NO_CLIP;
        }
        main.post(callBack::onDataReady);
        return 0;
    }

    public AliyunIClipConstructor getSourcePartManager() {
        return sources::size;
    }

    public AliyunPasterManager createPasterManager() {
        return new AliyunPasterManager();
    }

    public void setDisplayMode(VideoDisplayMode mode) {
        displayMode = mode;
    }

    public void setFillBackgroundColor(int color) {
        fillBackgroundColor = color;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setAudioSilence(boolean silent) {
        this.silent = silent;
    }

    /** Speed changes are accepted; the timeline length stays as loaded. */
    public void rate(float rate, long startTime, long duration, boolean needOriginDuration) {
    }

    public void applyWaterMark(String path, float width, float height, float x, float y) {
        waterMark = path;
    }

    public int applyDub(EffectBean effect) {
        return addAudio(effect);
    }

    public int applyMusic(EffectBean effect) {
        return addAudio(effect);
    }

    public int removeDub(EffectBean effect) {
        return removeAudio(effect);
    }

    public int removeMusic(EffectBean effect) {
        return removeAudio(effect);
    }

    public void applyMusicMixWeight(int id, int weight) {
        mixWeights.put(id, weight);
    }

    public void play() {
        position = getCurrentPlayPosition();
        playing = true;
        paused = false;
        runFromPosition();
    }

    /** Playing on from position: onEnd falls due when the rest of the timeline has played. */
    private void runFromPosition() {
        playStart = SystemClock.uptimeMillis();
        main.removeCallbacks(end);
        if (duration > 0) {
            main.postDelayed(end, (duration - position) / 1000);
        }
    }

    public void pause() {
        if (playing) {
            position = getCurrentPlayPosition();
            playing = false;
            paused = true;
            main.removeCallbacks(end);
        }
    }

    public void resume() {
        if (paused) {
            play();
        }
    }

    public void replay() {
        position = 0;
        play();
    }

    public void stop() {
        playing = false;
        paused = false;
        position = 0;
        main.removeCallbacks(end);
    }

    public void seek(long time) {
        position = Math.max(0, Math.min(time, duration));
        if (playing) {
            runFromPosition();
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isPaused() {
        return paused;
    }

    private void reachEnd() {
        position = duration;
        playing = false;
        callBack.onEnd(0);
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPlayPosition() {
        return playing ? Math.min(duration, position + (SystemClock.uptimeMillis() - playStart) * 1000) : position;
    }

    public long getCurrentStreamPosition() {
        return getCurrentPlayPosition();
    }

    /** Copies the first clip's file to outputPath, then reports progress and completion. */
    public int compose(AliyunVideoParam param, String outputPath, AliyunIComposeCallBack composeCallBack) {
        if (sources.isEmpty()) {
            return ERROR_NO_CLIP;
        }
        try {
            Files.copy(new File(sources.get(0)).toPath(), new File(outputPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            main.post(() -> composeCallBack.onComposeError(ERROR_WRITE));
            return 0;
        }
        main.post(() -> {
            composeCallBack.onComposeProgress(100);
            composeCallBack.onComposeCompleted();
        });
        return 0;
    }

    public void onDestroy() {
        main.removeCallbacksAndMessages(null);
        stop();
    }

    private int addAudio(EffectBean effect) {
        int id = nextAudioId++;
        audio.put(id, effect);
        return id;
    }

    private int removeAudio(EffectBean effect) {
        audio.values().remove(effect);
        return 0;
    }

    /** The length in ms of a media file the platform can read, else the default. */
    private static long measure(String path) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? DEFAULT_DURATION : Long.parseLong(ms);
        } catch (Exception e) {
            return DEFAULT_DURATION;
        }
    }
}
