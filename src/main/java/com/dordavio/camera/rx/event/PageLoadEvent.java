package com.dordavio.camera.rx.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Asks the top BaseActivity to show or hide its page loading dialog.
 */
public class PageLoadEvent extends BaseEvent {

    @Retention(RetentionPolicy.SOURCE)
    public @interface Events {
        int SHOW = 0x12;
        int HIDE = 0x24;
    }

    public PageLoadEvent(int event) {
        super(event);
    }
}
