package com.dordavio.camera.ui.voicerecord;

import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

/**
 * Records one voice take at a time with MediaRecorder (AAC in an .m4a file) and reports its level
 * while recording. A single instance is shared by the dubbing screens.
 */
public class AudioRecordManager {

    private static final int MIN_DURATION_MS = 1000;
    private static final int TIMEOUT_TIP_SECONDS = 10;

    private static AudioRecordManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private IAudioRecordListener listener;
    private String audioSavePath;
    private File audioFile;
    private long recordDbChangeTime = 150;
    private int maxVoiceDuration = 60;
    private long startTime;

    private final Runnable dbSampler = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            long elapsed = SystemClock.elapsedRealtime() - startTime;
            long left = maxVoiceDuration * 1000L - elapsed;
            if (left <= 0) {
                stopRecord();
                return;
            }
            if (listener != null) {
                int amplitude = recorder.getMaxAmplitude();
                listener.onAudioDBChanged(amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0);
                if (left <= TIMEOUT_TIP_SECONDS * 1000L) {
                    listener.setTimeoutTipView((int) (left / 1000));
                }
            }
            handler.postDelayed(this, recordDbChangeTime);
        }
    };

    private AudioRecordManager() {
    }

    public static synchronized AudioRecordManager getInstance(Context context) {
        if (instance == null) {
            instance = new AudioRecordManager();
        }
        return instance;
    }

    public void setAudioRecordListener(IAudioRecordListener listener) {
        this.listener = listener;
    }

    /**
     * Folder the takes are written to.
     */
    public void setAudioSavePath(String audioSavePath) {
        this.audioSavePath = audioSavePath;
    }

    /**
     * Milliseconds between level reports; at least 1.
     */
    public void setRecordDbchangTime(long recordDbChangeTime) {
        this.recordDbChangeTime = Math.max(1, recordDbChangeTime);
    }

    /**
     * Seconds after which the recording stops by itself.
     */
    public void setMaxVoiceDuration(int maxVoiceDuration) {
        this.maxVoiceDuration = maxVoiceDuration;
    }

    /**
     * Starts a new take, ending any running one first. On failure the listener's destroyTipView
     * is called and nothing is recorded.
     */
    public void startRecord() {
        if (recorder != null) {
            stopRecord();
        }
        File dir = new File(audioSavePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        audioFile = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(96000);
            recorder.setOutputFile(audioFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            releaseRecorder();
            audioFile.delete();
            audioFile = null;
            if (listener != null) {
                listener.destroyTipView();
            }
            return;
        }
        startTime = SystemClock.elapsedRealtime();
        if (listener != null) {
            listener.initTipView();
            listener.onStartRecord();
            listener.setRecordingTipView();
        }
        handler.postDelayed(dbSampler, recordDbChangeTime);
    }

    /**
     * Ends the take. One of at least a second goes to onFinish; a shorter one is deleted and
     * reported through setAudioShortTipView. Does nothing when not recording.
     */
    public void stopRecord() {
        if (recorder == null) {
            return;
        }
        handler.removeCallbacks(dbSampler);
        long duration = SystemClock.elapsedRealtime() - startTime;
        boolean stopped = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio data was received.
            stopped = false;
        }
        releaseRecorder();
        File file = audioFile;
        audioFile = null;
        if (listener == null) {
            return;
        }
        if (!stopped || duration < MIN_DURATION_MS) {
            file.delete();
            listener.setAudioShortTipView();
        } else {
            listener.onFinish(Uri.fromFile(file), (int) (duration / 1000));
        }
        listener.destroyTipView();
    }

    /**
     * Drops a running take without reporting it and forgets the listener.
     */
    public void destroyRecord() {
        handler.removeCallbacks(dbSampler);
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // Nothing was recorded; the file is removed below.
            }
            releaseRecorder();
            if (audioFile != null) {
                audioFile.delete();
                audioFile = null;
            }
        }
        listener = null;
    }

    private void releaseRecorder() {
        recorder.release();
        recorder = null;
    }
}
