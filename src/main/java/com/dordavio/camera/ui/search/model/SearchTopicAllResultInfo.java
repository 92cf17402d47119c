/*
 * Holds one combined search result as four separately set lists: videos as TopicInfo, topic tags
 * as TagsInfo, users as UserInfo and professions as ProfessionInfo.
 */
package com.dordavio.camera.ui.search.model;

import com.dordavio.camera.ui.topic.model.TagsInfo;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.user.model.UserInfo;

import java.util.ArrayList;

/**
 * @Description: 包含所有视频的综合搜索结果
 */
public class SearchTopicAllResultInfo {


    /**
     * Each list stays null until its setter is called, and the getters hand back the stored list
     * itself, so callers share it rather than a copy.
     */
    private ArrayList<TopicInfo> videos;

    private ArrayList<TagsInfo> topicTag;

    private ArrayList<UserInfo> users;

    private ArrayList<ProfessionInfo> profession;

    public ArrayList<TopicInfo> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<TopicInfo> videos) {
        this.videos = videos;
    }

    public ArrayList<TagsInfo> getTopicTag() {
        return topicTag;
    }

    public void setTopicTag(ArrayList<TagsInfo> topicTag) {
        this.topicTag = topicTag;
    }

    public ArrayList<UserInfo> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<UserInfo> users) {
        this.users = users;
    }

    public ArrayList<ProfessionInfo> getProfession() {
        return profession;
    }

    public void setProfession(ArrayList<ProfessionInfo> profession) {
        this.profession = profession;
    }

}
