// Stand-in for TUIKit's UIKitConstants (not served).
package com.tencent.qcloud.uikit.common;

import android.os.Environment;

public class UIKitConstants {
    public static final String IMAGE_DOWNLOAD_DIR =
            Environment.getExternalStorageDirectory().getPath() + "/tuikit/image/download/";
}
