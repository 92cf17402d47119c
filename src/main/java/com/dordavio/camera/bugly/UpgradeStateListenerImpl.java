/*
 * Receives Bugly's upgrade-state callbacks for success, failure, progress, a finished download and
 * no new version, and does nothing in any of them.
 */
package com.dordavio.camera.bugly;

import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

public class UpgradeStateListenerImpl implements UpgradeStateListener {
    @Override
    public void onUpgradeSuccess(boolean b) {

    }

    @Override
    public void onUpgradeFailed(boolean b) {

    }

    @Override
    public void onUpgrading(boolean b) {

    }

    @Override
    public void onDownloadCompleted(boolean b) {

    }

    @Override
    public void onUpgradeNoVersion(boolean b) {

    }
}
