// Stand-in for Umeng share UMVideo (not served): a video link to share; see BaseMediaObject.
package com.umeng.socialize.media;

public class UMVideo extends BaseMediaObject {

    public UMVideo(String url) {
    }
}
