/*
 * Message carrying a navigation or refresh code, an optional refresh flag and an optional class
 * name, all fixed at construction and read back through getters.
 */
package com.dordavio.camera.rx.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class LawEvent {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Events {
        int SHUT_DOWN_APP = 0x111;
        int BACK_TO_MAIN = 0x222;
        int JUMP_TO_INTERACTION = 0x333;
        int JUMP_TO_PUBLISH = 0x555;
        int JUMP_TO_DAIRY = 0x444;
        int JUMP_TO_SQUARE = 0x666;
        int JUMP_TO_ME = 0x777;
        int REFRESH = 0x888;
    }

    private int event;
    private boolean needRefresh;
    private String className;

    /**
     * Always uses the REFRESH code with the given class name; needRefresh stays false.
     */
    public LawEvent(String className) {
        this.event = Events.REFRESH;
        this.className = className;
    }

    /**
     * Defaults needRefresh to false; with this and the two-argument constructor className stays
     * null.
     */
    public LawEvent(int event) {
        this(event, false);
    }

    public LawEvent(int event, boolean needRefresh) {
        this.event = event;
        this.needRefresh = needRefresh;
    }


    public String getClassName() {
        return className;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public int getEvent() {
        return event;
    }

}
