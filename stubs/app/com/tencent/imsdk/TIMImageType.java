// Stand-in for the Tencent IM SDK v4 TIMImageType (the served AAR needs a native library).
package com.tencent.imsdk;

public enum TIMImageType {
    Original, Thumb, Large
}
