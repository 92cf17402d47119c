// Stand-in for the Tencent IM SDK v4 TIMElemType (the served AAR needs a native library).
package com.tencent.imsdk;

public enum TIMElemType {
    Text, Image, Custom, GroupTips, GroupSystem
}
