// Stand-in for the Aliyun player's InfoBean (not served): a playback info event.
package com.aliyun.player.bean;

public class InfoBean {

    private InfoCode code;
    private long extraValue;

    public InfoCode getCode() {
        return code;
    }

    public long getExtraValue() {
        return extraValue;
    }
}
