// Stand-in for the Tencent IM SDK v4 TIMConversationType (the served AAR needs a native library).
package com.tencent.imsdk;

public enum TIMConversationType {
    C2C, Group, System
}
