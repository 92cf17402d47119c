/*
 * Describes one tab of the topic search results by its display name and whether it is currently
 * selected, and provides the six standard tab names as constants.
 */
package com.dordavio.camera.ui.search.model;

/**
 * @Description: 话题搜索的 用到的各种标签
 */
public class TopicSearchTagInfo {

    /**
     * Standard tab names for tagName: combined, video, topic, user, profession and place, as the
     * trailing comments label them.
     */
    public static final String TAGNAME_ZH = "综合";//搜索结果:综合
    public static final String TAGNAME_SP = "视频";//搜索结果:视频
    public static final String TAGNAME_HT = "话题";//搜索结果:话题
    public static final String TAGNAME_YH = "用户";//搜索结果:用户
    public static final String TAGNAME_ZY = "职业";//搜索结果:职业
    public static final String TAGNAME_DD = "地点";//搜索结果:地点

    private String tagName;

    /**
     * Defaults to false, which is what the no-argument and one-argument constructors leave it at.
     */
    private boolean isChecked;

    public TopicSearchTagInfo() {
    }

    public TopicSearchTagInfo(String tagName) {
        this.tagName = tagName;
    }

    public TopicSearchTagInfo(String tagName,boolean isChecked){
        this.tagName=tagName;
        this.isChecked=isChecked;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }
}
