// Stand-in for TUIKit's MessageInfo (not served): a TIMMessage prepared for display.
package com.tencent.qcloud.uikit.business.chat.model;

import com.tencent.imsdk.TIMMessage;

public class MessageInfo {
    TIMMessage timMessage;
    /** 0 text, 32 image, 128 custom, 256 tips (see MessageInfoUtil). */
    int msgType;
    /** 1 sending, 2 sent, 3 failed. */
    int status;
    Object extra;
    String dataPath;
    String fromUser;
    /** Milliseconds since the epoch. */
    long msgTime;
    boolean read;
    boolean self;

    public TIMMessage getTIMMessage() {
        return timMessage;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getStatus() {
        return status;
    }

    /** The text shown for the message: its text, or a label for other kinds. */
    public Object getExtra() {
        return extra;
    }

    public String getDataPath() {
        return dataPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public String getFromUser() {
        return fromUser;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isSelf() {
        return self;
    }
}
