/*
 * Serializable holder for a circle's name and cover, stored as two strings that stay null until
 * set.
 */
package com.dordavio.camera.ui.main.model;

import java.io.Serializable;

/**
 * The circle a circle message belongs to.
 */
public class CircleMsgDtoInfo implements Serializable {
    private String circlename;
    private String circlecover;

    public String getCirclename() {
        return circlename;
    }

    public void setCirclename(String circlename) {
        this.circlename = circlename;
    }

    public String getCirclecover() {
        return circlecover;
    }

    public void setCirclecover(String circlecover) {
        this.circlecover = circlecover;
    }
}
