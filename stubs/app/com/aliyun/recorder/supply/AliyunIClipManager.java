// Stand-in for the Aliyun short-video SDK's AliyunIClipManager (not served): the recorded parts and their limits (ms).
package com.aliyun.recorder.supply;

import java.util.ArrayList;
import java.util.List;

public class AliyunIClipManager {

    private final List<Integer> parts = new ArrayList<>();
    private int maxDuration = Integer.MAX_VALUE;
    private int minDuration;

    void addPart(int duration) {
        parts.add(duration);
    }

    int getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = maxDuration;
    }

    public int getMinDuration() {
        return minDuration;
    }

    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    /** Total of all parts. */
    public int getDuration() {
        int total = 0;
        for (int part : parts) {
            total += part;
        }
        return total;
    }

    public int getPartCount() {
        return parts.size();
    }

    public void deletePart() {
        if (!parts.isEmpty()) {
            parts.remove(parts.size() - 1);
        }
    }

    public void deleteAllPart() {
        parts.clear();
    }
}
