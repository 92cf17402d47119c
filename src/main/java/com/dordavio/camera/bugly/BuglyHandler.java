/*
 * Configures Bugly's upgrade module by setting Beta's static fields, then starts Bugly with the
 * App singleton as context. Every setting is written before Bugly.init is called, and
 * upgrade-state callbacks go to UpgradeStateListenerImpl.
 */
package com.dordavio.camera.bugly;

import android.os.Build;
import android.os.Environment;

import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.newui.MainActivity;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.BuglyStrategy;
import com.tencent.bugly.beta.Beta;

public class BuglyHandler {

    public static void init(){
        Beta.autoInit=true;
        Beta.autoCheckUpgrade = false;//取消自己的检测升级
        // 10 × 1000 ms gives a delay of 10000 ms, which is ten seconds.
        Beta.initDelay = 1000 * 10;//检查升级的延时
        Beta.largeIconId = R.mipmap.ic_launcher;
        Beta.smallIconId = R.mipmap.ic_launcher;
        Beta.defaultBannerId = R.mipmap.ic_launcher;
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Beta.showInterruptedStrategy = false;
        Beta.canShowUpgradeActs.add(MainActivity.class);
        Beta.canShowApkInfo = true;
        Beta.upgradeStateListener = new UpgradeStateListenerImpl();
        Beta.enableNotification = true;
        Beta.autoDownloadOnWifi = false;
        // Only API levels above O (26) pass a BuglyStrategy carrying the app channel to
        // Bugly.init; O and below call the overload that takes no strategy.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O){
            BuglyStrategy strategy = new BuglyStrategy();
            strategy.setAppChannel("默认");
            Bugly.init(App.getInstance(),"YOUR_BUGLY_APP_ID",false,strategy);
        }else {
            new BuglyStrategy().setAppChannel("默认");
            Bugly.init(App.getInstance(),"YOUR_BUGLY_APP_ID",false);
        }
    }
}
