// Stand-in for the Aliyun Conan log's AlivcLog (not served): no log instances are ever registered,
// so look-ups find none; an instance would write to logcat.
package com.alivc.conan.log;

import android.util.Log;

public class AlivcLog {

    public static AlivcLog getLogInstanceById(long id) {
        return null;
    }

    public void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
