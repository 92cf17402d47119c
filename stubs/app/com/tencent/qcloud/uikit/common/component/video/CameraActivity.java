// Stand-in for TUIKit's CameraActivity (not served): there is no camera here, so it cancels.
package com.tencent.qcloud.uikit.common.component.video;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.qcloud.uikit.common.IUIKitCallBack;

public class CameraActivity extends Activity {
    /** Gets the captured file path on success; here it only ever gets onError. */
    public static IUIKitCallBack mCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mCallBack != null) {
            mCallBack.onError("camera", -1, "no camera");
        }
        setResult(RESULT_CANCELED);
        finish();
    }
}
