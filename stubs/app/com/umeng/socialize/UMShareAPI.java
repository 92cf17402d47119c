// Stand-in for Umeng share UMShareAPI (not served): sign-in answers with a local test identity from system properties, else as if the client app were missing.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();
    // The action code passed to UMAuthListener for a profile request.
    private static final int ACTION_GET_PROFILE = 2;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * The identity comes from sycamera.third.uid (also given as unionid and openid),
     * sycamera.third.name (default: the uid), sycamera.third.iconurl and sycamera.third.gender
     * (default ""). Without a uid, onError reports code 2008, client not installed. Results
     * arrive on the main thread.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        Handler main = new Handler(Looper.getMainLooper());
        String uid = System.getProperty("sycamera.third.uid");
        if (uid == null) {
            main.post(() -> listener.onError(platform, ACTION_GET_PROFILE,
                    new Throwable("2008: " + platform.name() + " client not installed")));
            return;
        }
        final Map<String, String> data = new HashMap<>();
        data.put("uid", uid);
        data.put("unionid", uid);
        data.put("openid", uid);
        data.put("name", System.getProperty("sycamera.third.name", uid));
        data.put("iconurl", System.getProperty("sycamera.third.iconurl", ""));
        data.put("gender", System.getProperty("sycamera.third.gender", ""));
        main.post(() -> listener.onComplete(platform, ACTION_GET_PROFILE, data));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
