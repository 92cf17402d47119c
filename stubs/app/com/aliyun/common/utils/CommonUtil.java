// Stand-in for the Aliyun short-video SDK's CommonUtil (not served).
package com.aliyun.common.utils;

import android.os.Environment;

public class CommonUtil {

    /** Free bytes on external storage. */
    public static long SDFreeSize() {
        return Environment.getExternalStorageDirectory().getUsableSpace();
    }
}
