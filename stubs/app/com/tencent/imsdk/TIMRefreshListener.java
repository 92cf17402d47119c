// Stand-in for the Tencent IM SDK v4 TIMRefreshListener (the served AAR needs a native library).
package com.tencent.imsdk;

import java.util.List;

public interface TIMRefreshListener {
    void onRefresh();

    void onRefreshConversation(List<TIMConversation> conversations);
}
