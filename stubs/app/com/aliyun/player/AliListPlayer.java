// Stand-in for the Aliyun player's AliListPlayer (not served): a player over a list of VOD ids keyed by uid.
package com.aliyun.player;

import com.aliyun.player.source.StsInfo;
import com.aliyun.player.source.VidSts;

import java.util.HashMap;
import java.util.Map;

public class AliListPlayer extends AliPlayer {

    private final Map<String, String> vids = new HashMap<>();
    private String currentUid = "";
    private int preloadCount;

    public void setPreloadCount(int count) {
        preloadCount = count;
    }

    public void addVid(String vid, String uid) {
        vids.put(uid, vid);
    }

    /** Stops the current entry and prepares the one registered under uid. */
    public void moveTo(String uid, StsInfo stsInfo) {
        VidSts source = new VidSts();
        source.setVid(vids.get(uid));
        source.setAccessKeyId(stsInfo.getAccessKeyId());
        source.setAccessKeySecret(stsInfo.getAccessKeySecret());
        source.setSecurityToken(stsInfo.getSecurityToken());
        currentUid = uid;
        stop();
        setDataSource(source);
        prepare();
    }

    public String getCurrentUid() {
        return currentUid;
    }
}
