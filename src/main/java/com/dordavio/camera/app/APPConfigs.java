/*
 * Gathers app-wide constants: user type codes, SDK identifiers, bind states, shared preference
 * keys, storage paths and a login timeout, plus mutable static login state in Variables.
 */
package com.dordavio.camera.app;

import android.os.SystemClock;

import androidx.core.content.ContextCompat;

import com.dordavio.camera.model.LoginModel;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface APPConfigs {

    boolean IS_DEBUG = false;

    /**
     * BGM_PATH and VIDEO_CACHE_PATH call App.getInstance() when this interface is initialized, so
     * their first read must come after App.onCreate has set the instance; the timeout is 2 h ×
     * 3,600 s × 10^9 = 7.2×10^12 ns, the same unit as Variables.elapseTime.
     */
    interface Constants {
        /**
         * Type codes are not contiguous (0, 1, 2, 4, 7, 8, 9), so compare them by equality, not by
         * range.
         */
        int USER_TYPE_DEFAULT = 0;//未登录
        int USER_TYPE_XUNI = 1;//1游客
        int USER_TYPE_EXPIRED = 2;//过期会员
        int USER_TYPE_UNENABLE = 4;//未激活会员
        int USER_TYPE_FREE = 7;//免费用户
        int USER_TYPE_VIP = 8;// 会员
        int USER_TYPE_HONG = 9;//Hong白名单用户


        String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
        String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";

        String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
        String XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

        String MEIZU_APP_ID = "YOUR_MEIZU_APP_ID";
        String MEIZU_APP_KEY = "YOUR_MEIZU_APP_KEY";

        int NONE = -1;
        int UNBIND = 0;
        int BIND = 1;
        String KEY_DATA = "KEY_DATA";

        String SP_PRIVACY_REMIND = "SP_PRIVACY_REMIND";
        String SP_UNBIND_EXPLAIN = "SP_UNBIND_EXPLAIN";
        String SP_BIND_EXPLAIN = "SP_BIND_EXPLAIN";
        String SP_BIND_STATUS = "SP_BIND_STATUS";
        String SP_UNBIND_NFC_REPLY_HINT = "SP_UNBIND_NFC_REPLY_HINT";
        String SP_UNBIND_NFC_PUBLISH_HINT = "SP_UNBIND_NFC_PUBLISH_HINT";

        //过期时间
        long RELONGIN_TIME = 2 * 60 * 60 * 1000000000L;
        // 音乐路径
        String BGM_PATH = App.getInstance().getFilesDir().getAbsolutePath() + "/bgm/";
        // 视频缓存路径
        String VIDEO_CACHE_PATH = ContextCompat.getExternalCacheDirs(App.getInstance())[0] + "/hong_media_cache";

        //腾讯SDK的APPID
        int IM_SDKAPPID = 0;

    }

    /**
     * With SOURCE retention this marker is dropped at compile time, and it has no members.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    @interface BindStatus {
    }

    /**
     * elapseTime is captured from elapsedRealtimeNanos when Variables is first loaded, not when
     * the process starts.
     */
    class Variables {
        /*腾讯登录baen类*/
        public static LoginModel.Content loginModel;
        public static long elapseTime = SystemClock.elapsedRealtimeNanos();

    }

}
