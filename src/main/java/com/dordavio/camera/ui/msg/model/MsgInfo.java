/*
 * Holds one message-center message as plain fields, with a getter and setter for each of its
 * twelve fields and no other logic. The int constants name the values for mestype (1 to 3) and for
 * operationtype (0 to 2).
 */
package com.dordavio.camera.ui.msg.model;

/**
 * 消息类
 */
public class MsgInfo {
    //消息类型
    public static final int TYPE_INVITE = 1; //邀请
    public static final int TYPE_APPLY = 2; //申请
    public static final int TYPE_DELETE = 3; //删除

    //操作类型
    public static final int OPER_TYPE_DEFAULT = 0; //默认
    public static final int OPER_TYPE_AGREE = 1; //同意
    public static final int OPER_TYPE_REFUSE = 2; //拒绝

    private String guid; //guid
    private int messtatus; //消息状态
    private String useridfrom; //发送者id
    private String useridto; //接收者id
    private String mescontent; //消息内容
    /**
     * A new object reads 0 here, which none of the TYPE_ constants use.
     */
    private int mestype; //消息类型
    private String senderid;
    private int todelete;
    private String mestime; //消息时间
    private String albumid; //相册ID
    private int fromdelete;
    /**
     * A new object reads 0 here, the same value as OPER_TYPE_DEFAULT.
     */
    private int operationtype; //操作类型

    public String getMestime() {
        return mestime;
    }

    public void setMestime(String mestime) {
        this.mestime = mestime;
    }

    public int getTodelete() {
        return todelete;
    }

    public void setTodelete(int todelete) {
        this.todelete = todelete;
    }

    public String getUseridto() {
        return useridto;
    }

    public void setUseridto(String useridto) {
        this.useridto = useridto;
    }

    public String getAlbumid() {
        return albumid;
    }

    public void setAlbumid(String albumid) {
        this.albumid = albumid;
    }

    public int getFromdelete() {
        return fromdelete;
    }

    public void setFromdelete(int fromdelete) {
        this.fromdelete = fromdelete;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getMesstatus() {
        return messtatus;
    }

    public void setMesstatus(int messtatus) {
        this.messtatus = messtatus;
    }

    public String getUseridfrom() {
        return useridfrom;
    }

    public void setUseridfrom(String useridfrom) {
        this.useridfrom = useridfrom;
    }

    public int getOperationtype() {
        return operationtype;
    }

    public void setOperationtype(int operationtype) {
        this.operationtype = operationtype;
    }

    public String getMescontent() {
        return mescontent;
    }

    public void setMescontent(String mescontent) {
        this.mescontent = mescontent;
    }

    public int getMestype() {
        return mestype;
    }

    public void setMestype(int mestype) {
        this.mestype = mestype;
    }

    public String getSenderid() {
        return senderid;
    }

    public void setSenderid(String senderid) {
        this.senderid = senderid;
    }
}
