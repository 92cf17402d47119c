package com.dordavio.camera.ui.user.model;

import com.dordavio.camera.ui.topic.model.TopicInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A user's topics of one month, for the profile's month sections.
 */
public class UserTopicInfo implements Serializable {
    private long month;  // creation time of the first topic, ms
    private ArrayList<TopicInfo> topicInfos = new ArrayList<>();

    public UserTopicInfo(String createTime) {
        this.month = Long.parseLong(createTime);
    }

    public long getMonth() {
        return month;
    }

    public void setMonth(long month) {
        this.month = month;
    }

    public ArrayList<TopicInfo> getTopicInfos() {
        return topicInfos;
    }

    public void setTopicInfos(ArrayList<TopicInfo> topicInfos) {
        this.topicInfos = topicInfos;
    }
}
