/*
 * Holds one static MediaPlayer shared by every caller. prepareAsync creates it or resets it, loads
 * a file and calls back once preparation ends. pause, play, seekTo and isPlaying do nothing while
 * no player exists. release frees the player and clears it, so the next prepareAsync builds a
 * fresh one.
 */
package com.dordavio.camera.newui.video.record;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.dordavio.camera.utils.Logger;

import java.io.IOException;

public class MediaHandler {

    private static MediaPlayer mediaPlayer;

    public static void prepareAsync(String musicPath, OnPreparedCallback callback) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // reset returns the player to idle so a new data source can be set.
            mediaPlayer.reset();
        }

        try {
            mediaPlayer.setDataSource(musicPath);
        } catch (IOException e) {
            e.printStackTrace();
            // On a load failure the player stays reset with no source, and the callback never
            // fires.
            return;
        }
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.prepareAsync();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                if (callback != null) {
                    callback.callback(mediaPlayer);
                }
            }
        });
    }

    public static void pause() {
        if (mediaPlayer == null) {
            return;
        }

        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public static boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public static void play() {
        if (mediaPlayer == null) {
            return;
        }

        if (!mediaPlayer.isPlaying()) {
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                // Errors from start are only logged, not rethrown.
                Logger.e("MediaHandler", "play err!:" + e);
            }
        }

    }

    public static void seekTo(int milliseconds) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(milliseconds);
        }
    }


    public static void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        // Clearing the field makes later calls no-ops until prepareAsync runs again.
        mediaPlayer = null;
    }


    public interface OnPreparedCallback {
        void callback(MediaPlayer mediaPlayer);
    }
}
