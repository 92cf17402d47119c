// Stand-in for Umeng share UMWeb (not served): a web link to share; see BaseMediaObject.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
    }
}
