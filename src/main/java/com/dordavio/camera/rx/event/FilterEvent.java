/*
 * Adds a filter settings payload to the event code kept by BaseEvent; FILTERED and CLEAR are the
 * codes declared here, and the payload is fixed once constructed.
 */
package com.dordavio.camera.rx.event;

import com.dordavio.camera.model.FilterSettingModel;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class FilterEvent extends BaseEvent {

    public static final int FILTERED = 0x12;
    public static final int CLEAR = 0x23;
    private FilterSettingModel.Data data;

    public FilterEvent(int event, FilterSettingModel.Data data) {
        super(event);
        this.data = data;
    }

    public FilterSettingModel.Data getData() {
        return data;
    }

    /**
     * Empty and kept only in source, so it restricts nothing at compile or run time.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface Event {
    }
}
