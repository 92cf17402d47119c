// Stand-in for the Tencent IM SDK v4 TIMElem, the base of all message elements.
package com.tencent.imsdk;

public abstract class TIMElem {
    public abstract TIMElemType getType();
}
