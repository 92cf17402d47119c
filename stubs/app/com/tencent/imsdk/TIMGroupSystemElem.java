// Stand-in for the Tencent IM SDK v4 TIMGroupSystemElem: a group system notice (no groups here).
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {
    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }
}
