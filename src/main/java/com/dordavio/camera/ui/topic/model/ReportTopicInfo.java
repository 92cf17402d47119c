/*
 * Serializable report reason: its text, set by the constructor, and whether the user picked it.
 */
package com.dordavio.camera.ui.topic.model;

import java.io.Serializable;

/**
 * A reason to report a topic.
 */
public class ReportTopicInfo implements Serializable {
    private String reportContent;
    /**
     * False until setChecked is called; the constructor sets only the text.
     */
    private boolean checked;

    public ReportTopicInfo(String reportContent) {
        this.reportContent = reportContent;
    }

    public String getReportContent() {
        return reportContent;
    }

    public void setReportContent(String reportContent) {
        this.reportContent = reportContent;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
