/*
 * Immutable pair of a push type and a log id string, both set once in the constructor.
 */
package com.dordavio.camera.rx.event;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NotificationEvent {

    private String pushType;
    private String vLogId;

    public NotificationEvent(String pushType, String vLogId) {
        this.pushType = pushType;
        this.vLogId = vLogId;
    }

    public String getPushType() {
        return pushType;
    }

    public String getVLogId() {
        return vLogId;
    }

    /**
     * Declares no members and is kept only in source, so it has no effect at run time.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface Events {
    }
}
