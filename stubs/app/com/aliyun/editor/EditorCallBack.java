// Stand-in for the Aliyun short-video SDK's EditorCallBack (not served): editor preview events.
package com.aliyun.editor;

public abstract class EditorCallBack {

    public abstract void onEnd(int state);

    public abstract void onError(int errorCode);

    public abstract int onCustomRender(int textureId, int width, int height);

    public abstract int onTextureRender(int textureId, int width, int height);

    public abstract void onPlayProgress(long currentPlayTime, long duration);

    public abstract void onDataReady();
}
