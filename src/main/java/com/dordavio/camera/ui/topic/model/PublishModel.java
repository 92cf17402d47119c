/*
 * Serializable holder for one video upload: the local video and cover paths, the server's video
 * id, a status code and a progress value. It only stores and returns values.
 */
package com.dordavio.camera.ui.topic.model;

import java.io.Serializable;

/**
 * Progress of the video being published, shown at the top of the lists.
 */
public class PublishModel implements Serializable {
    private String videoPath;
    private String videoCover;
    private String videoId;
    private int status;  // 0 hidden, 1 waiting, 2 uploading, 3 succeeded, 4 failed
    private int process;  // percent

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public void setVideoCover(String videoCover) {
        this.videoCover = videoCover;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * Callers compare the result with the codes listed on the field; a fresh instance reads 0,
     * hidden.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProcess() {
        return process;
    }

    public void setProcess(int process) {
        this.process = process;
    }
}
