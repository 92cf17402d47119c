// Stand-in for Tencent Bugly's Beta upgrade module (the served jar fails Java 17's verifier): keeps the settings; an upgrade check never finds a new version.
package com.tencent.bugly.beta;

import android.app.Activity;

import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Beta {

    public static boolean autoInit = true;
    public static boolean autoCheckUpgrade = true;
    public static long initDelay;
    public static int largeIconId;
    public static int smallIconId;
    public static int defaultBannerId;
    public static File storageDir;
    public static boolean showInterruptedStrategy = true;
    public static List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
    public static boolean canShowApkInfo = true;
    public static UpgradeStateListener upgradeStateListener;
    public static boolean enableNotification = true;
    public static boolean autoDownloadOnWifi;

    /** A manual check: the listener hears that there is no new version. */
    public static void checkUpgrade() {
        if (upgradeStateListener != null) {
            upgradeStateListener.onUpgradeNoVersion(true);
        }
    }

    /** null: no upgrade is known. */
    public static UpgradeInfo getUpgradeInfo() {
        return null;
    }
}
