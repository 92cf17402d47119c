/*
 * Serializable tag record: its name, a count of videos, and a selection flag.
 */
package com.dordavio.camera.ui.topic.model;

import java.io.Serializable;

/**
 * A topic tag.
 */
public class TagsInfo implements Serializable {
    private String tagName;
    private int vtopicNum;  // videos under the tag
    /**
     * Selection state for a tag list; false until set.
     */
    private boolean checked;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getVtopicNum() {
        return vtopicNum;
    }

    public void setVtopicNum(int vtopicNum) {
        this.vtopicNum = vtopicNum;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
