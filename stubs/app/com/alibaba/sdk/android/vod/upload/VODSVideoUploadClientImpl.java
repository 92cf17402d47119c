// Stand-in for the Aliyun VOD upload SDK's VODSVideoUploadClientImpl (not served): "uploads" by
// copying the video and cover into the directory named by the system property sycamera.vod.dir
// (default java.io.tmpdir/sycamera-vod), each under a new 32-hex id, then reports on the main looper.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {

    private final Handler main = new Handler(Looper.getMainLooper());
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private String expiration;

    public VODSVideoUploadClientImpl(Context context) {
    }

    @Override
    public void init() {
    }

    /**
     * On success the video id names the stored video file and the image URL is the file: URL of
     * the stored cover. A missing input gives onUploadFailed.
     */
    @Override
    public void uploadWithVideoAndImg(VodSessionCreateInfo info, VODSVideoUploadCallback callback) {
        File video = new File(info.getVideoPath());
        File image = new File(info.getImagePath());
        for (File input : new File[]{video, image}) {
            if (!input.isFile()) {
                main.post(() -> callback.onUploadFailed("FileNotExist", "file not found: " + input));
                return;
            }
        }
        File dir = new File(System.getProperty("sycamera.vod.dir", System.getProperty("java.io.tmpdir") + "/sycamera-vod"));
        String videoId = UUID.randomUUID().toString().replace("-", "");
        File storedImage = new File(dir, UUID.randomUUID().toString().replace("-", ""));
        long total = video.length() + image.length();
        try {
            Files.createDirectories(dir.toPath());
            Files.copy(video.toPath(), new File(dir, videoId).toPath());
            Files.copy(image.toPath(), storedImage.toPath());
        } catch (IOException e) {
            main.post(() -> callback.onUploadFailed("UploadFailed", String.valueOf(e)));
            return;
        }
        main.post(() -> {
            callback.onUploadProgress(video.length(), total);
            callback.onUploadProgress(total, total);
            callback.onUploadSucceed(videoId, Uri.fromFile(storedImage).toString());
        });
    }

    @Override
    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expiration) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.securityToken = securityToken;
        this.expiration = expiration;
    }
}
