/*
 * Base for the post models, extended by InteractBaseModel: a guid, cover, video URL and creation
 * time, all strings.
 */
package com.dordavio.camera.model;

import java.io.Serializable;

public class VideoBaseModel implements Serializable {
    //v1_xxx
    public String guid;
    //视频封面
    public String cover;
    //视频地址
    public String videourl;
    //发帖时间
    public String createtime;
}
