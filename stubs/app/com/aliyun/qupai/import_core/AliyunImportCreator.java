// Stand-in for the Aliyun short-video SDK's AliyunImportCreator (not served).
package com.aliyun.qupai.import_core;

import android.content.Context;

public class AliyunImportCreator {

    public static AliyunIImport getImportInstance(Context context) {
        return new AliyunIImport(context);
    }
}
