// Stand-in for TUIKit's FaceManager (not served): no emoji images here, so text shows as is.
package com.tencent.qcloud.uikit.common.component.face;

import android.widget.TextView;

public class FaceManager {
    public static void handlerEmojiText(TextView view, String text) {
        view.setText(text);
    }
}
