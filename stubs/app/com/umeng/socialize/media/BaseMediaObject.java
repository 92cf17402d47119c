// Stand-in for Umeng share BaseMediaObject (not served): no share client receives media here, so nothing is kept.
package com.umeng.socialize.media;

public abstract class BaseMediaObject {

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
