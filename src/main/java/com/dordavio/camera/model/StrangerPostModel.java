/*
 * Post model over InteractBaseModel. respondNum and playSum start at -1, so a value missing from
 * the JSON stays distinct from zero.
 */
package com.dordavio.camera.model;

import java.io.Serializable;

//陌生人模型
public class StrangerPostModel extends InteractBaseModel implements Serializable {
    public Integer auditresult;
    //发布时间
    public String ordertime;
    //回复评论数
    public Integer respondNum = -1;
    //主题贴合标签
    public String subject;
    //0：回复条目中没有收到评论：1；在该回复条目中收到评论：需要显示气泡
    public int commentstatus;
    //扩展字段、代表正在审核。
    public Integer playSum = -1;

}
