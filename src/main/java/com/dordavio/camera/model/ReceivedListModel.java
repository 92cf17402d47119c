/*
 * Not a BaseModel: it pairs one post, read from key vTopicDatingDto, with the list of replies read
 * from respondList.
 */
package com.dordavio.camera.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReceivedListModel {
    @SerializedName("vTopicDatingDto")
    public StrangerPostModel myPostModel;//陌生人页面的各种信息
    @SerializedName("respondList")
    public List<ReplyStrangerModel> respondList;//回复列表

}
