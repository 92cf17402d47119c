// Stand-in for the Aliyun short-video SDK's AliyunPasterManager (not served): keeps the pasters and
// subtitles added to the video; nothing draws them.
package com.aliyun.qupai.editor;

import java.util.ArrayList;
import java.util.List;

public class AliyunPasterManager {

    private final List<AliyunPasterController> pasters = new ArrayList<>();
    private int displayWidth;
    private int displayHeight;

    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    public AliyunPasterController addPaster(String path) {
        AliyunPasterController paster = new AliyunPasterController();
        pasters.add(paster);
        return paster;
    }

    public AliyunPasterController addSubtitle(String text, String font) {
        return addPaster(null);
    }
}
