// Stand-in for the Aliyun short-video SDK's AliyunISVideoPlayer (not served).
package com.aliyun.svideo.player;

import android.content.Context;
import android.view.Surface;

public interface AliyunISVideoPlayer {

    void init(Context context);

    void setDisplay(Surface surface);

    void setSource(String source);

    void play();

    void pause();

    void resume();

    void stop();

    void release();
}
