// Stand-in for the Tencent IM SDK v4 TIMMessageListener (the served AAR needs a native library).
package com.tencent.imsdk;

import java.util.List;

public interface TIMMessageListener {
    /** Returning true stops the messages from reaching listeners added later. */
    boolean onNewMessages(List<TIMMessage> msgs);
}
