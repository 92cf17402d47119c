// Stand-in for the Aliyun VOD upload SDK's SvideoInfo (not served): title, description and category of an upload.
package com.alibaba.sdk.android.vod.upload.model;

public class SvideoInfo {

    private String title;
    private String desc;
    private int cateId;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCateId(int cateId) {
        this.cateId = cateId;
    }
}
