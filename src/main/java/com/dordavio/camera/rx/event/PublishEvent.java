/*
 * Event code from BaseEvent plus public fields describing a new post; the constructor sets only
 * the code, so tag, path, tagInfos and locationInfo stay null and bgmId and publishType stay zero
 * until a caller assigns them directly.
 */
package com.dordavio.camera.rx.event;

import com.dordavio.camera.ui.topic.model.LocationInfo;
import com.dordavio.camera.ui.topic.model.TagsInfo;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

public class PublishEvent extends BaseEvent{

    public static final int NEW_POST = 0x2019;

    public String tag;

    public String path;

    public long bgmId;

    public ArrayList<TagsInfo> tagInfos;

    public LocationInfo locationInfo;

    public int publishType;

    public PublishEvent(int event) {
        super(event);
    }

    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface Events {
    }
}
