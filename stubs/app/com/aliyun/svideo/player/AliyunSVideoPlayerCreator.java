// Stand-in for the Aliyun short-video SDK's AliyunSVideoPlayerCreator (not served): a player that
// keeps its display and source and plays nothing; pause, resume, stop and release only set its state.
package com.aliyun.svideo.player;

import android.content.Context;
import android.view.Surface;

public class AliyunSVideoPlayerCreator {

    public static AliyunISVideoPlayer createPlayer() {
        return new AliyunISVideoPlayer() {
            private Surface display;
            private String source;
            private boolean playing;

            @Override
            public void init(Context context) {
            }

            @Override
            public void setDisplay(Surface surface) {
                display = surface;
            }

            @Override
            public void setSource(String source) {
                this.source = source;
            }

            @Override
            public void play() {
                playing = true;
            }

            @Override
            public void pause() {
                playing = false;
            }

            @Override
            public void resume() {
                playing = source != null;
            }

            @Override
            public void stop() {
                playing = false;
            }

            @Override
            public void release() {
                display = null;
                source = null;
            }
        };
    }
}
