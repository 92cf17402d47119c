// Stand-in for TUIKit's MessageInfoUtil (not served): converts IM messages to MessageInfo.
package com.tencent.qcloud.uikit.business.chat.model;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;

import java.util.ArrayList;
import java.util.List;

public class MessageInfoUtil {
    /** Null for a null message or one without elements; the first element decides the type. */
    public static MessageInfo TIMMessage2MessageInfo(TIMMessage msg, boolean isGroup) {
        if (msg == null || msg.getElementCount() == 0) {
            return null;
        }
        MessageInfo info = new MessageInfo();
        info.timMessage = msg;
        info.status = 2;
        info.fromUser = msg.getSender();
        info.msgTime = msg.timestamp() * 1000;
        info.read = msg.isRead();
        info.self = msg.isSelf();
        TIMElem elem = msg.getElement(0);
        switch (elem.getType()) {
            case Text:
                info.msgType = 0;
                info.extra = ((TIMTextElem) elem).getText();
                break;
            case Image:
                info.msgType = 32;
                info.extra = "[图片]";
                break;
            case Custom:
                info.msgType = 128;
                info.extra = new String(((TIMCustomElem) elem).getData());
                break;
            default:
                info.msgType = 256;
                info.extra = "[系统消息]";
                break;
        }
        return info;
    }

    /** Converts each message, leaving out those that give null. */
    public static List<MessageInfo> TIMMessages2MessageInfos(List<TIMMessage> msgs, boolean isGroup) {
        List<MessageInfo> infos = new ArrayList<>();
        for (TIMMessage msg : msgs) {
            MessageInfo info = TIMMessage2MessageInfo(msg, isGroup);
            if (info != null) {
                infos.add(info);
            }
        }
        return infos;
    }
}
