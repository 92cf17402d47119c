package com.dordavio.camera.ui.voicerecord;

import android.net.Uri;

/**
 * Callbacks of AudioRecordManager, all on the main thread.
 */
public interface IAudioRecordListener {

    void initTipView();

    /**
     * Seconds left before the maximum duration ends the recording.
     */
    void setTimeoutTipView(int counter);

    void setRecordingTipView();

    /**
     * The take was shorter than one second and has been dropped.
     */
    void setAudioShortTipView();

    void setCancelTipView();

    void destroyTipView();

    void onStartRecord();

    /**
     * The recorded file and its length in seconds.
     */
    void onFinish(Uri audioPath, int duration);

    /**
     * Input level in dB (0 to about 90), sampled every record-dB-change interval.
     */
    void onAudioDBChanged(int db);
}
