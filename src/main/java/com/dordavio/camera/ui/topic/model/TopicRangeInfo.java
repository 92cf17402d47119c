/*
 * Serializable visibility option for a new topic: a title, a description, the circles it applies
 * to and whether it is picked.
 */
package com.dordavio.camera.ui.topic.model;

import com.dordavio.camera.ui.circle.model.CircleInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Who may see a new topic: everyone or chosen circles.
 */
public class TopicRangeInfo implements Serializable {
    private String title;
    private String content;
    /**
     * Null until set; holds the circles for an option that limits a topic to them.
     */
    private ArrayList<CircleInfo> circleInfos;
    /**
     * False until setChecked is called.
     */
    private boolean checked;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<CircleInfo> getCircleInfos() {
        return circleInfos;
    }

    public void setCircleInfos(ArrayList<CircleInfo> circleInfos) {
        this.circleInfos = circleInfos;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
