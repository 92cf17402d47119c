// Stand-in for the Tencent IM SDK v4 TIMImageElem: an image message element.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMImageElem extends TIMElem {
    private final ArrayList<TIMImage> images = new ArrayList<>();

    /** The sizes of this image; the list is live, so a sender adds its TIMImages to it. */
    public List<TIMImage> getImageList() {
        return images;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.Image;
    }
}
