// Stand-in for the Tencent IM SDK v4 TIMOfflinePushNotification: there is no offline push here.
package com.tencent.imsdk;

import android.content.Context;

public class TIMOfflinePushNotification {
    /** Posts nothing: offline pushes never arrive on this machine. */
    public void doNotify(Context context, int iconId) {
    }
}
