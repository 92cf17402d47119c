/*
 * Serializable bean for one row of a message list: both user ids, the other user's details and
 * avatar, a message kind with optional circle details, and the latest message's text, time and
 * read state. It only stores and returns values.
 */
package com.dordavio.camera.ui.msg.model;

import com.dordavio.camera.ui.album.model.AlbumSharedInfo;
import com.dordavio.camera.ui.main.model.CircleMsgDtoInfo;

import java.io.Serializable;

/**
 * One conversation of the message list, with its latest message.
 */
public class ConversationInfo implements Serializable {
    /**
     * Sender's user id.
     */
    private String useridfrom;
    /**
     * Recipient's user id.
     */
    private String useridto;
    private AlbumSharedInfo userDto;  // the other user
    private String avatar;
    private int msgModel;  // 3 circle message
    /**
     * Circle message details; paired with msgModel.
     */
    private CircleMsgDtoInfo circleDto;
    private String mescontent;
    /**
     * A millisecond time kept as text, so readers parse it before doing any arithmetic.
     */
    private String mestime;  // ms
    /**
     * A new instance reads 0, unread, until set.
     */
    private int messtatus;  // 0 unread, 1 read

    public String getUseridfrom() {
        return useridfrom;
    }

    public void setUseridfrom(String useridfrom) {
        this.useridfrom = useridfrom;
    }

    public String getUseridto() {
        return useridto;
    }

    public void setUseridto(String useridto) {
        this.useridto = useridto;
    }

    public AlbumSharedInfo getUserDto() {
        return userDto;
    }

    public void setUserDto(AlbumSharedInfo userDto) {
        this.userDto = userDto;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getMsgModel() {
        return msgModel;
    }

    public void setMsgModel(int msgModel) {
        this.msgModel = msgModel;
    }

    public CircleMsgDtoInfo getCircleDto() {
        return circleDto;
    }

    public void setCircleDto(CircleMsgDtoInfo circleDto) {
        this.circleDto = circleDto;
    }

    public String getMescontent() {
        return mescontent;
    }

    public void setMescontent(String mescontent) {
        this.mescontent = mescontent;
    }

    public String getMestime() {
        return mestime;
    }

    public void setMestime(String mestime) {
        this.mestime = mestime;
    }

    public int getMesstatus() {
        return messtatus;
    }

    public void setMesstatus(int messtatus) {
        this.messtatus = messtatus;
    }
}
