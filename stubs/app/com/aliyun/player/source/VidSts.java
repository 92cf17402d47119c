// Stand-in for the Aliyun player's VidSts (not served): a VOD video id with its STS credentials.
package com.aliyun.player.source;

public class VidSts extends StsInfo {

    private String vid;

    public void setVid(String vid) {
        this.vid = vid;
    }
}
