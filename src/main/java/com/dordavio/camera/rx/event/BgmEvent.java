/*
 * Mutable message pairing an integer event code with a parent name, both given to the constructor
 * and replaceable through setters.
 */
package com.dordavio.camera.rx.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BgmEvent {


    /**
     * Retained only in source, so these constants are plain ints at run time and nothing checks
     * that event holds one of them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Events {
        int LIFE_CYCLE_ON_PAUSE = 0x24;
        int OTHER_TAB_PAUSE = 0x12;
        int LIFE_CYCLE_ON_RESUME = 0x36;
    }

    private int event;
    private String parentName;

    public BgmEvent(int event, String parentName) {
        this.event = event;
        this.parentName = parentName;
    }

    public int getEvent() {
        return event;
    }

    public void setEvent(int event) {
        this.event = event;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
}
