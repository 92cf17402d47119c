/*
 * Adds reply fields to InteractBaseModel. Wrapper-typed fields stay null when the JSON omits them,
 * while commentstatus defaults to 0.
 */
package com.dordavio.camera.model;

import java.io.Serializable;

/**
 * 发出的回复，和收到的回复。
 */
public class ReplyStrangerModel extends InteractBaseModel implements Serializable {
    public String subject;
    public Integer auditresult;
    //发布时间
    public String ordertime;
    //0：在回复条目中没有收到评论，1：在回复条目中收到评论，不显示气泡。相比较于StrangerPostModel，是否收到评论
    //如果想查看收到的评论列表，在上个页面点击带有气泡的回复列表即可。
    public int commentstatus;
    //评论是否已读：0未读，1已读
    public Integer readed;
    //id：回复的id
    public Long responseid;
}
