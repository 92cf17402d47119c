// Stand-in for the Tencent IM SDK v4 TIMGroupEventListener (the served AAR needs a native library).
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
