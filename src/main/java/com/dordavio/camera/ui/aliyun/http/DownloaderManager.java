package com.dordavio.camera.ui.aliyun.http;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * Owns the FileDownloader set-up that the effect and music downloads rely on.
 */
public class DownloaderManager {

    private static final DownloaderManager instance = new DownloaderManager();

    private DownloaderManager() {
    }

    public static DownloaderManager getInstance() {
        return instance;
    }

    /**
     * Call once from Application.onCreate, before any FileDownloader task is created.
     */
    public void init(Context context) {
        FileDownloader.setup(context.getApplicationContext());
    }
}
