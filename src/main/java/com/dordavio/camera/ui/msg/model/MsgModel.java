/*
 * Holds one message-center response: a list of MsgInfo entries together with the sending and
 * receiving party. The setters store the given references without copying or checking them.
 */
package com.dordavio.camera.ui.msg.model;

import com.dordavio.camera.ui.album.model.AlbumSharedInfo;

import java.util.ArrayList;

/**
 * 消息中心返回的请求消息类
 */
public class MsgModel {
    private ArrayList<MsgInfo> messages; //消息列表
    private AlbumSharedInfo userfrom; //来自信息
    private AlbumSharedInfo userto; //去向信息

    /**
     * Returns the stored list itself, so changes made by a caller also change this model.
     */
    public ArrayList<MsgInfo> getMessages() {
        return messages;
    }

    public void setMessages(ArrayList<MsgInfo> messages) {
        this.messages = messages;
    }

    public AlbumSharedInfo getUserto() {
        return userto;
    }

    public void setUserto(AlbumSharedInfo userto) {
        this.userto = userto;
    }

    public AlbumSharedInfo getUserfrom() {
        return userfrom;
    }

    public void setUserfrom(AlbumSharedInfo userfrom) {
        this.userfrom = userfrom;
    }
}
