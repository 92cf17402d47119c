// Stand-in for the Tencent IM SDK v4 TIMConversation: keeps its messages in memory, oldest first.
package com.tencent.imsdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;
    private final List<TIMMessage> messages = new ArrayList<>();

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /** There are no group profiles here, so a group is named by its id. */
    public String getGroupName() {
        return peer;
    }

    /** Stores msg as sent by the login user now, then reports success on the main looper. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        store(msg, TIMManager.getInstance().getLoginUser(), true);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(msg));
    }

    synchronized void store(TIMMessage msg, String sender, boolean self) {
        msg.sender = sender;
        msg.self = self;
        msg.read = self;
        msg.timestamp = System.currentTimeMillis() / 1000;
        messages.add(msg);
    }

    /** Up to count messages older than lastMsg (or the newest when null), newest first. */
    public synchronized void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callback) {
        int end = lastMsg == null ? messages.size() : messages.indexOf(lastMsg);
        List<TIMMessage> result = new ArrayList<>();
        for (int i = end - 1; i >= 0 && result.size() < count; i--) {
            result.add(messages.get(i));
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(result));
    }

    public synchronized TIMMessage getLastMsg() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized long getUnreadMessageNum() {
        long n = 0;
        for (TIMMessage m : messages) {
            if (!m.read) {
                n++;
            }
        }
        return n;
    }

    /** Marks lastRead and every older message read (all of them when lastRead is null). */
    public synchronized void setReadMessage(TIMMessage lastRead, TIMCallBack callback) {
        int end = lastRead == null ? messages.size() : messages.indexOf(lastRead) + 1;
        for (int i = 0; i < end; i++) {
            messages.get(i).read = true;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(callback::onSuccess);
        }
    }
}
