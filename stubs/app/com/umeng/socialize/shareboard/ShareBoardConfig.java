// Stand-in for Umeng share ShareBoardConfig (not served): the title and cancel texts of the platform picker.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {

    public static final int BG_SHAPE_CIRCULAR = 1;

    private String titleText;
    private boolean titleVisible = true;
    private String cancelButtonText;
    private boolean cancelButtonVisible = true;

    public void setMenuItemBackgroundShape(int shape) {
    }

    public void setIndicatorVisibility(boolean visible) {
    }

    public void setCancelButtonTextColor(int color) {
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setTitleVisibility(boolean visible) {
        titleVisible = visible;
    }

    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    public void setCancelButtonVisibility(boolean visible) {
        cancelButtonVisible = visible;
    }

    /** null when the title is hidden. */
    public String getTitleText() {
        return titleVisible ? titleText : null;
    }

    /** null when the cancel button is hidden. */
    public String getCancelButtonText() {
        return cancelButtonVisible ? cancelButtonText : null;
    }
}
