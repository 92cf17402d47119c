// Stand-in for the Aliyun short-video SDK's AliyunPasterController (not served): one paster or subtitle on the video.
package com.aliyun.qupai.editor;

public class AliyunPasterController {

    private long startTime;

    public void setPasterStartTime(long startTime) {
        this.startTime = startTime;
    }
}
